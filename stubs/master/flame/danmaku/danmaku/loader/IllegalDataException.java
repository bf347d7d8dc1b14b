// Stand-in for DanmakuFlameMaster's IllegalDataException (the danmaku library is not served): a loader's bad data.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
