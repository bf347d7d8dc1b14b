package app.annotation;

import chat.ChatSendCallback;

/**
 * Callbacks fired as annotation points and annotations change, plus checks for applying flags and
 * testing intersection.
 */
public interface AnnoListener{
    /**
     * 当坐标点改变时回调
     * @param sx
     * @param sy
     * @param time
     */
    void onPointChanged(int sx, int sy, long time);

    /**
     * 当注释改变时回调
     * @param source
     * @param dest
     * @param newBase
     */
    void onAnnoChanged(int source, int dest, AnnoBase newBase);

    /**
     * 应用注释属性
     * @param base
     * @param isAll
     * @return
     */
    boolean applyFlag(AnnoBase base, boolean isAll);

    /**
     * 是否有与出示化部位相交的以及有相同颜色的
     * @param b
     * @param chatSendObject
     * @return
     */
    boolean intersects(AnnoBase b, ChatSendCallback chatSendObject);

}
