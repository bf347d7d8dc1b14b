/*
 * Holds one tip entry: a user's id and name with an int total. Arrays of it reach
 * HongbaoEventHandler from the top-list query and are passed on to the tip listener unchanged.
 */
package app.hongbao;

public class TipInfo {
	public long userId;
	public String userName;
	/**总打赏金额*/
	public int total;
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	@Override
	public String toString() {
		return "TipInfo [userId=" + userId + ", userName=" + userName
				+ ", total=" + total + "]";
	}
}
