// Stand-in for DanmakuFlameMaster's BiliDanmukuParser (obfuscated gb.c_2): items from <d p="seconds,type,size,color">text</d>.
package gb;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads each <d> item with a regex, using only its first four fields.
 */
public class c_2 extends fb.a {
    private static final Pattern ITEM = Pattern.compile("<d p=\"([^\"]*)\">([^<]*)</d>");

    @Override
    public db.e_2 e() {
        db.e_2 result = new db.e_2();
        Matcher m = ITEM.matcher(dataSource == null ? "" : dataSource.toString());
        while (m.find()) {
            String[] p = m.group(1).split(",");
            cb.c_2 item = new cb.c_2(Integer.parseInt(p[1]));
            item.a = (long) (Float.parseFloat(p[0]) * 1000);
            item.k = Float.parseFloat(p[2]);
            item.f = (int) (0xff000000L | Long.parseLong(p[3]));
            item.b_3 = m.group(2);
            result.list.add(item);
        }
        return result;
    }
}
