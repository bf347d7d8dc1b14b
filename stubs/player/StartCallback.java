// Stand-in for the VOD engine's start result callback (player.StartCallback, the maker's engine under a renamed
// package), which can't be had.
package player;

public interface StartCallback {
    /** 0 when the vod started. */
    void onResult(int code);
}
