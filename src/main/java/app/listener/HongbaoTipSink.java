package app.listener;

import app.hongbao.TipInfo;
import app.live.HongbaoResult;
import app.live.TipResult;

/** The host app's listener for tips and rewards, set through RoomController.setHongbaoRecordListener. */
public interface HongbaoTipSink {
    /**
     * Amounts here are ints, while TipResult keeps its amounts as longs.
     */
    void onTipQueryTotalAmount(int result, int total);

    void onTipQueryTopList(int result, TipInfo[] tips);

    void onTipResult(TipResult tip, int total);

    /** The answer to a reward payment; null when the request failed. */
    void onRewardResult(HongbaoResult result);
}
