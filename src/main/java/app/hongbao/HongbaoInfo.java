/*
 * Holds one hongbao as reported by the SDK: id, user id and name, count and money totals with
 * their remaining amounts, time limit, type, creation time, comment, state, and a toUser id and
 * name. HongbaoEventHandler receives it alone in onHongbaoComing and in arrays from the list
 * query, and logs it through toString. Every field is public and also has a getter and setter, so
 * either form may be used to read or fill it.
 */
package app.hongbao;

public class HongbaoInfo {
	public String hongbaoId;
	public long userId;
	public String userName;
	public int moneySum;
	public int count;
	public int timeLimit;
	public int type;
	public int createTime;
	public String comment;
	/**
	 * count and moneySum sit beside leftCount and leftMoney; nothing here keeps the pairs in step,
	 * so whoever fills the object sets each value.
	 */
	public int state;
	public int leftCount;
	public int leftMoney;
	public long toUser;
	public String toUserName;


	public String getHongbaoId() {
		return hongbaoId;
	}
	public void setHongbaoId(String hongbaoId) {
		this.hongbaoId = hongbaoId;
	}


	public int getCreateTime() {
		return createTime;
	}
	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}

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

	
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getTimeLimit() {
		return timeLimit;
	}
	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getMoneySum() {
		return moneySum;
	}
	public void setMoneySum(int moneySum) {
		this.moneySum = moneySum;
	}

	public int getLeftCount() {
		return leftCount;
	}
	public void setLeftCount(int leftCount) {
		this.leftCount = leftCount;
	}
	public int getLeftMoney() {
		return leftMoney;
	}
	public void setLeftMoney(int leftMoney) {
		this.leftMoney = leftMoney;
	}
	public long getToUser() {
		return toUser;
	}
	public void setToUser(long toUser) {
		this.toUser = toUser;
	}
	public String getToUserName() {
		return toUserName;
	}
	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}
	@Override
	public String toString() {
		// The creation time is logged under the label createtime, not createTime.
		return "HongbaoInfo [hongbaoId=" + hongbaoId + ", userId=" + userId
				+ ", userName=" + userName + ", moneySum=" + moneySum
				+ ", count=" + count + ", timeLimit=" + timeLimit + ", type="
				+ type + ", createtime=" + createTime + ", comment=" + comment
				+ ", state=" + state + ", leftCount=" + leftCount
				+ ", leftMoney=" + leftMoney + ", toUser=" + toUser
				+ ", toUserName=" + toUserName + "]";
	}
	
}
