// Stand-in for the payment vendor's report RPC result (DataReportResult), which can't be had.
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportResult {
    public boolean success;
    public String resultCode;
}
