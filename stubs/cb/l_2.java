// Stand-in for DanmakuFlameMaster's IDanmakus (obfuscated cb.l_2): a set of items.
package cb;

import java.util.List;

public interface l_2 {
    List<c_2> items();
}
