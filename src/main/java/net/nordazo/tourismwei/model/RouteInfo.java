/*
 * Read-only route summary of three text fields, filled reflectively from JSON; absent keys stay
 * null.
 */
package net.nordazo.tourismwei.model;

public class RouteInfo {
	private String name;
	private String begin_time;
	private String picpath;

	public String getName() {
		return name;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getPicpath() {
		return picpath;
	}
}
