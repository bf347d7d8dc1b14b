// Stand-in for the engine's hardware-decoding video view (com.gensee.view.GSAudoDecodeViewEx), which can't be had.
// A plain view that is a render sink like GSTVideoView: it keeps the frames it is handed and draws nothing.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;

public class GSAudoDecodeViewEx extends GSTVideoView {

    public GSAudoDecodeViewEx(Context context) {
        super(context);
    }

    public GSAudoDecodeViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
