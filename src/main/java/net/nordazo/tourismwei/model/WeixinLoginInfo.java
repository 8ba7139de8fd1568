/*
 * Holds the WeChat token reply; expires_in is a count, so the expiry moment is the receive time
 * plus that many seconds.
 */
package net.nordazo.tourismwei.model;

/**
 * WeChat access token reply; expires_in is in seconds.
 */
public class WeixinLoginInfo {
	private String access_token;
	private int expires_in;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public int getExpires_in() {
		return expires_in;
	}

	public String getOpenid() {
		return openid;
	}
}
