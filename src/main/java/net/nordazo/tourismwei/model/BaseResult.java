/*
 * Like BaseListResult but with a single text result. Read result only when status is 1, since it
 * may be absent otherwise.
 */
package net.nordazo.tourismwei.model;

/**
 * A reply whose result is one text, e.g. the signed order string of /Ucenter/addPay: status 1 is
 * success, info is the server's message.
 */
public class BaseResult {
	private int status;
	private String info;
	private String result;

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public String getResult() {
		return result;
	}
}
