/*
 * Article filled reflectively from JSON, with setters for title, intro and link so callers can
 * also build one by hand. Serialization works because every field is a String or an ArrayList of
 * Strings; hit is text and picpath is null when absent.
 */
package net.nordazo.tourismwei.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A news or discount article. Serializable because WebActivity receives it as an Intent extra.
 */
public class TourismInfo implements Serializable {
	private String title;
	private String intro;
	private String link_url;
	private String hit;
	private ArrayList<String> picpath;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getHit() {
		return hit;
	}

	public ArrayList<String> getPicpath() {
		return picpath;
	}
}
