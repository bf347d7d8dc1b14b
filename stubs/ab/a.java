// Stand-in for DanmakuFlameMaster's ILoader (obfuscated ab.a): reads a danmaku file.
package ab;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.IllegalDataException;

public interface a {
    void a(InputStream in) throws IllegalDataException;

    Object getDataSource();
}
