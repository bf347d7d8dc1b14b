package app.live;

import org.json.JSONException;
import org.json.JSONObject;

/** The parsed answer of a reward payment request: its result code, message and order data. */
public class HongbaoResult {
    public int code;
    public String msg;
    public String data;

    /** Null when the text is not a JSON object. */
    public static HongbaoResult fromJson(String json) {
        // Null text gives null without parsing, the same result as text that is not JSON.
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            HongbaoResult result = new HongbaoResult();
            // A missing code reads as -1. Missing msg and data read as "", so after fromJson they
            // are never null.
            result.code = obj.optInt("code", -1);
            result.msg = obj.optString("msg", "");
            result.data = obj.optString("data", "");
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
