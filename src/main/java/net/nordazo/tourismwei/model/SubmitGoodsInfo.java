/*
 * Built by callers, not parsed: the constructor sets the goods id and quantity, and setters add
 * the display fields and the cart id afterwards. The quantity is kept as text.
 */
package net.nordazo.tourismwei.model;

/**
 * One goods line of an order as sent to the server: the goods id and the quantity, with the
 * name, picture and price shown on the confirmation screen.
 */
public class SubmitGoodsInfo {
	/**
	 * No getter exists, so only reflective serialization of the whole object reads this field.
	 */
	private String goods_id;
	private String total;
	private String name;
	private String picpath;
	private String price;
	private String cart_id;

	public SubmitGoodsInfo(String goods_id, String total) {
		this.goods_id = goods_id;
		this.total = total;
	}

	public String getTotal() {
		return total;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * cart_id has only a setter and stays null unless it is called.
	 */
	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}
}
