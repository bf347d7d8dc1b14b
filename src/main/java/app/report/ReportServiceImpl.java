/*
 * Sends reports through a process-wide singleton: getInstance builds one shared client, send
 * converts the report data to an RPC request and converts the client's reply back, and hasReported
 * forwards straight to that client.
 */
package app.report;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import org.json.JSONException;

import rpc.ReportClient;
import rpc.ReportClientFactory;

import datareport.ReportConverter;
import datareport.ReportData;
import datareport.ReportResponse;

/**
 * 数据上报服务实现
 *
 */
public class ReportServiceImpl implements ReportService {

    public static ReportService instance;
    public static ReportClient client;

    /**
     * Returns null when there is no Context; appKey only takes effect on the first call with a
     * Context, since later calls return the existing instance and keep the first client.
     */
    public static ReportService getInstance(Context context, String appKey) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            client = ReportClientFactory.create(context, appKey);
            instance = new ReportServiceImpl();
        }
        return instance;
    }

    @Override
    public ReportResponse send(ReportData reportData) throws InterruptedException {
        DataReportRequest dataReportRequest = ReportConverter.toRequest(reportData);
        return ReportConverter.toResponse(client.report(dataReportRequest));
    }

    @Override
    public boolean hasReported(String publicId) throws JSONException {
        return client.hasReported(publicId);
    }

}
