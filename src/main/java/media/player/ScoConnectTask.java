/*
 * Runs one SCO connect attempt: acquires with the controller's current flags, then posts the
 * shared retry on the controller's handler for 3 seconds later.
 */
package media.player;

import android.content.Context;

import com.gensee.utils.GenseeLog;

public class ScoConnectTask implements Runnable {
    final BluetoothScoController outer;
    final Context context;

    public ScoConnectTask(BluetoothScoController bluetoothScoController, Context context) {
        this.outer = bluetoothScoController;
        this.context = context;
    }

    @Override
    public void run() {
        GenseeLog.a("BlueToother", "tryConnectBlueTooth begin");
        outer.acquire(context, outer.getFlags());
        GenseeLog.a("BlueToother", "tryConnectBlueTooth end");
        // Created once, so every later retry reuses the first task's context.
        if (outer.retryRunnable == null) {
            outer.retryRunnable = new RetryConnectTask(this);
        }
        outer.getHandler().postDelayed(outer.retryRunnable, 3000);
    }
}
