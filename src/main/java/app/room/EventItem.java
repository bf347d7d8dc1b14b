package app.room;

import java.io.Serializable;

/**
 * A user, or a stream that a user owns, as the room reports it. The role is a set of bits:
 * ROLE_HOST, ROLE_PANELIST and ROLE_ASSISTANT.
 */
public class EventItem implements Serializable {
    /**
     * The bits combine: role 3 is host and panelist, 5 is host and assistant.
     */
    public static final int ROLE_HOST = 1;
    public static final int ROLE_PANELIST = 2;
    public static final int ROLE_ASSISTANT = 4;

    private long id;
    private long userId;
    private long ownerId;
    private String userName;
    private String ownerName;
    private String streamName;
    private long channelId;
    private long streamId;
    private int role;
    private int type;
    private int level;
    private int content;
    private String title;
    private String description;
    private String url;
    private boolean started;
    private boolean running;
    private boolean self;
    private boolean replay;
    private boolean shared;

    public EventItem() {
    }

    public EventItem(long userId, String nickname, int role, int type) {
        this.userId = userId;
        // This constructor makes id and ownerId equal to userId; ownerId has no setter, so the
        // no-argument constructor leaves it 0.
        this.id = userId;
        this.ownerId = userId;
        this.userName = nickname;
        this.role = role;
        this.type = type;
    }

    /** Marks the stream as started and running, as when its owner begins to publish. */
    public void prepare() {
        // Nothing in this class clears these flags again.
        started = true;
        running = true;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public long getOwnerId() { return ownerId; }
    public String getUserName() { return userName; }
    /**
     * setUserName, setNickName, setTitle and setUrl all write userName, so the last call wins;
     * getName and getUserName read the same field.
     */
    public String getName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setNickName(String nickName) { this.userName = nickName; }
    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
    public String getStreamName() { return streamName; }
    public void setStreamName(String streamName) { this.streamName = streamName; }
    public long getChannelId() { return channelId; }
    public void setChannelId(long channelId) { this.channelId = channelId; }
    public long getStreamId() { return streamId; }
    public void setStreamId(long streamId) { this.streamId = streamId; }
    public int getRole() { return role; }
    public void setType(int type) { this.type = type; }
    // The chat lists hand a user's role in as level or content, and the name as url or title.
    public void setLevel(int level) { this.level = level; this.role = level; }
    /**
     * Both overwrite role, so whichever of setLevel and setContent ran last decides isHost,
     * isPanelist and isAssistant.
     */
    public void setContent(int content) { this.content = content; this.role = content; }
    public void setTitle(String title) { this.title = title; this.userName = title; }
    public void setDescription(String description) { this.description = description; }
    public void setUrl(String url) { this.url = url; this.userName = url; }
    public boolean isStarted() { return started; }
    public boolean isRunning() { return running; }
    public boolean isSelf() { return self; }
    public void setSelf(boolean self) { this.self = self; }
    public boolean isReplay() { return replay; }
    public void setReplay(boolean replay) { this.replay = replay; }
    public boolean isShared() { return shared; }
    public void setShared(boolean shared) { this.shared = shared; }
    public boolean isHost() { return (role & ROLE_HOST) != 0; }
    public boolean isPanelist() { return (role & ROLE_PANELIST) != 0; }
    public boolean isAssistant() { return (role & ROLE_ASSISTANT) != 0; }

    // The live room's own stream: the role text of the room information and the stream's backup address.
    private String roleText;
    private String backupUrl;
    /**
     * Sets roleText only; the int role behind isHost comes from the constructor, setLevel or
     * setContent.
     */
    public void setRole(String roleText) { this.roleText = roleText; }
    public void setBackupUrl(String backupUrl) { this.backupUrl = backupUrl; }
}
