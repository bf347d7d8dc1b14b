/*
 * Describes one on-demand recording: its id and subject, whether login and a password are
 * required, and whether mobile playback is supported, held as a serializable bean.
 */
package app.live;

import java.io.Serializable;

public class AccVodRes
    implements Serializable
{

    /**
     * Serialization checks this fixed value when reading an object back, so changing it makes
     * earlier serialized instances unreadable.
     */
    public static final long serialVersionUID = 3664560384841107613L;
    /**
     * The login and password requirements stay raw strings; nothing in this class turns them into
     * flags.
     */
    public String loginRequired;
    public String pwdRequired;
    public String subject;
    public boolean surportMobile;
    public String vodId;

    public AccVodRes()
    {
    }

    public String getLoginRequired()
    {
        return loginRequired;
    }

    public String getPwdRequired()
    {
        return pwdRequired;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getVodId()
    {
        return vodId;
    }

    public boolean isSurportMobile()
    {
        return surportMobile;
    }

    public String toString()
    {
        // The output is labelled AccVodResEntity rather than the class name, so log searches must
        // use that label.
        return (new StringBuilder("AccVodResEntity [loginRequired=")).append(loginRequired).append(",isSurportMobile=").append(surportMobile).append(", pwdRequired=").append(pwdRequired).append(", subject=").append(subject).append(", vodId=").append(vodId).append("]").toString();
    }

    public void setLoginRequired(String s)
    {
        loginRequired = s;
    }

    public void setPwdRequired(String s)
    {
        pwdRequired = s;
    }

    public void setSubject(String s)
    {
        subject = s;
    }

    public void setVodId(String s)
    {
        vodId = s;
    }

    public void setSurportMobile(boolean flag)
    {
        surportMobile = flag;
    }
}
