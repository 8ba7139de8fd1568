/*
 * Read-only details record filled reflectively from JSON and written whole into an Intent extra.
 * Only can_buy is numeric, so a missing key leaves it 0, which counts as not on sale, while every
 * text field stays null. Coordinates, prices, times and counts are text that callers parse.
 */
package net.nordazo.tourismwei.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A scenic spot or line in full. Serializable because the booking screens receive it as an
 * Intent extra. can_buy is 1 when tickets are sold; prices and the rest are text.
 */
public class ScenicSpotDetailsInfo implements Serializable {
	private String id;
	private String name;
	private ArrayList<String> picpath;
	private String star;
	private String score;
	private String good_count;
	private String month_sales;
	private String address;
	private String distance;
	/**
	 * lat and lng are text, so map use needs parsing first, turning "30.5" into 30.5; a null or
	 * malformed value makes Double.parseDouble throw.
	 */
	private String lat;
	private String lng;
	private String tel;
	private String begin_time;
	private String end_time;
	private String access_intro;
	private String notice;
	private String adult_price;
	private String child_price;
	/**
	 * An int, unlike the flags below: test can_buy == 1 here, while has_collect and has_guide are
	 * compared as text.
	 */
	private int can_buy;
	private String has_collect;
	private String has_guide;
	/**
	 * guide_id and guide_price go with has_guide and stay null when the reply omits them.
	 */
	private String guide_id;
	private String guide_price;
	private String agency_id;
	private String agency_name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getPicpath() {
		return picpath;
	}

	public String getStar() {
		return star;
	}

	public String getScore() {
		return score;
	}

	public String getGood_count() {
		return good_count;
	}

	public String getMonth_sales() {
		return month_sales;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getTel() {
		return tel;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getAccess_intro() {
		return access_intro;
	}

	public String getNotice() {
		return notice;
	}

	public String getAdult_price() {
		return adult_price;
	}

	public String getChild_price() {
		return child_price;
	}

	public int getCan_buy() {
		return can_buy;
	}

	public String getHas_collect() {
		return has_collect;
	}

	public String getHas_guide() {
		return has_guide;
	}

	public String getGuide_id() {
		return guide_id;
	}

	public String getGuide_price() {
		return guide_price;
	}

}
