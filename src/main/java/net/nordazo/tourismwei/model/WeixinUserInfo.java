/*
 * Holds a WeChat profile; sex is the only field with a setter, so a caller can overwrite the code
 * after reading it.
 */
package net.nordazo.tourismwei.model;

/**
 * WeChat user profile; sex is "1" male, "2" female, "0" unknown.
 */
public class WeixinUserInfo {
	private String nickname;
	private String headimgurl;
	private String sex;

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
