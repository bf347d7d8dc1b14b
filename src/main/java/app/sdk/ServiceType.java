/*
 * Deprecated constants reuse the values of WEBCAST and TRAINING, and getValue returns each
 * constant's string.
 */
package app.sdk;

public enum ServiceType {
	@Deprecated
	ST_CASTLINE("webcast"),
	@Deprecated
	ST_MEETING("meeting"),
	@Deprecated
	ST_TRAINING("training"),
	WEBCAST("webcast"),
	TRAINING("training"),;

	public String value;

	private ServiceType(String v) {
		this.value = v;
	}

	public String getValue() {
		return this.value;
	}

}
