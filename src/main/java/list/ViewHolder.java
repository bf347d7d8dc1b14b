package list;

import android.view.View;

import adapter.BaseViewHolder;

/** Row holder of the replay chat list; its views are found by the adapter's own holder. */
public abstract class ViewHolder extends BaseViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position);

    /**
     * Only data binding is forwarded; bindViews stays as the base holder defines it.
     */
    @Override
    public void bindData(int position) {
        bind(position);
    }
}
