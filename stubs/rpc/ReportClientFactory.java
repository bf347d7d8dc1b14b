// Stand-in for the payment vendor's report client factory (rpc.ReportClientFactory), which can't be had.
package rpc;

import android.content.Context;

public class ReportClientFactory {
    public static ReportClient create(Context context, String appKey) {
        return new ReportClient(appKey);
    }
}
