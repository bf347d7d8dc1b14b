/*
 * Sends the trimmed chat line when the dialog's send button is clicked, then clears the field and
 * closes the dialog.
 */
package chat;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gensee.fastsdk.ui.LiveActivity;

import util.ResourceIds;

/** The full-screen chat input dialog: a non-empty text goes out as public chat and the dialog closes. */
public class InputPresenter implements View.OnClickListener {
    public final View contentView;
    public final Dialog dialog;
    public final EditText inputEdit;

    public InputPresenter(View contentView, Dialog dialog) {
        this.contentView = contentView;
        this.dialog = dialog;
        inputEdit = contentView.findViewById(ResourceIds.getId("input_edit"));
        contentView.findViewById(ResourceIds.getId("input_send_btn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = inputEdit.getText().toString().trim();
        // Whitespace-only input stops here: the field keeps its text and the dialog stays open.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The view's context must be a LiveActivity, or the cast throws; a null presenter skips
        // the send but the dialog still closes.
        ChatListCallback model = ((LiveActivity) contentView.getContext()).chatPresenter;
        if (model != null) {
            model.updateMessage(text, text);
        }
        inputEdit.setText("");
        dialog.dismiss();
    }
}
