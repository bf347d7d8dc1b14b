/*
 * Shows a small centered progress dialog with an optional message, set up and displayed in one
 * showMessage call.
 */
package player.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import util.ResourceIds;

public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context);
	}
	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}
    /**
     * Rebuilds the content on every call, so calling it again changes the text. A null or empty
     * message hides the tv_message view rather than leaving a blank line.
     */
    public void showMessage(CharSequence message, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {

    	setTitle("");
        setContentView(ResourceIds.getLayoutId("fs_gs_progress_dialog_layout"));
        if (message == null || message.length() == 0) {
            findViewById(ResourceIds.getViewId("tv_message")).setVisibility(View.GONE);
        } else {
        	TextView txt = (TextView) findViewById(ResourceIds.getViewId("tv_message"));
            txt.setText(message);
        }
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        // Gravity is written into the window attributes, and setAttributes below applies it
        // together with the light 0.1 dim.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.1f;
        getWindow().setAttributes(lp);
        show();
    }
}
