// Stand-in for DanmakuFlameMaster's IDanmakus, under the name render.DanmakuParser imports.
package model;

public interface DanmakuList {
}
