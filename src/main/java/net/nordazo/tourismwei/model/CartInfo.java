/*
 * Plain mutable holder grouping one shop record, a selection flag and that shop's list of goods
 * records.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

public class CartInfo {
	private boolean selected;
	private ShopInfo shop;
	/**
	 * Null until set, and getGoods_list hands back this same list, so edits a caller makes to it
	 * change this object.
	 */
	private ArrayList<GoodsInfo> goods_list;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ShopInfo getShop() {
		return shop;
	}

	public void setShop(ShopInfo shop) {
		this.shop = shop;
	}

	public ArrayList<GoodsInfo> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<GoodsInfo> goods_list) {
		this.goods_list = goods_list;
	}

}
