/*
 * Receives player events: lifecycle and status changes, title, notice and message text, progress
 * as total and current, video size with rotation and flip, DocInfo track lists with the current
 * index, and raw video, audio and packet payloads.
 */
package media.player;

import app.live.DocInfo;

public interface MediaEventListener {
	void onStop();
	void onTitle(String title);
	void onTimeout(int timeout);
	void onStatus(int status);
	void onProgress(int total, int current);
	void onNotice(String notice);
	void onReady(boolean isReady);

	void onVideoSizeChanged(int rotation,int width,int height,boolean vertFlip);

	void onMessage(int type, String msg);

	void onTracksChanged(DocInfo[] tracks, int currentIndex);

    void onDataReceived(int uid, byte[] buf, int offset, int width, int height, String nick);

	void onStreamInfo(int videoCount, boolean audioEnable, int uid1, DocInfo[] dis, int uid2, boolean mirror);

	public void onVideoData(int width, byte[] data, int dataLen, int offetX, int offetY);

	void onAudioData(int type, byte[] data, int size);

	void onPacket(int uid, byte[] data, int size, short lable);
}
