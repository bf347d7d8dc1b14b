/*
 * Annotation with no visible form that carries a removedId beside the base fields. draw does
 * nothing and hitTest always returns false, so it never renders or gets picked. Equality and
 * hashing use only id.
 */
package app.annotation;

import android.graphics.Canvas;
import android.graphics.Matrix;

public class AnnoShape extends AnnoBase {
	
	public long removedId;
	
	public AnnoShape() {
		setType(3);
	}
	
	public void setRemovedId(long removedId) {
		this.removedId = removedId;
	}
	
	public long getRemovedId() {
		return removedId;
	}
	
	@Override
	public String toString() {
		return "AnnoCleaner [id=" + id + ", removedId=" + removedId
				+ ", filehandle=" + fileHandle + ", blockhandle=" + blockHandle + super.toString() + "]";
	}
	
	@Override
	public void draw(Canvas canvas, Matrix pm) {
		
	}
	
	@Override
	public boolean hitTest(float x, float y) {
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	/**
	 * Requires the exact same class, so a subclass instance with the same id is not equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AnnoShape other = (AnnoShape) obj;
		if (id != other.id)
			return false;
		return true;
	}
}
