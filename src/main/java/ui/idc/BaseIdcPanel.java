/*
 * Base holder for a line-selection panel whose binding, click and setItems hooks do nothing and
 * are left for subclasses to override; setPanelVisible forwards to the holder's setShown.
 */
package ui.idc;

import android.view.View;

import app.reward.BaseHolder;
import app.room.IdcItem;

import java.util.List;

public class BaseIdcPanel extends BaseHolder<Object> {

    public BaseIdcPanel(View root, Object data, Object... args) {
        super(root, data, args);
    }

    @Override
    public void bindData(Object data) {

    }

    @Override
    public void bindViews(Object root) {
    }

    @Override
    public void onClick(View v) {

    }

    public void setItems(List<IdcItem> items) {
    }

    /** Shows or hides the panel. */
    public void setPanelVisible(boolean visible) {
        setShown(visible);
    }
}
