/*
 * Read-only record of one activity sign-up, holding the signer's name, mobile and ic and the
 * activity's picture path.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * One signed-up activity. Times are shown as sent; itemid lists the chosen item names.
 */
public class ActiveDetailsInfo {
	private String aname;
	private String begin_time;
	private String end_time;
	private String name;
	private String mobile;
	private String ic;
	private String picpath;
	/**
	 * Held as a list, so one sign-up can carry several chosen items; it is null when the reply
	 * omits the key.
	 */
	private ArrayList<String> itemid;

	public String getAname() {
		return aname;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getIc() {
		return ic;
	}

	public String getPicpath() {
		return picpath;
	}

	public ArrayList<String> getItemid() {
		return itemid;
	}

}
