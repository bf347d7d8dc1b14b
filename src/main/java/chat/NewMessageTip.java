/*
 * Tappable tip that shows a count of new messages. bindViews routes clicks on the root to the
 * TapListener, and showNewMsgTip updates visibility and text from a posted runnable.
 */
package chat;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import util.ResourceIds;
import app.reward.BaseHolder;

public class NewMessageTip extends BaseHolder {

    public TextView newMsgText;
    public TapListener listener;

    public NewMessageTip(View root, Object chatModel) {
        super(root, chatModel);
    }

    public void setListener(TapListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViews(Object chatModel) {
        newMsgText = (TextView) findView(ResourceIds.getId("new_msg_tv"));
        // The whole root view is the tap target; taps made before setListener is called are
        // ignored.
        getRoot().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
    }

    @Override
    public void bindData(Object chatModel) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shown only when isVisible is true and the count is positive, so (true, 0) hides it. The text
     * is still formatted with the count while hidden. Both changes are posted, so they apply after
     * this returns.
     */
    public void showNewMsgTip(final boolean isVisible, final int newMsgCount) {
        post(new Runnable() {
            @Override
            public void run() {
                setShown(isVisible && newMsgCount > 0);
                newMsgText.setText(String.format(getString(ResourceIds.getStringId("fs_new_msg_tip")), newMsgCount));
            }
        });
    }

    public interface TapListener {
        void onTap();
    }
}
