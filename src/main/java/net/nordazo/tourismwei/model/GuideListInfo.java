/*
 * Read-only guide row with all fields as text. score needs Float.parseFloat, so "4.5" gives 4.5f,
 * and a null or non-numeric score throws there.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * A guide in the list; gender is "1" for male and score parses as a float.
 */
public class GuideListInfo {
	private String id;
	private String name;
	private String gender;
	private String avatar;
	private String score;
	private String price;
	private String order_count;
	/**
	 * The guide's tags, one text each; null when absent.
	 */
	private ArrayList<String> tag;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGender() {
		return gender;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getScore() {
		return score;
	}

	public String getPrice() {
		return price;
	}

	public String getOrder_count() {
		return order_count;
	}

	public ArrayList<String> getTag() {
		return tag;
	}

}
