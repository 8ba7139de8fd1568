/*
 * Mutable per-shop part of a submission, holding a shop id, a note, a price total, postage fields,
 * a name and a list of goods submission records.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

public class SubmitShopInfo {
	private String shop_id;
	private String note;
	private String price_sum;
	private String postage;
	private String name;
	private String postage_name;

	private ArrayList<SubmitGoodsInfo> goods;

	/**
	 * The only constructor sets shop_id, note, price_sum and goods. name, postage and postage_name
	 * stay null until their setters run, and the class has no no-argument constructor.
	 */
	public SubmitShopInfo(String shop_id, String note, String price_sum,
			ArrayList<SubmitGoodsInfo> goods) {
		// Explicit call to Object's constructor, which would happen implicitly anyway.
		super();
		this.shop_id = shop_id;
		this.note = note;
		this.price_sum = price_sum;
		this.goods = goods;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPostage_name() {
		return postage_name;
	}

	public void setPostage_name(String postage_name) {
		this.postage_name = postage_name;
	}

	public String getPostage() {
		return postage;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

	public String getPrice_sum() {
		return price_sum;
	}

	public void setPrice_sum(String price_sum) {
		this.price_sum = price_sum;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public ArrayList<SubmitGoodsInfo> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<SubmitGoodsInfo> goods) {
		this.goods = goods;
	}

}
