package app.chapter;

import java.io.Serializable;

import app.live.PlayConfig;
import app.live.VodDetail;

/**
 * Serializable with no explicit serialVersionUID, so changing the fields can break reading older
 * serialized copies.
 */
public class LoginInfo implements Serializable {
    public String localPath;// 文件路径
    public  String subject;
    public LoginInfo(String localPath, String bookName) {
        this.localPath = localPath;
        this.subject = bookName;
    }


    public String getLocalPath() {
        return localPath;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Only a case-sensitive ".xml" suffix counts, so "A.XML" returns false; a null path returns
     * false.
     */
    public boolean isXml() {
        return localPath != null && localPath.endsWith(".xml");
    }

    /** A downloaded vod is played from its local path, so it needs one. */
    public boolean isValid() {
        return localPath != null && !"".equals(localPath);
    }

    /** The player opens a downloaded vod by its local path. */
    public String getVodId() {
        return localPath;
    }

    /** What the screen shows of a downloaded vod: its subject. */
    public PlayConfig getPlayConfig() {
        VodDetail detail = new VodDetail();
        detail.setVodSubject(subject);
        return detail;
    }





    @Override
    public String toString() {
        return "OfflinePlayParam{" +
                "localPath='" + localPath + '\'' +
                ", subject='" + subject + '\'' +
                '}';
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }




}
