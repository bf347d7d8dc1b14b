// Stand-in for the payment vendor's report client (rpc.ReportClient), which can't be had. Nothing goes over the
// network: a request with an app key and a type is taken and kept in the client, one without is refused; a report
// counts as made when a kept request carries the same values as the JSON asked about.
package rpc;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportClient {
    public final String appKey;
    public final List<DataReportRequest> reported = new ArrayList<DataReportRequest>();

    public ReportClient(String appKey) {
        this.appKey = appKey;
    }

    public synchronized DataReportResult report(DataReportRequest request) {
        DataReportResult result = new DataReportResult();
        result.success = appKey != null && !appKey.isEmpty() && request.bizType != null && !request.bizType.isEmpty();
        result.resultCode = result.success ? "SUCCESS" : "INVALID_PARAM";
        if (result.success) {
            reported.add(request);
        }
        return result;
    }

    public synchronized boolean hasReported(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, String> values = new HashMap<String, String>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, object.getString(key));
        }
        for (DataReportRequest request : reported) {
            if (values.equals(request.bizData)) {
                return true;
            }
        }
        return false;
    }
}
