package adapter;

import android.view.View;

/** The views of one row: found once in bindViews when the row is made, then bound per position. */
public abstract class BaseViewHolder {
    public View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
        // Runs before any subclass field initialisers, and those would overwrite what bindViews
        // sets.
        bindViews(itemView);
    }

    public abstract void bindViews(View view);

    public abstract void bindData(int position);
}
