// Stand-in for the payment vendor's report RPC request (DataReportRequest), which can't be had.
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.Map;

public class DataReportRequest {
    public String os;
    public String bizType;
    public Map<String, String> bizData;
}
