package app.listener;

import app.hongbao.GrabInfo;
import app.hongbao.HongbaoInfo;
import app.hongbao.UserGrabInfo;

/** The host app's listener for red packets, set through RoomController.setHongbaoListener. */
public interface HongbaoListener {
    /**
     * hongbaoId names the created packet, the id later used in the grab and grab-list calls.
     */
    void onHongbaoCreate(int result, String hongbaoId);

    void onHongbaoGrabHongbao(int result, String hongbaoId, int money);

    void onHongbaoQueryHongbaoList(HongbaoInfo[] infos);

    void onHongbaoQueryHongbaoGrabList(String hongbaoId, GrabInfo[] grabs);

    void onHongbaoQuerySelfGrabList(UserGrabInfo[] grabs);

    void onHongbaoQueryBalance(boolean ok, int balance);

    /** A new red packet arrived in the room. */
    void onHongbaoComing(HongbaoInfo info);

    /** Someone grabbed from a red packet. */
    void onHongbaoGrabbed(String hongbaoId, GrabInfo grab, int hongbaoType);
}
