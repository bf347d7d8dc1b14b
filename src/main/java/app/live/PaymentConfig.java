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

    // Reward payment: the server and user it is paid through.
    public String albAddress;
    public long siteId;
    public String classId;
    public String interactUrl;
    public String userName;
    public String experienced;
    public long userId;

    public String getAlbAddress() {
        return albAddress;
    }

    public void setAlbAddress(String albAddress) {
        this.albAddress = albAddress;
    }

    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getInteractUrl() {
        return interactUrl;
    }

    public void setInteractUrl(String interactUrl) {
        this.interactUrl = interactUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** -1 without a preview URL, 1 for a training room, 0 otherwise. */
    public String getExperienced() {
        return experienced;
    }

    public void setExperienced(String experienced) {
        this.experienced = experienced;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
