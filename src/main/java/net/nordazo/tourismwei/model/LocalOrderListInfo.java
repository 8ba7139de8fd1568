/*
 * Mutable record for one order of goods from a shop. It carries the order's identifiers, status,
 * total price, add time and express number as strings, together with the goods list, the shop
 * record and the address record. Each field has a getter and setter that store or return the value
 * as given.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

public class LocalOrderListInfo {
	private String id;
	private String order_NO;
	private String shop_id;
	private String status;
	private String price_sum;
	private String status_name;
	private String add_time;
	private String express_NO;
	
	public String getExpress_NO() {
		return express_NO;
	}
	public void setExpress_NO(String express_NO) {
		this.express_NO = express_NO;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	/**
	 * These fields are declared between the accessors, which has no effect on behaviour. The list
	 * is returned as is, not copied, and stays null until setGoods is called.
	 */
	private ArrayList<GoodsInfo> goods;
	private ShopInfo shop;
	private AddressListInfo addr;
	
	public AddressListInfo getAddr() {
		return addr;
	}
	public void setAddr(AddressListInfo addr) {
		this.addr = addr;
	}
	public String getStatus_name() {
		return status_name;
	}
	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getOrder_NO() {
		return order_NO;
	}
	public void setOrder_NO(String order_NO) {
		this.order_NO = order_NO;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPrice_sum() {
		return price_sum;
	}
	public void setPrice_sum(String price_sum) {
		this.price_sum = price_sum;
	}
	public ArrayList<GoodsInfo> getGoods() {
		return goods;
	}
	public void setGoods(ArrayList<GoodsInfo> goods) {
		this.goods = goods;
	}
	public ShopInfo getShop() {
		return shop;
	}
	public void setShop(ShopInfo shop) {
		this.shop = shop;
	}
	
	
	
}
