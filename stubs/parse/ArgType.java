// Stand-in for the payment SDK's kinds of call in a server answer (parse.ArgType), which can't be had: a call's kind is
// the name before its '('.
package parse;

public enum ArgType {
    Update("update"),
    None("");

    private final String callName;

    ArgType(String callName) {
        this.callName = callName;
    }

    public static ArgType fromName(String name) {
        int open = name == null ? -1 : name.indexOf('(');
        String callName = open < 0 ? name : name.substring(0, open).trim();
        for (ArgType type : values()) {
            if (type != None && type.callName.equals(callName)) {
                return type;
            }
        }
        return None;
    }
}
