package app.chapter;

import java.io.Serializable;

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
