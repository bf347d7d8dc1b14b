// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (obfuscated db.j_2).
package db;

public class j_2 extends i_2 {
}
