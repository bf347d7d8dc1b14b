/*
 * Bar with a single screen-switch image button. bindViews finds the button and makes this bar its
 * click handler. A click on the button asks the listener to switch screens and then restarts the
 * bar's auto-hide. Screen state changes from the base class go to the same listener. When the
 * listener is null, both paths skip it, but a click still schedules auto-hide.
 */
package app.player;

import android.view.View;
import android.widget.ImageView;

import app.screen.ScreenSwitchBase;

import util.ResourceIds;

public class ScreenSwitchBar extends ScreenSwitchBase {
    public ImageView switchButton;
    public ScreenSwitchListener listener;

    public ScreenSwitchBar(View view, Object state) {
        super(view, state);
    }

    public void setListener(ScreenSwitchListener listener) {
        this.listener = listener;
    }

    public void setButtonSelected(boolean selected) {
        switchButton.setSelected(selected);
    }

    public void setButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        switchButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onScreenSwitched(int screenState) {
        if (listener != null) {
            listener.onScreenSwitched(screenState);
        }
    }

    @Override
    public void bindViews(Object state) {
        super.bindViews(state);

        switchButton = (ImageView) rootView.findViewById(ResourceIds.getId("imgSwitchScreen"));
        switchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == ResourceIds.getId("imgSwitchScreen")) {
            if (listener != null) {
                listener.onSwitchRequested();
            }
            scheduleAutoHide();
        }
    }

    @Override
    public void onUnbindView(Object state) {
    }

    @Override
    public void updateState(int state) {
    }

    public interface ScreenSwitchListener {
        void onScreenSwitched(int screenState);
        void onSwitchRequested();

    }
}
