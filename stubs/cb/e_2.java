// Stand-in for DanmakuFlameMaster's DanmakuTimer (obfuscated cb.e_2): the view's clock.
package cb;

public class e_2 {
    public long currMillisecond;
}
