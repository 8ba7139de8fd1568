/*
 * status is an int, so a missing value reads as 0 and counts as failure; result is null when a
 * reply carries no member.
 */
package net.nordazo.tourismwei.model;

/**
 * Reply of log-in, register and /Ucenter/getMember: status 1 with the member in result;
 * otherwise info holds the message to show.
 */
public class LoginData {
	private int status;
	private String info;
	private LoginInfo result;

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public LoginInfo getResult() {
		return result;
	}

}
