package com.gensee.fastsdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;

/** Base of the library's screens: the alerts and dialogs their holders show. */
public class BaseActivity extends Activity {
    private Dialog dialog;

    private void show(AlertDialog.Builder builder) {
        // Only one dialog is held: showing another first dismisses the previous one.
        closeDialog();
        if (!isFinishing() && !isDestroyed()) { // a destroyed screen (recreated) has no window for it
            dialog = builder.show();
        }
    }

    /** A one-button alert. */
    public void showAlert(String msg, String okText) {
        // With a null listener the button only closes the alert.
        show(new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(okText, null));
    }

    /** A two-button dialog, as for a mic or camera invitation. */
    public void showTwoButtonDialog(String title, String msg, String negText, DialogInterface.OnClickListener neg, String posText,
                  DialogInterface.OnClickListener pos, DialogInterface.OnCancelListener cancel) {
        // The cancel listener runs on back or an outside touch, not on either button.
        show(new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setNegativeButton(negText, neg)
                .setPositiveButton(posText, pos).setOnCancelListener(cancel));
    }

    /** A one-button dialog whose button runs the listener. */
    public void showOneButtonDialog(String title, CharSequence msg, CharSequence okText, DialogInterface.OnClickListener ok) {
        show(new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(okText, ok));
    }

    /** Full screen: the window without its status bar and action bar; or with both again. */
    public void setWindowFullScreen(boolean full) {
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The theme must provide an action bar: getActionBar() is used unchecked.
            getActionBar().hide();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActionBar().show();
        }
    }

    /** Dismisses the dialog shown, if any. */
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even if already dismissed, so the field never holds a stale dialog.
        dialog = null;
    }
}
