// Stand-in for the payment vendor's device-report request data (datareport.ReportData), which can't be had.
package datareport;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportData {
    /** What kind of report this is, and its values. */
    public String bizType;
    public Map<String, String> bizData = new LinkedHashMap<String, String>();
}
