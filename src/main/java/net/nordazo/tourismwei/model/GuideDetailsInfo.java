/*
 * Read-only guide profile, Serializable so the whole record can be handed to another screen.
 * Counts, score and price are all text and need parsing for arithmetic.
 */
package net.nordazo.tourismwei.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A guide's details. tag, guide_schedule and guide_honor are lists of text lines.
 */
public class GuideDetailsInfo implements Serializable {
	private String id;
	private String name;
	private String gender;
	private String avatar;
	private String score;
	private String price;
	/**
	 * The four count fields are numbers sent as text, for example "12". Parse them before
	 * comparing, since "9" sorts after "12" as text.
	 */
	private String add_date_count;
	private String bbs_count;
	private String order_count;
	private String fans_count;
	private String description;
	/**
	 * Each list is null when the reply omits it, and each element is one line to show.
	 */
	private ArrayList<String> tag;
	private ArrayList<String> guide_schedule;
	private ArrayList<String> guide_honor;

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

	public String getAdd_date_count() {
		return add_date_count;
	}

	public String getBbs_count() {
		return bbs_count;
	}

	public String getOrder_count() {
		return order_count;
	}

	public String getFans_count() {
		return fans_count;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<String> getTag() {
		return tag;
	}

	public ArrayList<String> getGuide_schedule() {
		return guide_schedule;
	}

	public ArrayList<String> getGuide_honor() {
		return guide_honor;
	}

}
