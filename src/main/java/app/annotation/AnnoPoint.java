/*
 * Mutable float coordinate pair; the int constructor widens its arguments to float.
 */
package app.annotation;

public class AnnoPoint {
	public float x;
	public float y;

	public AnnoPoint() {
	}
	
	public AnnoPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public AnnoPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "AnnoFPoint [x=" + x + ", y=" + y + "]";
	}
}
