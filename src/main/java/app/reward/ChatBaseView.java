/*
 * bindTo, called from the constructor, finds the input bar's views, wires the send, more and
 * expression clicks, and sets the hint for chatMode. Subclasses supply the abstract hooks:
 * dispatchSend receives the trimmed text, sendPendingPrivate and sendPendingQa run after every
 * mode switch, and initExpressionPanel runs during binding. sendHandlerMessage and post go through
 * a main-looper handler, so they reach handleMessage or run on the UI thread. The three callback
 * fields reach the public, private and Q&A sides.
 */
package app.reward;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.room.EventItem;
import util.ResourceIds;

/**
 * Base of the chat input bar. Modes: 0 public chat, 1 private chat, 2 question, 3 public as the
 * room. The send button hands the text to dispatchSend (an empty text is refused), the "only mine"
 * button (chat_bottom_self_iv) toggles the public list's filter, the more button switches between
 * chat and question.
 */
public abstract class ChatBaseView implements View.OnClickListener {
    public View rootView;
    public int chatMode;
    public int displayMode;
    public boolean showing = true;
    public int messageCount;
    public EventItem pendingPrivateUser;
    public String pendingQaReply;
    public String draftText = "";
    /**
     * selfButton is not looked up in bindTo, so it stays null unless a subclass assigns it. Each
     * other use checks for null, and the click branch can only match a non-null view.
     */
    public ImageView selfButton;
    public View expressionButton;
    public EditText inputEdit;
    public View sendButton;
    public View moreButton;
    public TextView disabledTip;
    public TextView tipView;
    public PublicCallback publicChatListener;
    public PrivateCallback privateChatListener;
    public QaListener qaListener;
    /**
     * Bound to the main looper, so sendHandlerMessage from any thread ends in handleMessage on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ChatBaseView.this.handleMessage(msg.what, msg.obj, msg.getData());
        }
    };

    /**
     * bindTo runs inside this constructor, so the subclass's initExpressionPanel is called before
     * the subclass's own field initializers have run.
     */
    public ChatBaseView(View rootView, Object data) {
        this.rootView = rootView;
        bindTo(data);
    }

    public abstract boolean isPublicChatDisabled();

    public abstract void sendPendingPrivate();

    public abstract void sendPendingQa();

    public abstract void initExpressionPanel(View root);

    public abstract void dispatchSend(String content, String selfTip);

    public void bindTo(Object data) {
        inputEdit = (EditText) findView(ResourceIds.getId("chat_input_edit"));
        sendButton = findView(ResourceIds.getId("chat_send_btn"));
        moreButton = findView(ResourceIds.getId("chat_more_btn"));
        expressionButton = findView(ResourceIds.getId("gs_chat_avatar_iv"));
        disabledTip = (TextView) findView(ResourceIds.getId("chat_disabled_tip"));
        tipView = (TextView) findView(ResourceIds.getId("chat_tip_tv"));
        sendButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);
        initExpressionPanel(rootView);
        refreshInputState();
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            String text = inputEdit.getText().toString().trim();
            // A blank text after trimming, or public chat being disabled, sends nothing and leaves
            // the input as typed. The disabled check applies in every mode, not only public chat.
            if (TextUtils.isEmpty(text) || isPublicChatDisabled()) {
                return;
            }
            // The same trimmed text is passed as both the content and the self tip.
            dispatchSend(text, text);
            inputEdit.setText("");
            draftText = "";
        } else if (v == moreButton) {
            // From question mode (2) this goes back to public chat (0); from private (1) or room
            // mode (3) it goes to question.
            setChatMode(chatMode == 2 ? 0 : 2);
        } else if (v == selfButton) {
            // The selection flips first, so onFilterToggled receives the new state.
            selfButton.setSelected(!selfButton.isSelected());
            if (publicChatListener != null) {
                publicChatListener.onFilterToggled(selfButton.isSelected());
            }
        }
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public String getResString(int id) {
        return rootView.getContext().getString(id);
    }

    public Context getViewContext() {
        return rootView.getContext();
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public void sendHandlerMessage(int what, Object obj) {
        // what and obj reach handleMessage; the data Bundle arrives empty, because none is
        // attached.
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void handleMessage(int what, Object obj, Bundle data) {
    }

    public void showTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getViewContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getViewContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
    }

    /** The input's hint follows the mode; the "only mine" button shows in public chat only. */
    public void refreshInputState() {
        // The array is indexed by chatMode, so only modes 0 to 3 are valid and any other value
        // throws ArrayIndexOutOfBoundsException. Mode 3 reuses the public hint.
        String[] hints = {"fs_chat_hint_public", "fs_chat_hint_private", "fs_chat_hint_qa", "fs_chat_hint_public"};
        inputEdit.setHint(ResourceIds.getStringId(hints[chatMode]));
        if (selfButton != null) {
            // Hidden in modes 1 and 2, shown in modes 0 and 3.
            selfButton.setVisibility(chatMode == 1 || chatMode == 2 ? View.GONE : View.VISIBLE);
        }
    }

    /** The avatar picture of the given tag came in: shown on the "only mine" button. */
    public void refreshAvatar(String tag) {
        if (selfButton != null) {
            selfButton.setContentDescription(tag);
        }
    }

    public void onPanelHidden() {
        hideKeyboard();
    }

    public void setPublicCallback(PublicCallback callback) {
        publicChatListener = callback;
    }

    public void setPrivateCallback(PrivateCallback callback) {
        privateChatListener = callback;
    }

    public void setQaListener(QaListener listener) {
        qaListener = listener;
    }

    public boolean isFilterOn() {
        // False while selfButton is null.
        return selfButton != null && selfButton.isSelected();
    }

    /** Switches the mode; tips held back for the new mode are shown. */
    public void setChatMode(int mode) {
        // The mode is stored first, so refreshInputState and both pending-send hooks see the new
        // value. Both hooks run on every switch, whatever the target mode.
        chatMode = mode;
        refreshInputState();
        sendPendingPrivate();
        sendPendingQa();
    }

    public void setMessageCount(int count) {
        messageCount = count;
    }

    public void onPrivateChatClosed() {
        refreshInputState();
    }

    public interface PublicCallback {
        void onPublicSend(String text, String rich);

        void onFilterToggled(boolean on);

        int getMessageCount();

        boolean isFilterEnabled();

        boolean isLatest();
    }

    public interface PrivateCallback {
        long getSessionId();

        void onPrivateSend(String text, String rich);

        boolean isEnabled();
    }

    public interface QaListener {
        void sendQuestion(String content);

        boolean isLocked();

        boolean isMuted();
    }
}
