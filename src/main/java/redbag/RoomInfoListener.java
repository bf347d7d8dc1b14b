package redbag;

import app.live.PaymentConfig;
import app.live.TipResult;

/** The red-packet side of a room: the room information and the red-packet tips ("hongbao"). */
public interface RoomInfoListener {
    void onRoomInfo(PaymentConfig info);

    /**
     * tip is one red-packet tip of the room.
     */
    void onRedBagTip(TipResult tip);
}
