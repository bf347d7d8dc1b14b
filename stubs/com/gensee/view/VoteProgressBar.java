// Stand-in for the engine's vote progress bar (com.gensee.view.VoteProgressBar), which can't be had.
// A horizontal ProgressBar: setMax and setProgress are the platform's own and keep the option's count.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VoteProgressBar extends ProgressBar {
    public VoteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
