/*
 * Gathers the parameters for starting online playback; they are filled through setters and checked
 * with isValid before use. Several fields are reached by more than one name. getImage and
 * getImage2 return image, getDomain and getTitleValue return title, and getNumber and getLinkValue
 * return link. The deprecated *Value setters write the same fields as the plain setters. The
 * constructor sets the defaults: disabled, large image size, empty raw data, note and tagline, and
 * a timestamp of -1.
 */
package app.live;

import android.text.TextUtils;

import java.io.Serializable;

import app.sdk.ServiceType;
import util.StringUtil;

public class OnlinePlayParam
    implements Serializable
{

    public static final int SIZE_LARGE = 256;
    public static final int SIZE_SMALL = 144;
    public static final long serialVersionUID = 1L;
    public String code;
    public String description;
    /**
     * Holds a ServiceType despite the field's name; isValid requires it to be non-null.
     */
    public ServiceType docInfo;
    public boolean enabled;
    public String extra;
    public String image;
    public int imageSize;
    public String link;
    public String note;
    public String rawData;
    public String summary;
    public String tagline;
    public long timeStamp;
    public String title;

    public OnlinePlayParam()
    {
        enabled = false;
        imageSize = SIZE_LARGE;
        rawData = "";
        note = "";
        // The timestamp stays at -1 until setTimeStamp is called.
        timeStamp = -1L;
        tagline = "";
    }

    public String getCode()
    {
        return code;
    }

    public String getDescription()
    {
        return description;
    }

    public ServiceType getDocInfo()
    {
        return docInfo;
    }

    public String getExtra()
    {
        return extra;
    }

    public String getImage()
    {
        return image;
    }

    /**
     * Returns the same field as getImage; no separate second image is stored.
     */
    public String getImage2()
    {
        return image;
    }

    public int getImageSize()
    {
        return imageSize;
    }

    public String getLink()
    {
        return link;
    }

    public String getNote()
    {
        return note;
    }

    public String getSummary()
    {
        return summary;
    }

    public String getTagline()
    {
        return tagline;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * The live join reads title as the site's domain and link as the class number: isValid asks for
     * both, as it asks for the service type (docInfo).
     */
    public String getDomain()
    {
        return title;
    }

    public String getNumber()
    {
        return link;
    }

    public void setCodeValue(String s)
    {
        code = s;
    }

    @Deprecated
    public void setDescriptionValue(String s)
    {
        description = s;
    }

    @Deprecated
    public void setDocInfoValue(ServiceType servicetype)
    {
        docInfo = servicetype;
    }

    @Deprecated
    public void setImageValue(String s)
    {
        image = s;
    }

    @Deprecated
    public void setLinkValue(String s)
    {
        link = s;
    }

    @Deprecated
    public void setSummaryValue(String s)
    {
        summary = s;
    }

    @Deprecated
    public void setTitleValue(String s)
    {
        title = s;
    }

    public String getCodeValue()
    {
        return code;
    }

    public String getDescriptionValue()
    {
        return description;
    }

    public ServiceType getDocInfoValue()
    {
        return docInfo;
    }

    /**
     * The raw data is turned into bytes with the platform default charset and then hex-encoded
     * through StringUtil; null or empty raw data gives "".
     */
    public String getEncodedRawData()
    {
        String s;
        if (StringUtil.isEmpty(rawData))
        {
            s = "";
        } else
        {
            s = StringUtil.bytesToHex(rawData.getBytes());
        }
        return s;
    }

    public String getLinkValue()
    {
        return link;
    }

    public String getSummaryValue()
    {
        return summary;
    }

    public String getTitleValue()
    {
        return title;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isValid()
    {
        // Requires a non-empty title, a non-empty link or else a non-empty extra, a non-null
        // docInfo and a non-empty image; for example, an empty link with extra "x" still passes,
        // while a null image fails.
        if (title != null && !"".equals(title) && (link != null && !"".equals(link) || extra != null && !"".equals(extra)) && docInfo != null && !TextUtils.isEmpty(image))
        {
            return true;
        } else
        {
            return false;
        }
    }

    public void setCode(String s)
    {
        code = s;
    }

    public void setDescription(String s)
    {
        description = s;
    }

    public void setDocInfo(ServiceType servicetype)
    {
        docInfo = servicetype;
    }

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public void setExtra(String s)
    {
        extra = s;
    }

    public void setImage(String s)
    {
        image = s;
    }

    // Only the two supported sizes are accepted
    public void setImageSize(int i)
    {
        // setImageSize(200) keeps the previous size, which is 256 on a new instance.
        if (i == SIZE_SMALL || i == SIZE_LARGE)
        {
            imageSize = i;
        }
    }

    public void setLink(String s)
    {
        link = s;
    }

    public void setNote(String s)
    {
        note = s;
    }

    public void setRawData(String s)
    {
        rawData = s;
    }

    public void setSummary(String s)
    {
        summary = s;
    }

    public void setTagline(String s)
    {
        tagline = s;
    }

    /** Set for a vod fetched to be downloaded rather than played. */
    public boolean download;

    /**
     * This class has no setter for download, so the flag is set through the public field.
     */
    public boolean isDownload()
    {
        return download;
    }

    public long getTimeStamp()
    {
        return timeStamp;
    }

    public void setTimeStamp(long l)
    {
        timeStamp = l;
    }

    public void setTitle(String s)
    {
        title = s;
    }
}
