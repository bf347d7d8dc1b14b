// Stand-in for DanmakuFlameMaster's DanmakuTimer, under the name render.DanmakuParser imports.
package model;

public class DanmakuTimer {
    public long currMillisecond;
}
