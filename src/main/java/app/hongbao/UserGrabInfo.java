/*
 * Holds one grab from the self-grab query: the hongbao id with its grab time, amount, user id and
 * name, and a best flag. It has the same fields as GrabInfo plus hongbaoId. HongbaoEventHandler
 * forwards arrays of it from onHongbaoQuerySelfGrabList and logs them through toString, which
 * labels the flag isBest.
 */
package app.hongbao;

public class UserGrabInfo {
	public String hongbaoId;
	public int grabTime;
	public int money;
	public long userId;
	public String userName;
	public boolean best;

	public void setHongbaoId(String hongbaoId) {
		this.hongbaoId = hongbaoId;
	}

	public int getMoney() {
		return money;
	}
	public long getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public boolean isBest() {
		return best;
	}


	public void setGrabTime(int grabTime) {
		this.grabTime = grabTime;
	}

	public void setMoney(int money) {
		this.money = money;
	}



	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setBest(boolean best) {
		this.best = best;
	}

	@Override
	public String toString() {
		return "UserGrabInfo [hongbaoId=" + hongbaoId + ", grabTime="
				+ grabTime + ", money=" + money + ", userId=" + userId
				+ ", userName=" + userName + ", isBest=" + best + "]";
	}
	public String getHongbaoId() {
		return hongbaoId;
	}
	public int getGrabTime() {
		return grabTime;
	}
}
