/*
 * Single-field holder; info stays null when the reply omits it.
 */
package net.nordazo.tourismwei.model;

/**
 * info is the page URL; callers append the user id to it, so it ends with that parameter's name.
 */
public class ActiveInfo {
	private String info;

	public String getInfo() {
		return info;
	}

}
