/*
 * Holder for the room and client data that RoomJoiner.parse reads from the room-info JSON.
 * RewardSender reads its payment fields to build the reward post, and WebPlayerLauncher stores a
 * parsed instance in ConfigRegistry as the client. The parser sets the public fields directly, so
 * the getters and the few setters are conveniences. Description, schedule and speaker info go to
 * PlayConfig through its setters.
 */
package app.live;

import java.io.Serializable;
import java.util.List;

/**
 * Room and client information returned by the join request; kept in ConfigRegistry as the client. It
 * carries the room's live info (schedule, speaker, description) as a PlayConfig.
 */
public class PaymentConfig extends PlayConfig implements Serializable {
    /**
     * Null when the room-info JSON has no mainIdcHost key.
     */
    public String mainIdcHost;
    /**
     * These switches come from optBoolean, so each is false when its key is absent.
     */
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
    /**
     * optLong gives 0 when siteId is missing, and RewardSender then posts siteId=0 rather than
     * leaving the field out.
     */
    public long siteId;
    public String classId;
    public String interactUrl;
    public String userName;
    public String experienced;
    public long userId;

    /**
     * RewardSender returns false without sending when this is null or empty. A value starting with
     * http is used as is; any other value gets ConfigRegistry's protocol prefix before the reward
     * path is appended.
     */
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

    // The live room: its session and engine addresses, the own user and the room's switches.
    public List<PingEntity> pingArray;
    /**
     * Read with optString(key, null), so a missing key leaves null rather than an empty string.
     */
    public String ticket;
    public String sessionId;
    public String serviceType;
    public String webcastSubject;
    public String webcastNote;
    public String webcastId;
    public String albHost;
    public String albServer;
    public String albBackupHost;
    /**
     * Unlike most room fields, this one has a setter, so the nickname can be replaced after
     * parsing.
     */
    public String nickName;
    public String message;
    public String role;
    public String authToken;
    public String token;
    public boolean kickedOut;
    public boolean autoReconnect;
    public boolean anonymousLogin;
    public boolean fastPingList;

    /** The room's network lines (IDC). */
    public List<PingEntity> getPingArray() {
        return pingArray;
    }

    public String getTicket() {
        return ticket;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** The service type as numeric text. */
    public String getServiceType() {
        return serviceType;
    }

    public String getWebcastSubject() {
        return webcastSubject;
    }

    public String getWebcastNote() {
        return webcastNote;
    }

    public String getWebcastId() {
        return webcastId;
    }

    public String getAlbHost() {
        return albHost;
    }

    public String getAlbServer() {
        return albServer;
    }

    public String getAlbBackupHost() {
        return albBackupHost;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** The room password. */
    public String getMessage() {
        return message;
    }

    public String getRole() {
        return role;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isKickedOut() {
        return kickedOut;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public boolean isAnonymousLogin() {
        return anonymousLogin;
    }

    public boolean hasFastPingList() {
        return fastPingList;
    }
}
