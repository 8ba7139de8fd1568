/*
 * status is an int, so a missing one reads as 0; result is a RegisterInfo, null when the reply has
 * none.
 */
package net.nordazo.tourismwei.model;

/**
 * Server reply of the register, SMS and password calls: status 1 means success, info is
 * the message shown either way.
 */
public class RegisterData {
	private int status;
	private String info;
	private RegisterInfo result;

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public RegisterInfo getResult() {
		return result;
	}
}
