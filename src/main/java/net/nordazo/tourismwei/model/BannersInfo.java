/*
 * Read-only record of one banner: four text fields with getters only, so the values stay as the
 * reply sent them.
 */
package net.nordazo.tourismwei.model;

/**
 * A home banner picture. An empty link_url makes a tap open the picture set of id instead.
 */
public class BannersInfo {
	private String id;
	private String title;
	private String picpath;
	private String link_url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicpath() {
		return picpath;
	}

	public String getLink_url() {
		return link_url;
	}

}
