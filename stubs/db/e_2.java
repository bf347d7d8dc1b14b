// Stand-in for DanmakuFlameMaster's Danmakus (obfuscated db.e_2): a list of items.
package db;

import java.util.ArrayList;
import java.util.List;

import cb.c_2;
import cb.l_2;

public class e_2 implements l_2 {
    public final List<c_2> list = new ArrayList<>();

    @Override
    public List<c_2> items() {
        return list;
    }
}
