package ui.idc;

import android.view.View;

import app.reward.BaseHolder;

import java.util.List;

public class BaseIdcPanel extends BaseHolder<Object> {

    public BaseIdcPanel(View root, Object data, Object... args) {
        super(root, data, args);
    }

    @Override
    public void onDataChanged(Object data) {

    }

    @Override
    public void bindViews(Object root) {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * No-op here so callers can pass items to any panel; subclasses that show a list override it.
     */
    public void setItems(List<BaseListFragment.IdcItem> items) {
    }
}
