// Stand-in for the engine's rich chat text widget (com.gensee.view.MyTextViewEx), which can't be had.
// A TextView that shows a message's rich (HTML) text, or its plain text when there is no rich text.
package com.gensee.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewEx extends TextView {
    public MyTextViewEx(Context context) {
        super(context);
    }

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the rich text, or the plain text when the rich one is empty. */
    public void a(String text, String rich) {
        if (TextUtils.isEmpty(rich)) {
            setText(text);
        } else {
            setRichText(rich);
        }
    }

    public void setDisplay(String text, String rich) {
        a(text, rich);
    }

    public void setRichText(String html) {
        setText(Html.fromHtml(html));
    }
}
