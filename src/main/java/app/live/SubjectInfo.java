/*
 * Holds a flat, serializable record of a subject: three strings (code, id, subject), eleven
 * boolean flags and three integer codes, each exposed both as a public field and through a setter
 * and getter. Nothing here checks or relates the values, so any meaning of the flags and status
 * numbers is given outside this class; toString renders all seventeen fields as text.
 */
package app.live;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java serialization derives the stream version from the class
 * structure, so adding, removing or retyping a field changes it and objects written before the
 * change no longer read back.
 */
public class SubjectInfo implements Serializable {

    public String code;

    /**
     * Boolean fields carry the is prefix while their accessors drop it (setCompleted,
     * isCompleted()), so bean-style tools that go through accessors see a property named
     * completed, whereas tools that read fields directly see isCompleted.
     */
    public boolean isCompleted;

    public boolean isDeleted;

    public boolean isGroupEnabled;

    public String id;

    public String subject;

    public boolean isInvalid;

    public boolean isLoginRequired;

    public boolean isStarted;

    public boolean isOpened;

    public boolean isPhoningEnabled;

    public boolean isPublished;

    public boolean isRealtime;

    public boolean isSwitchClient;

    /**
     * runStatus, scene and status are plain integer codes that default to 0; no constants or
     * checks here restrict their range.
     */
    public int runStatus;

    public int scene;

    public int status;


    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Setters assign directly with no checks, and because every field is public, code may also
     * bypass them, so this class enforces no invariant between the flags.
     */
    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setGroupEnabled(boolean groupEnabled) {
        isGroupEnabled = groupEnabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setInvalid(boolean invalid) {
        isInvalid = invalid;
    }

    public void setLoginRequired(boolean loginRequired) {
        isLoginRequired = loginRequired;
    }

    public void setStarted(boolean started) {
        isStarted = started;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }

    public void setPhoningEnabled(boolean phoningEnabled) {
        isPhoningEnabled = phoningEnabled;
    }

    public void setPublished(boolean published) {
        isPublished = published;
    }

    public void setRealtime(boolean realtime) {
        isRealtime = realtime;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setSwitchClient(boolean switchClient) {
        isSwitchClient = switchClient;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isGroupEnabled() {
        return isGroupEnabled;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isInvalid() {
        return isInvalid;
    }

    public boolean isLoginRequired() {
        return isLoginRequired;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public boolean isPhoningEnabled() {
        return isPhoningEnabled;
    }

    public boolean isPublished() {
        return isPublished;
    }

    public boolean isRealtime() {
        return isRealtime;
    }

    public int getRunStatus() {
        return runStatus;
    }

    public int getScene() {
        return scene;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSwitchClient() {
        return isSwitchClient;
    }


    /**
     * Strings appear in single quotes, so a null one shows as 'null', while booleans and ints
     * print bare; the fields come out in declaration order.
     */
    @Override
    public String toString() {
        return "SubClass{" +
                "code='" + code + '\'' +
                ", isCompleted=" + isCompleted +
                ", isDeleted=" + isDeleted +
                ", isGroupEnabled=" + isGroupEnabled +
                ", id='" + id + '\'' +
                ", subject='" + subject + '\'' +
                ", isInvalid=" + isInvalid +
                ", isLoginRequired=" + isLoginRequired +
                ", isStarted=" + isStarted +
                ", isOpened=" + isOpened +
                ", isPhoningEnabled=" + isPhoningEnabled +
                ", isPublished=" + isPublished +
                ", isRealtime=" + isRealtime +
                ", isSwitchClient=" + isSwitchClient +
                ", runStatus=" + runStatus +
                ", scene=" + scene +
                ", status=" + status +
                '}';
    }
}
