/*
 * Describes a class group within a site: the group's code and name, the id and name of its class,
 * and the numeric site id, kept as a serializable bean whose toString quotes each text field.
 */
package app.live;

import java.io.Serializable;

public class ClassGroup
    implements Serializable
{

    /**
     * No serialVersionUID is declared, so the runtime derives one from the class's structure, and
     * any field change breaks reading older serialized forms.
     */
    public String classId;
    public String className;
    public String groupCode;
    public String groupName;
    public long siteId;

    public ClassGroup()
    {
    }

    public String getClassId()
    {
        return classId;
    }

    public String getClassName()
    {
        return className;
    }

    public String getGroupCode()
    {
        return groupCode;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public long getSiteId()
    {
        return siteId;
    }

    public void setClassId(String s)
    {
        classId = s;
    }

    public void setClassName(String s)
    {
        className = s;
    }

    public void setGroupCode(String s)
    {
        groupCode = s;
    }

    public void setGroupName(String s)
    {
        groupName = s;
    }

    public void setSiteId(long l)
    {
        siteId = l;
    }

    public String toString()
    {
        return (new StringBuilder("ClassGroup{groupCode='")).append(groupCode).append('\'').append(", groupName='").append(groupName).append('\'').append(", className='").append(className).append('\'').append(", classId='").append(classId).append('\'').append(", siteId=").append(siteId).append('}').toString();
    }
}
