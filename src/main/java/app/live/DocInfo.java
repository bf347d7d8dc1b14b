/*
 * Describes a shared document by name, numeric id and type, along with its pages. The pages are
 * kept as an array and handed out as a fixed-size list view. setPages keeps pageNum equal to the
 * array length, but setPageNum can later set the count on its own.
 */
package app.live;

import java.util.Arrays;
import java.util.List;

public class DocInfo
{

    public String docName;
    public int docType;
    public int docId;
    public PageInfo pages[];
    public int pageNum;

    public DocInfo()
    {
    }

    public void setDocName(String s)
    {
        docName = s;
    }

    public String getDocName()
    {
        return docName;
    }

    public int getPageNum()
    {
        return pageNum;
    }

    public List<PageInfo> getPages()
    {
        List<PageInfo> list;
        if (pages == null)
        {
            list = null;
        } else
        {
            // Arrays.asList wraps the array without copying it, so set writes through to pages,
            // and add or remove throws UnsupportedOperationException; a null array gives null, not
            // an empty list.
            list = Arrays.asList(pages);
        }
        return list;
    }

    public int getDocType()
    {
        return docType;
    }

    public String toString()
    {
        StringBuilder stringbuilder = new StringBuilder("DocInfo [docName=");
        stringbuilder.append(docName).append(", pageNum=").append(pageNum).append(", docId=").append(docId).append(", type=").append(docType).append(", pages=").append(Arrays.toString(pages)).append("]");
        return stringbuilder.toString();
    }

    /**
     * A null array sets pageNum to 0, and a 3-element array sets it to 3; a later setPageNum call
     * overrides this count.
     */
    public void setPages(PageInfo apageinfo[])
    {
        int i;
        if (apageinfo == null)
        {
            i = 0;
        } else
        {
            i = apageinfo.length;
        }
        pageNum = i;
        pages = apageinfo;
    }

    public void setPageNum(int i)
    {
        pageNum = i;
    }

    public void setDocType(int i)
    {
        docType = i;
    }

    public int getDocId()
    {
        return docId;
    }

    public void setDocId(int i)
    {
        docId = i;
    }
}
