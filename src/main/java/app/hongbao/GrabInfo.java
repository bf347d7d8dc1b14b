/*
 * Carries one grab record: a user's id and name, a grab time, an amount and a best flag.
 * HongbaoEventHandler receives it singly in onHongbaoGrabbed and in arrays from the grab-list
 * query, and logs it through toString, which labels the flag isBest.
 */
package app.hongbao;

public class GrabInfo {
	
	public long userId;
	public String userName;
	public int grabTime;
	public int money;
	public boolean best;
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
	public int getGrabTime() {
		return grabTime;
	}
	public void setGrabTime(int grabTime) {
		this.grabTime = grabTime;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public boolean isBest() {
		return best;
	}
	public void setBest(boolean best) {
		this.best = best;
	}
	@Override
	public String toString() {
		return "GrabInfo [userId=" + userId
				+ ", userName=" + userName + ", grabTime=" + grabTime
				+ ", money=" + money + ", isBest=" + best + "]";
	}

}
