// Stand-in for DanmakuFlameMaster's IDisplayer, under the name render.DanmakuParser imports: a display's size and density.
package model;

public interface Display {
    int getWidth();

    int getHeight();

    float getScale();

    float getDensity();
}
