// Stand-in for the payment vendor's device-report response (datareport.ReportResponse), which can't be had.
package datareport;

public class ReportResponse {
    public boolean success;
    public String resultCode;
}
