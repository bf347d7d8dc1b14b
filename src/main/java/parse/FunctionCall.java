/*
 * Parses the semicolon-separated name field of a JSON object into FunctionCall objects, each
 * holding an ArgType and its quoted arguments. parseList splits the names, keeps only those whose
 * ArgType is not None, and fills parts through parseArgs. handleTid takes a parsed three-argument
 * call whose first argument is "tid" and reports the other two through TidReporter.
 */
package parse;

import android.text.TextUtils;

import tid.TidReporter;

import sdk.Sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FunctionCall {
    public String name;
    public ArgType type;
    public String[] parts;

    public FunctionCall(String name) {
        this.name = name;
    }

    public FunctionCall(String name, ArgType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public ArgType getType() {
        return this.type;
    }

    public static List<FunctionCall> parseList(JSONObject objectCall) {
        List<FunctionCall> functionCalls = new ArrayList();
        if (objectCall == null) {
            return functionCalls;
        } else {
            String[] names = splitName(objectCall.optString("name", ""));
            if (names == null) {
                return functionCalls;
            }

            for (int i = 0; i < names.length; ++i) {
                ArgType type = ArgType.fromName(names[i]);
                if (type != ArgType.None) {
                    FunctionCall functionCall = new FunctionCall(names[i], type);
                    functionCall.parts = parseArgs(names[i]);
                    functionCalls.add(functionCall);
                }
            }

            return functionCalls;
        }
    }

    public static String[] splitName(String name) {
        // Returns null for null or empty input. Otherwise it uses String.split, which drops
        // trailing empty entries, so "a;b;" gives two names.
        return !TextUtils.isEmpty(name) ? name.split(";") : null;
    }

    public static String[] parseArgs(String arg) {
        List<String> parts = new ArrayList();
        // arguments are the quoted values between '(' and the last ')'
        int start = arg.indexOf(40);
        int end = arg.lastIndexOf(41);
        // Returns null if either parenthesis is missing or the last ')' comes before the first
        // '('.
        if (start != -1 && end != -1 && end > start) {
            String content = arg.substring(start + 1, end);
            // Splits on a quote, a comma and a quote, with optional spaces around the comma; the
            // -1 limit keeps trailing empty entries. For example, tid('tid', 'a','b') has content
            // 'tid', 'a','b', which splits into 'tid, a and b' and becomes tid, a, b once quotes
            // are stripped.
            String[] argStr = content.split("' *, *'", -1);
            String[] values = argStr;
            int count = argStr.length;

            for(int j = 0; j < count; ++j) {
                String str = values[j];
                // Removes every single and double quote, including any inside a value.
                parts.add(str.trim().replaceAll("'", "").replaceAll("\"", ""));
            }

            return parts.toArray(new String[0]);
        } else {
            return null;
        }
    }

    /**
     * Acts only when parts has exactly three entries, the first equal to "tid" and the other two
     * non-empty. parts must be non-null; a name without parentheses leaves it null.
     */
    public static void handleTid(FunctionCall functionCall) {
        String[] tids = functionCall.getParts();
        if (tids.length != 3) {
            return;
        }

        if (TextUtils.equals("tid", tids[0])) {
            TidReporter tid_reporter = TidReporter.getInstance(Sdk.getInstance().getContext());
            if (!TextUtils.isEmpty(tids[1]) && !TextUtils.isEmpty(tids[2])) {
                tid_reporter.report(tids[1], tids[2]);
            }
        }


    }

    public String[] getParts() {
        return this.parts;
    }
}
