/*
 * Base top bar holding the back and more buttons, title and battery indicator; subclasses assign
 * these fields, as in bindViews, before setFullScreen, onClick or the battery receiver use them.
 * The battery receiver is created lazily and cached, so registering and unregistering deal with
 * one instance. Unregistering nulls it, so the next registration creates a fresh receiver.
 */
package live.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import util.ResourceIds;

public abstract class TopBarHolder extends AbstractTopFloatHolder {

    public ImageView backButton;
    public ImageView moreButton;
    public TextView titleText;
    public View titleLayout;
    public View secondaryLayout;
    public TextView batteryText;
    public ImageView batteryIcon;
    public BroadcastReceiver batteryReceiver;

    public TopBarHolder(View itemView, Object data) {
        super(itemView, data);
    }

    /**
     * Registers the cached receiver for ACTION_BATTERY_CHANGED. Call unregisterBatteryReceiver
     * with the same activity to undo it.
     */
    public void registerBatteryReceiver(Activity host) {
        host.registerReceiver(getBatteryReceiver(), createBatteryFilter());
    }

    /**
     * Does nothing when no receiver has been created, and clears the reference so a later register
     * builds a new one.
     */
    public void unregisterBatteryReceiver(Activity host) {
        if (batteryReceiver != null) {
            host.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    public void onPanelHidden() {
    }

    @Override
    public void setFullScreen(boolean isFull) {

        // Sets only the back icon: one drawable in full-screen and the exit drawable otherwise.
        if (isFull) {
            backButton.setImageResource(ResourceIds.drawable("fs_icon_back"));
        } else {
            backButton.setImageResource(ResourceIds.drawable("fs_ic_exit_app"));
        }
    }

    public ImageView getMoreButton() {
        return moreButton;
    }

    public IntentFilter createBatteryFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        return intentFilter;
    }

    public BroadcastReceiver getBatteryReceiver() {

        if (batteryReceiver == null) {
            batteryReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 0);
                    int status = intent.getIntExtra("status", 0);
                    // Converts the raw level to a percent, so level 50 with scale 200 gives 25.
                    // When scale is 0, the float division gives NaN or infinity, which the int
                    // cast turns into 0 or Integer.MAX_VALUE.
                    level = (int) (((float) level / (float) scale) * 100.0F);
                    batteryText.setText(level + "%");
                    // Status 2 shows the charging icon regardless of level. The thresholds below
                    // use the percent.
                    if (status == 2) {
                        batteryIcon.setImageResource(ResourceIds.drawable("fs_icon_battery_charging"));
                    } else if (level < 12) {
                        batteryIcon.setImageResource(ResourceIds.drawable("fs_icon_battery1"));
                    } else if (level < 37 && level >= 12) {
                        batteryIcon.setImageResource(ResourceIds.drawable("fs_icon_battery2"));
                    } else if (level < 62 && level >= 37) {
                        batteryIcon.setImageResource(ResourceIds.drawable("fs_icon_battery3"));
                    } else if (level <= 87 && level >= 62) {
                        batteryIcon.setImageResource(ResourceIds.drawable("fs_icon_battery4"));
                    } else {
                        batteryIcon.setImageResource(ResourceIds.drawable("fs_icon_battery5"));
                    }
                }
            };
        }

        return batteryReceiver;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Routes the back button to the activity's onBackPressed; subclasses call super.onClick
        // first so this still runs.
        if (v.getId() == ResourceIds.id("imgBack")) {
            ((Activity) getHostContext()).onBackPressed();
        }
    }
}
