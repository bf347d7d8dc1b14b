// Stand-in for the payment vendor's converter between report data and its RPC types (datareport.ReportConverter),
// which can't be had: it copies the fields across.
package datareport;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.util.LinkedHashMap;

public class ReportConverter {
    public static DataReportRequest toRequest(ReportData data) {
        DataReportRequest request = new DataReportRequest();
        request.os = "android";
        request.bizType = data.bizType;
        request.bizData = new LinkedHashMap<String, String>(data.bizData);
        return request;
    }

    public static ReportResponse toResponse(DataReportResult result) {
        ReportResponse response = new ReportResponse();
        response.success = result.success;
        response.resultCode = result.resultCode;
        return response;
    }
}
