/*
 * Read-only url, title and intro filled reflectively from the page's JSON; missing keys stay null.
 */
package net.nordazo.tourismwei.model;

/**
 * What the web page asks to share, read from its JSON.
 */
public class ShareInfo {
	private String url;
	private String title;
	private String intro;

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getIntro() {
		return intro;
	}
}
