/*
 * Process-wide singleton holding video width, height, rotation and a mirror flag, each with a
 * getter and setter, starting at zero or false. paused has only a getter, so nothing in this class
 * changes it from false.
 */
package media.player;

public class EnvConfig {

    private int width = 0;
    private int height = 0;
    private int rotation = 0;
    private boolean mirrored = false;
    private boolean paused = false;

    private static EnvConfig INSTANCE = new EnvConfig();

    public static EnvConfig getInstance() {
        return INSTANCE;
    }

    public int getRotation() {
        return rotation;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }
}
