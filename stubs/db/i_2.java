// Stand-in for DanmakuFlameMaster's SimpleTextCacheStuffer (obfuscated db.i_2).
package db;

public class i_2 extends b {
}
