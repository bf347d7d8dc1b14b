package com.gensee.fastsdk.ui.portrait;

import com.gensee.fastsdk.ui.BaseWatchActivity;

/** The portrait live watch screen (layout mode 1). */
public class WatchActivity extends BaseWatchActivity {
}
