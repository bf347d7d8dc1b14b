/*
 * Playback speeds, each paired with a code from 0 for normal up to 8, which toString embeds.
 */
package media.player;

public enum PlaySpeed {

	SPEED_NORMAL(0),
	SPEED_125(1),
	SPEED_150(2),
	SPEED_175(3),
	SPEED_200(4),
	SPEED_250(5),
	SPEED_300(6),
	SPEED_350(7),
	SPEED_400(8);

	private int value;

	PlaySpeed(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "PlaySpeed speed = " + value;
	}
}
