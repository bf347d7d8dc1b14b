/*
 * Holds one courseware page entry (its timestamp, page title, document name, page number, id and
 * type) with plain getters and setters, and orders entries by timestamp.
 */
package app.chapter;

public class ChapterInfo implements Comparable<ChapterInfo>{
    /**
     * 课件页内的时间戳。
     */
    public int pageTimeStamp;
    /**
     * 课件页名称，如ppt的某一页的名称等。
     */
    public String pageTitle;
    /**
     * 课件名称，如ppt的名称等。
     */
    public String docName;

    /**
     * 该课件页在课件里的页码。
     */
    public int docPageNum;
    /**
     * 该课件页的ID号
     */
    public int docId;
    /**
     * 该课件文件的类型。<br>
     */
    public int docType;

    

    public ChapterInfo() {
    }

    

    

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setDocPageNum(int docPageNum) {
        this.docPageNum = docPageNum;
    }



    public int getPageTimeStamp() {
        return pageTimeStamp;
    }

    public void setPageTimeStamp(int pageTimeStamp) {
        this.pageTimeStamp = pageTimeStamp;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getDocName() {
        return docName;
    }

    public int getDocPageNum() {
        return docPageNum;
    }

    /**
     * 获取课件页的ID号
     * 
     * @return 课件页ID号
     */
    public int getDocId() {
        return docId;
    }

    /**
     * 获取课件的文件类型
     * 
     * @return 课件类型
     */
    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    @Override
    public String toString() {

        // String concatenation prints a null pageTitle or docName as null.
        return "ChapterInfo [pageTimeStamp=" + pageTimeStamp + ", pageTitle=" + pageTitle + ", docName=" + docName
                + ", docPageNum=" + docPageNum + ", docId=" + docId + ", docType=" + docType + "]";
    }



	@Override
	public int compareTo(ChapterInfo another) {
		// Orders by pageTimeStamp ascending: an entry at 5 against one at 9 gives a negative
		// result, so a sort puts it first. Equal stamps give 0 whatever the other fields hold.
		// Comparing boxed values rather than subtracting avoids overflow for stamps of opposite
		// sign.
		return  Integer.valueOf(this.getPageTimeStamp()).compareTo(Integer.valueOf(another.getPageTimeStamp()));
	}

    
}
