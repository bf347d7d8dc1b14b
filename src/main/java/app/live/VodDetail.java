/*
 * Extends PlayConfig with per-vod display and playback bookkeeping: owner and subject text, cover
 * and avatar addresses, played and total durations, retry counters, creation and update times, a
 * chapter list and free-form extra text. Every field is public with a plain getter and setter and
 * no validation; VodInfo builds on it and reads the four time values in its hasProgress check.
 */
package app.live;

import java.util.List;

public class VodDetail extends PlayConfig {
    /**
     * When instances are serialized, this fixed value keeps the stream version stable, so
     * compatible field changes alone do not stop previously written objects from reading back.
     */
    public static final long serialVersionUID = 8247900716917055943L;
    public String userId;
    public String vodSubject;
    public String coverUrl;
    public String nickName;
    public String avatarUrl;
    public long playedTime;
    public long totalDuration;
    public boolean autoPlay;
    /**
     * retryCount and maxRetry are only stored; no method in these classes compares or increments
     * them.
     */
    public int retryCount;
    public int maxRetry;
    public long createTime;
    public long updateTime;

    /**
     * setChapters stores the caller's list reference and getChapters returns that same reference,
     * so changes made through either side are seen by both; null is accepted.
     */
    public List<Chapter> chapters;

    public String extraInfo;

    /**
     * VodInfo's constructor calls this no-argument constructor implicitly; it leaves this class's
     * fields at their defaults of null, 0 or false.
     */
    public VodDetail() {

    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVodSubject(String vodSubject) {
        this.vodSubject = vodSubject;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getVodSubject() {
        return vodSubject;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getNickName() {
        return nickName;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    /**
     * VodInfo overrides this without calling it, so VodInfo and PlayNotice objects never print
     * this shorter three-field form.
     */
    @Override
    public String toString() {
        return "VodPlayParam [userId=" + userId + ", vodSubject=" + vodSubject + ", nickName=" + nickName + "]";
    }


}
