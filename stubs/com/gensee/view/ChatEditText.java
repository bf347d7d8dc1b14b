// Stand-in for the engine's chat input widget (com.gensee.view.ChatEditText), which can't be had.
// A plain EditText; its nested b is the word filter the chat input asks before sending.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {
    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Filters a text before it is sent. */
    public interface b {
        String c(String text);
    }
}
