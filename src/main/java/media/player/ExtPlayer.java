/*
 * Library player subclass whose constructor calls f(1), plus an empty listener interface extending
 * t_2.
 */
package media.player;

import com.gensee.media.GSOLPlayer;

public class ExtPlayer extends GSOLPlayer {

    public ExtPlayer() {
        f(1);
    }

    public interface StateListener extends t_2 {

    }
}
