/*
 * Read-only goods details filled reflectively from JSON, with a list of picture paths and the
 * nested shop. It can be serialized into an Intent only because every field is a String, an
 * ArrayList of Strings or a ShopInfo, which is Serializable too.
 */
package net.nordazo.tourismwei.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Goods details; price and freight are text that callers parse. Carried to the order screen.
 */
public class LocalDetailsInfo implements Serializable {
	private String id;
	private String shop_id;
	private String name;
	private String price;
	private String score;
	private String good_count;
	private String month_sales;
	private String freight;
	private String freight_name;
	private String link_url;
	/**
	 * Several picture paths, unlike the single path of list entries; null when absent.
	 */
	private ArrayList<String> picpath;
	/**
	 * Must stay Serializable, or writing this object out throws NotSerializableException.
	 */
	private ShopInfo shop;

	public String getId() {
		return id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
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

	public String getFreight() {
		return freight;
	}

	public String getFreight_name() {
		return freight_name;
	}

	public String getLink_url() {
		return link_url;
	}

	public ArrayList<String> getPicpath() {
		return picpath;
	}

	public ShopInfo getShop() {
		return shop;
	}

}
