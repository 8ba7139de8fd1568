/*
 * Status-and-message reply with no payload. Both fields keep their Java defaults, 0 and null, if
 * the reply lacks them.
 */
package net.nordazo.tourismwei.model;

/**
 * The reply of an action that returns no data (add, change, delete, follow): status 1 is success,
 * info is the server's message.
 */
public class BaseListResult {
	private int status;
	private String info;

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}
}
