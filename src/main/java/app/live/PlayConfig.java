/*
 * Holds the descriptive text for a live session: schedule, speaker and description. They are plain
 * serializable strings, and no setter checks or changes what it stores.
 */
package app.live;

import java.io.Serializable;

public class PlayConfig
    implements Serializable
{

    public static final long serialVersionUID = -1275872732804371918L;
    public String description;
    public String scheduleInfo;
    public String speakerInfo;

    public PlayConfig()
    {
    }

    public String getDescription()
    {
        return description;
    }

    public String getScheduleInfo()
    {
        return scheduleInfo;
    }

    public String getSpeakerInfo()
    {
        return speakerInfo;
    }

    public String toString()
    {
        // The output is labelled LiveInfo rather than the class name and lists the schedule,
        // speaker and description in that order, so log searches must use the LiveInfo label.
        StringBuilder stringbuilder = new StringBuilder("LiveInfo [scheduleInfo=");
        stringbuilder.append(scheduleInfo).append(", speakerInfo=").append(speakerInfo).append(", description=").append(description).append("]");
        return stringbuilder.toString();
    }

    public void setDescription(String s)
    {
        description = s;
    }

    public void setScheduleInfo(String s)
    {
        scheduleInfo = s;
    }

    public void setSpeakerInfo(String s)
    {
        speakerInfo = s;
    }
}
