/*
 * Holds one playable item as public mutable fields with bean-style accessors, so callers may use
 * either. Identity rests on id alone: equals and hashCode use nothing else, and equals also
 * accepts a bare String, comparing it with id. copyFrom refreshes the playback fields from another
 * item while the receiver keeps its own id, enabled flag and play count.
 */
package app.room;

public class LiveodItem {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_DEFAULT = 1;

    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;

    public String id;
    public String name;
    public boolean playing;
    public int totalTime;
    public int currentTime;
    public int type;
    /**
     * Starts true; copyFrom never changes it.
     */
    public boolean enabled = true;
    /**
     * Starts at 1 and, like enabled, is not copied by copyFrom.
     */
    public int playTimes = 1;

    /**
     * Sets only id; type stays 0, which matches neither TYPE_NONE nor TYPE_DEFAULT, so
     * isTypeDefault answers false until setType(1) is called.
     */
    public LiveodItem(String userId) {
        this.id = userId;
    }

    public LiveodItem() {
    }

    /**
     * A null source leaves every field as it was, and this is returned either way for chaining.
     * With a.id "1" and b.id "2", a.copyFrom(b) still leaves a equal to "1".
     */
    public LiveodItem copyFrom(LiveodItem live) {
        if(live != null) {
            this.name = live.name;
            this.playing = live.playing;
            this.totalTime = live.totalTime;
            this.currentTime = live.currentTime;
            this.type = live.type;
        }
        return this;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public boolean equals(Object obj) {
        // a String argument is compared with the item's id
        if(obj instanceof String) {
            String o = (String) obj;
            return o.equals(id);
        }
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match: a subclass instance never equals a LiveodItem, even with the same id.
        if (LiveodItem.class != obj.getClass())
            return false;
        LiveodItem other = (LiveodItem) obj;
        // Two items whose ids are both null count as equal.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only id feeds the hash, matching equals; a null id gives 31 * 1 + 0 = 31.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    @Override
    public String toString() {
        return "LiveodItem [name=" + name + ", id=" + id + ", playing=" + playing + ", totalTime=" + totalTime + ", currentTime=" + currentTime + ", type=" + type + ", playTimes=" + playTimes + "]";
    }

    public boolean isTypeDefault() {
        return this.type == TYPE_DEFAULT;
    }
}
