/*
 * Mutable holder for one shared frame's size, data and flag; the constructor delegates to update,
 * which stores the array reference without copying.
 */
package app.sharing;

import com.gensee.utils.GenseeLog;

public class ShareDataInfo {

  public int width;
  public int height;
  public byte[] data;
  public int flag;

  public ShareDataInfo(int width, int height, byte[] data, int flag) {
    update(width, height, data, flag);
  }

  public void update(int width, int height, byte[] data, int flag) {
    this.width = width;
    this.height = height;
    this.data = data;
    GenseeLog.a("AsDataInfo ", "update" + data);
    this.flag = flag;
  }

}
