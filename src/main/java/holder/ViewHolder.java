package holder;

import android.view.View;

import adapter.BaseViewHolder;

/** Row holder under the names the private chat rows use. */
public abstract class ViewHolder extends BaseViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void findViews(View itemView);

    public abstract void bind(int position);

    /**
     * The base holder's hooks forward to findViews and bind, so rows implement only these two
     * names.
     */
    @Override
    public void bindViews(View itemView) {
        findViews(itemView);
    }

    @Override
    public void bindData(int position) {
        bind(position);
    }
}
