package com.gensee.fastsdk.ui.portrait;

import com.gensee.fastsdk.ui.LiveActivity;

/** The portrait live watch screen (layout mode 1): the live screen's holders, started in portrait. */
public class WatchActivity extends LiveActivity {
}
