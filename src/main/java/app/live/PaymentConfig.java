package app.live;

import java.io.Serializable;

/** Room and client information returned by the join request; kept in ConfigRegistry as the client. */
public class PaymentConfig implements Serializable {
    public String mainIdcHost;
    public boolean recordEnabled;
    public boolean medalEnabled;
    public boolean praiseEnabled;

    public String getMainIdcHost() {
        return mainIdcHost;
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    public boolean isMedalEnabled() {
        return medalEnabled;
    }

    public boolean isPraiseEnabled() {
        return praiseEnabled;
    }
}
