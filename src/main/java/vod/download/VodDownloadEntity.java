/*
 * Mutable record of one download task: its id, URL, device uuid, state, size and progress, plus
 * descriptive and spare fields. Size, percent and status have synchronized accessors, so a thread
 * writing progress and one reading it share the object's monitor; the other accessors take no
 * lock. Status starts at the WAIT value, and isActive treats BEGIN and START as the running
 * states. clone gives a shallow copy through Object.clone.
 */
package vod.download;

public class VodDownloadEntity implements Cloneable {

	/**
	 * 下载任务id(vodId)
	 */
	public String downloadId = "";

	/**
	 * 下载地址
	 */
	public String downloadUrl = "";

	/**
	 * 设备uuid
	 */
	public String uuid = "";

	/**
	 * Holds the int value of a TaskState rather than the enum itself, so comparisons go through
	 * getValue().
	 */
	public int status = TaskState.WAIT.getValue();

	/**
	 * Kind codes for the source of a task; this class declares them but does not read them itself.
	 */
	public static class StatusConstants {
		/**
		 * 点播
		 */
		public static final int KIND_VOD = 0;

		/**
		 * 直播回放
		 */
		public static final int KIND_LIVE = 1;

		/**
		 * 文件点播
		 */
		public static final int KIND_FILE = 2;
	}

	/**
	 * 文件总大小
	 */
	public long totalLength;

	/**
	 * 下载百分比
	 */
	public int percent;

	/**
	 * 预留字段1
	 */
	public int reserved1;

	/**
	 * 预留字段2
	 */
	public int reserved2;

	/**
	 * 预留字段3
	 */
	public String reserved3 = "";

	/**
	 * 预留字段4
	 */
	public String reserved4 = "";

	/**
	 * sAddTime
	 */
	public String addTime = "";

	/**
	 * 暂停状态
	 */
	public int stopStatus = 0;

	/**
	 * vod主题
	 */
	public String vodSubject;

	/**
	 * 站点id
	 */
	public long siteId;

	/**
	 * 点播信息中的总长度
	 */
	public long fileLength;

	/**
	 * 服务器地址(含端口)
	 */
	public String serverUrl = "";

	/**
	 * 额外的信息(vod的信息点)
	 */
	public String extraInfo = "";

	/**
	 * 获取大小
	 */
	public synchronized long getTotalLength() {
		return totalLength;
	}

	/**
	 * 获取大小
	 */
	@Deprecated
	public synchronized long getLegacyTotalLength() {
		// Delegates to the synchronized getter; Java monitors are reentrant, so taking the same
		// object's lock again inside does not block.
		return getTotalLength();
	}

	public synchronized void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public synchronized int getPercent() {
		return percent;
	}

	@Deprecated
	public synchronized int getLegacyPercent() {
		return getPercent();
	}

	/**
	 * 设置下载百分比
	 * 
	 * @param percent
	 *            进度[0, 100]
	 */
	public synchronized void setPercent(int percent) {
		// The value is stored as given; nothing here clamps it to the documented range.
		this.percent = percent;
	}

	public synchronized int getStatus() {
		return status;
	}

	@Deprecated
	public synchronized int getLegacyStatus() {
		return getStatus();
	}

	/**
	 * Any int is stored, whether or not it matches a TaskState value.
	 */
	public synchronized void setStatus(int status) {
		this.status = status;
	}

	public String getDownloadId() {
		return downloadId;
	}

	/**
	 * 获取下载地址，为null时置为空串
	 */
	public String getDownloadUrl() {
		if (null == downloadUrl) {
			downloadUrl = "";
		}

		return downloadUrl;
	}

	public int getReserved1() {
		return reserved1;
	}

	public int getReserved2() {
		return reserved2;
	}

	public String getReserved3() {
		return reserved3;
	}

	public String getReserved4() {
		return reserved4;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getUuid() {
		return uuid;
	}

	public String getVodSubject() {
		return vodSubject;
	}

	/**
	 * 获取暂停状态
	 */
	public int getStopStatus() {
		return stopStatus;
	}

	public long getSiteId() {
		return siteId;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * 获取额外的信息(vod的信息点)
	 */
	public String getExtraInfo() {
		return extraInfo;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setReserved1(int reserved1) {
		this.reserved1 = reserved1;
	}

	public void setReserved2(int reserved2) {
		this.reserved2 = reserved2;
	}

	public void setReserved3(String reserved3) {
		this.reserved3 = reserved3;
	}

	public void setReserved4(String reserved4) {
		this.reserved4 = reserved4;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVodSubject(String vodSubject) {
		this.vodSubject = vodSubject;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * 设置暂停状态
	 */
	public void setStopStatus(int stopStatus) {
		this.stopStatus = stopStatus;
	}

	public void setSiteId(long siteId) {
		this.siteId = siteId;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies each field as is, so the copy shares the same String instances,
		// which are immutable.
		return super.clone();
	}

	@Override
	public String toString() {
		// Lists only the download, state and progress fields; siteId, fileLength, serverUrl and
		// extraInfo are left out.
		return "VodDownLoadEntity [downLoadId=" + downloadId + ", downLoadUrl="
				+ downloadUrl + ", UUID=" + uuid + ", nStatus=" + status + ", nLength="
				+ totalLength + ", nPercent=" + percent + ", nReserved1=" + reserved1
				+ ", nReserved2=" + reserved2 + ", sReserved3=" + reserved3
				+ ", sReserved4=" + reserved4 + ", sAddTime=" + addTime + ", vodSubject="
				+ vodSubject + ", nStopStatus=" + stopStatus + "]";
	}

	public boolean isActive() {
		// Each getStatus call takes the lock on its own, so the two reads are separate; a status
		// of WAIT gives false.
		if (getStatus() == TaskState.BEGIN.getValue() || getStatus() == TaskState.START.getValue()) {
			return true;
		}

		return false;
	}
}
