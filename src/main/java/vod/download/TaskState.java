package vod.download;

/** A download task's state; the value is what VodDownloadEntity.status and the listener carry. */
public enum TaskState {

	WAIT(0),
	/**
	 * BEGIN means handed to the worker; START means the site's answer was accepted.
	 */
	BEGIN(1),
	START(2),
	PAUSE(3),
	FINISH(4),
	ERROR(5);

	private int value;

	TaskState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
