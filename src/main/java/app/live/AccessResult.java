/*
 * Carries the answer to a request to enter a live webcast: its id, subject and start time, a
 * result, reason and code, and login and watchword flags kept as strings. Identity rests on
 * webcastId alone, because equals and hashCode ignore every other field. Two results for the same
 * webcast with different outcomes therefore count as equal in sets and as map keys. The flag
 * checks treat only the exact string "1" as on.
 */
package app.live;

import java.io.Serializable;

public class AccessResult
    implements Serializable
{

    /**
     * This is the value isLoginTagged and isWatchwordValid test for, but they use the literal "1"
     * rather than this constant, so both places must change together.
     */
    public static final String FLAG_ON = "1";
    public static final long serialVersionUID = 6593051656166208739L;
    public String code;
    public boolean enabled;
    public String extra;
    public String loginTag;
    public String reason;
    public String result;
    /**
     * The start time is stored as given, with no unit or range applied here.
     */
    public long startTime;
    public String subject;
    public String watchword;
    public String webcastId;

    public AccessResult()
    {
    }

    public String getCode()
    {
        return code;
    }

    public String getExtra()
    {
        return extra;
    }

    public String getLoginTag()
    {
        return loginTag;
    }

    public String getReason()
    {
        return reason;
    }

    public String getResult()
    {
        return result;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getWatchword()
    {
        return watchword;
    }

    public String getWebcastId()
    {
        return webcastId;
    }

    // Two results are equal when they refer to the same webcast
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }
        // Exact class comparison instead of instanceof, so an instance of a subclass never equals
        // a plain AccessResult.
        if (AccessResult.class != o.getClass())
        {
            return false;
        }
        AccessResult other = (AccessResult) o;
        // The comparison handles null, so two results that both lack a webcastId are equal.
        if (webcastId == null)
        {
            if (other.webcastId != null)
            {
                return false;
            }
        } else if (!webcastId.equals(other.webcastId))
        {
            return false;
        }
        return true;
    }

    public int hashCode()
    {
        // The hash agrees with equals because it uses only webcastId: equal ids give equal hashes,
        // and a null id hashes to 31.
        return 31 + (webcastId == null ? 0 : webcastId.hashCode());
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isLoginTagged()
    {
        // Anything other than exactly "1", including null, "0" or " 1", reads as false; calling
        // equals on the literal keeps a null tag from throwing.
        return "1".equals(getLoginTag());
    }

    public boolean isWatchwordValid()
    {
        return "1".equals(getWatchword());
    }

    public void setCode(String s)
    {
        code = s;
    }

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public void setExtra(String s)
    {
        extra = s;
    }

    public void setLoginTag(String s)
    {
        loginTag = s;
    }

    public void setReason(String s)
    {
        reason = s;
    }

    public void setResult(String s)
    {
        result = s;
    }

    public void setStartTime(long l)
    {
        startTime = l;
    }

    public void setSubject(String s)
    {
        subject = s;
    }

    public void setWatchword(String s)
    {
        watchword = s;
    }

    public void setWebcastId(String s)
    {
        webcastId = s;
    }

    public String toString()
    {
        return (new StringBuilder("AccessResEntity [webcastId=")).append(webcastId).append(", loginTag=").append(loginTag).append(", watchword=").append(watchword).append(", subject=").append(subject).append(", startTime=").append(startTime).append(", result=").append(result).append(", reason=").append(reason).append(", code=").append(code).append("]").toString();
    }
}
