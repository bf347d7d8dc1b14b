package holder;

import android.content.Context;
import android.view.View;

import adapter.BaseListAdapter;

/** List adapter under the names the private chat list uses. */
public abstract class HolderAdapter extends BaseListAdapter {
    public abstract View createView(Context context);

    @Override
    public abstract ViewHolder createHolder(View view);

    /**
     * Forwards the base adapter's item view hook to createView, so subclasses only implement the
     * names declared here.
     */
    @Override
    public View createItemView(Context context) {
        return createView(context);
    }
}
