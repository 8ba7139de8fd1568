/*
 * Member record filled reflectively from JSON and stored back as JSON, so any field added here is
 * kept in the stored copy without extra code. The password is the only field callers can change
 * after parsing, through its setter.
 */
package net.nordazo.tourismwei.model;

/**
 * The signed-in member. It is also stored as JSON under "personInfo", so every field here
 * survives that round trip. All values are text.
 */
public class LoginInfo {
	private String id;
	private String username;
	private String password;
	private String phone;
	private String type;
	private String name;
	private String nickname;
	/**
	 * The capitalised name is the JSON key it is filled from, so renaming the field would leave it
	 * null.
	 */
	private String IDno;
	private String gender;
	private String area;
	private String avatar;
	private String follow;
	private String fans;
	private String news_role;
	private String supervise_type;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Replaces the parsed value in place; the change is carried into any JSON written from this
	 * object afterwards.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getIDno() {
		return IDno;
	}

	public String getGender() {
		return gender;
	}

	public String getArea() {
		return area;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getFollow() {
		return follow;
	}

	public String getFans() {
		return fans;
	}

	public String getNews_role() {
		return news_role;
	}

	public String getSupervise_type() {
		return supervise_type;
	}

}
