// Stand-in for DanmakuFlameMaster's DanmakuContext, under the name render.DanmakuParser imports: its factory keeps the viewport.
package context;

public class DanmakuContext {
    public final Factory factory = new Factory();

    public static class Factory {
        public int width, height;
        public float zoom;
        public boolean updated;

        public void setViewport(int width, int height, float zoom) {
            this.width = width;
            this.height = height;
            this.zoom = zoom;
            updated = false;
        }

        /** Recomputes the durations for the viewport. */
        public void update() {
            // Only sets the flag here. No duration is recomputed.
            updated = true;
        }

        public void reset() {
            updated = false;
        }
    }
}
