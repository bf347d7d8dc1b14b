// Stand-in for the player engine's base class (media.player.PlayerBase, the vendor's player base), which can't be had.
// It keeps the mode and the doc view, and draws an annotation by handing it to that view.
package media.player;

import com.gensee.view.GSDocViewGx;

import app.annotation.AnnoBase;
import app.broadcast.TextSender;

public class PlayerBase {
    /** The doc view annotations are drawn on; null while none is set. */
    public GSDocViewGx K;
    public TextSender L;
    public int mode;

    public void f(int mode) {
        this.mode = mode;
    }

    public void sendMessage(String text) {
    }

    /** Hands the annotation to the doc view as an added one (message 136). */
    public void b(AnnoBase anno) {
        if (K != null) {
            K.getHandler().obtainMessage(136, anno).sendToTarget();
        }
    }
}
