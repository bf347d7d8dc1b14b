package com.gensee.fastsdk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** The Q&A line of the message bar: one line that runs as a marquee when it is longer than the bar. */
public class QaScrollTextView extends TextView {
    public QaScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
        // A marquee only runs while the view is selected or focused.
        setSelected(true);
    }
}
