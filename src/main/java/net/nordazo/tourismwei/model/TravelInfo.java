/*
 * One row of a travel agency list; score stays text, so numeric use needs parsing.
 */
package net.nordazo.tourismwei.model;

public class TravelInfo {
	private String id;
	private String name;
	private String picpath;
	private String score;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicpath() {
		return picpath;
	}

	public String getScore() {
		return score;
	}
}
