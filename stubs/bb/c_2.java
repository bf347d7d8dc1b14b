// Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory (obfuscated bb.c_2): the loader of a file format.
package bb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.IllegalDataException;

public class c_2 {
    public static final String a_4 = "bili";

    /** A loader that reads the whole stream as the format's text. */
    public static ab.a a(String tag) {
        // Ignores the tag; the library returns null for unknown tags.
        return new ab.a() {
            public String text;

            @Override
            public void a(InputStream in) throws IllegalDataException {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    text = out.toString("UTF-8");
                } catch (IOException e) {
                    throw new IllegalDataException(e);
                }
            }

            @Override
            public Object getDataSource() {
                return text;
            }
        };
    }
}
