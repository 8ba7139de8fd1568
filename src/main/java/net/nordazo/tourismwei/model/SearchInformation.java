/*
 * Read-only search result of title, intro, link and picture, all text, filled reflectively from
 * JSON and null when absent.
 */
package net.nordazo.tourismwei.model;

public class SearchInformation {
	private String title;
	private String intro;
	private String link_url;
	private String picpath;

	public String getTitle() {
		return title;
	}

	public String getIntro() {
		return intro;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getPicpath() {
		return picpath;
	}
}
