/*
 * One scenic spot row; total stays text, and getTag returns the stored list itself, so a caller's
 * edits change this object.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * A scenic spot with voice guides: total is the number of guide points, tag up to three labels.
 */
public class VoiceListInfo {
	private String id;
	private String name;
	private String picpath;
	private String total;
	private ArrayList<String> tag;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicpath() {
		return picpath;
	}

	public String getTotal() {
		return total;
	}

	public ArrayList<String> getTag() {
		return tag;
	}
}
