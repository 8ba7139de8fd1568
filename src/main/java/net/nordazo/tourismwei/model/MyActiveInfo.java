/*
 * Read-only activity entry filled reflectively from JSON; begin_time and end_time are text as
 * sent, and itemid is a list of ids that is null when the key is missing.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

public class MyActiveInfo {
	private String id;
	private String name;
	private String begin_time;
	private String end_time;
	private String picpath;
	private ArrayList<String> itemid;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getPicpath() {
		return picpath;
	}

	public ArrayList<String> getItemid() {
		return itemid;
	}
}
