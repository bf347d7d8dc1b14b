/*
 * Adds connection and session fields for a vod to VodDetail: domain, service, site, conference and
 * vod identifiers, a server and port, a play token and an OnlinePlayParam, plus playback state
 * such as quality level, play duration and loop settings. Like its parent, it is a public-field
 * bean with plain accessors. Its only logic is hasProgress, which tests the time values inherited
 * from VodDetail, and a toString of the connection fields. PlayNotice extends it with a url.
 */
package app.live;

import java.io.Serializable;

public class VodInfo extends VodDetail implements Serializable {

    public static final long serialVersionUID = -2627483418112458274L;
    public String domain;
    /**
     * service is initialised so that a fresh object's getService does not return null until
     * setService(null) is called; albPort defaults to "80" held as text, so any numeric use needs
     * parsing.
     */
    public String service = "";
    public String sessionId;
    public String siteId;
    public String confId;
    public String vodId;
    public String tid;
    public String albPort = "80";
    public String connectSvr;
    public String result;

    public String playToken;
    public OnlinePlayParam playInfo;

    public boolean enabled;

    public int qualityLevel;

    public long playDuration;

    /**
     * startPlayTime, lastPlayTime and watchMaxDuration have no accessors; they are read and
     * written only as public fields and appear in toString.
     */
    public long startPlayTime = 0;

    public long lastPlayTime = 0;

    public long watchMaxDuration = 0;

    /** File length and the time it was added, as the notice gives them (text); a looping vod starts again at its end. */
    public String totalLength;
    public String addTime;
    public boolean loop;

    public VodInfo() {
    }

    /**
     * totalLength, addTime and loop have getters but no setters, so they are filled by assigning
     * the public fields directly.
     */
    public String getTotalLength() {
        return totalLength;
    }

    public String getAddTime() {
        return addTime;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getService() {
        return service;
    }

    public String getDomain() {
        return domain;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getTid() {
        return tid;
    }

    public String getAlbPort() {
        return albPort;
    }

    public String getConfId() {
        return confId;
    }

    public String getConnectSvr() {
        return connectSvr;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public OnlinePlayParam getPlayInfo() {
        return playInfo;
    }

    public String getVodId() {
        return vodId;
    }

    public String getPlayToken() {
        return playToken;
    }

    public String getResult() {
        return result;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public void setPlayInfo(OnlinePlayParam playInfo) {
        this.playInfo = playInfo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    public void setAlbPort(String albPort) {
        this.albPort = albPort;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setConnectSvr(String connectSvr) {
        this.connectSvr = connectSvr;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPlayToken(String playToken) {
        this.playToken = playToken;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    /**
     * True when any of playedTime, totalDuration, createTime or updateTime is above zero. For
     * example, all four at 0 gives false, while updateTime 5 with the rest at 0 gives true.
     * Negative values count as no progress, and because the values are read through the getters, a
     * subclass override of those getters changes the outcome.
     */
    public boolean hasProgress() {
        return getPlayedTime() > 0 || getTotalDuration() > 0 || getCreateTime() > 0 || getUpdateTime() > 0;
    }

    /**
     * Lists the connection fields and the three play-time counters but leaves out, among others,
     * playToken, playInfo, qualityLevel, enabled, loop and every VodDetail field, since it does
     * not call the parent's toString.
     */
    @Override
    public String toString() {
        return "VodParam [domain=" + domain + ", sessionId=" + sessionId + ", service="
                + service + ", startPlayTime=" + startPlayTime + ", lastPlayTime=" + lastPlayTime + ", watchMaxDuration=" + watchMaxDuration
                + ", siteId=" + siteId + ", confId=" + confId + ", vodId=" + vodId + ", tid=" + tid + ", albPort=" + albPort + ", connectSvr="
                + connectSvr + ", result=" + result + "]";
    }
}
