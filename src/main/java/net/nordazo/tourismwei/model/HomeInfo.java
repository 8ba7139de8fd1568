/*
 * Read-only channel item. picpath is a list, so one item may have several pictures or none, and
 * link_url is kept as sent.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * An item of an /Info/channel list: hit is its caption, picpath its pictures.
 */
public class HomeInfo {
	private String id;
	private String hit;
	private String link_url;
	private ArrayList<String> picpath;

	public String getId() {
		return id;
	}

	public String getHit() {
		return hit;
	}

	public String getLink_url() {
		return link_url;
	}

	public ArrayList<String> getPicpath() {
		return picpath;
	}

}
