// Stand-in for the payment vendor's device-report request data (datareport.ReportData), which can't be had.
package datareport;

public class ReportData {
}
