/*
 * Contract for sending a report and checking, by public id, whether one was already sent.
 */
package app.report;

import org.json.JSONException;

import datareport.ReportResponse;
import datareport.ReportData;

public interface ReportService {

    public ReportResponse send(ReportData reportData) throws InterruptedException;

    public boolean hasReported(String publicId) throws JSONException;
}
