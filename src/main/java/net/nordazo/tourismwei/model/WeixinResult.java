/*
 * info carries the server's text beside the status code; the pay fields sit in the nested
 * WeixinInfo.
 */
package net.nordazo.tourismwei.model;

/**
 * Server reply of the WeChat pay order: status 1 means success, result holds the fields
 * that go into the pay request.
 */
public class WeixinResult {
	private int status;
	private String info;
	private WeixinInfo result;

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public WeixinInfo getResult() {
		return result;
	}
}
