/*
 * Mutable summary of one scenic-spot order with the same identifier, date, price and count fields
 * as the detailed order record. Instead of nested records it carries the scenic and route names
 * and a picture path as strings, and it has no passenger list or contact data. Each accessor
 * stores or returns its field unchanged.
 */
package net.nordazo.tourismwei.model;

public class ScenicOrderInfo {

	private String id;
	private String order_NO;
	private String scenic_id;
	private String route_id;
	private String status;
	private String access_date;
	private String adult_price;
	private String adult_count;
	private String child_price;
	private String child_count;
	/**
	 * The total is stored as given and never derived from the adult and child prices and counts,
	 * so a caller must keep them consistent.
	 */
	private String price_sum;
	private String status_name;
	/**
	 * Names are plain strings carried with the order, not looked up from scenic_id or route_id by
	 * this class.
	 */
	private String scenic_name;
	private String route_name;
	/**
	 * The path is kept as an opaque string, and nothing here resolves or checks it.
	 */
	private String picpath;
	
	public String getRoute_id() {
		return route_id;
	}

	public void setRoute_id(String route_id) {
		this.route_id = route_id;
	}

	public String getRoute_name() {
		return route_name;
	}

	public void setRoute_name(String route_name) {
		this.route_name = route_name;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_NO() {
		return order_NO;
	}

	public void setOrder_NO(String order_NO) {
		this.order_NO = order_NO;
	}

	public String getScenic_id() {
		return scenic_id;
	}

	public void setScenic_id(String scenic_id) {
		this.scenic_id = scenic_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAccess_date() {
		return access_date;
	}

	public void setAccess_date(String access_date) {
		this.access_date = access_date;
	}

	public String getAdult_price() {
		return adult_price;
	}

	public void setAdult_price(String adult_price) {
		this.adult_price = adult_price;
	}

	public String getAdult_count() {
		return adult_count;
	}

	public void setAdult_count(String adult_count) {
		this.adult_count = adult_count;
	}

	public String getChild_price() {
		return child_price;
	}

	public void setChild_price(String child_price) {
		this.child_price = child_price;
	}

	public String getChild_count() {
		return child_count;
	}

	public void setChild_count(String child_count) {
		this.child_count = child_count;
	}

	public String getPrice_sum() {
		return price_sum;
	}

	public void setPrice_sum(String price_sum) {
		this.price_sum = price_sum;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public String getScenic_name() {
		return scenic_name;
	}

	public void setScenic_name(String scenic_name) {
		this.scenic_name = scenic_name;
	}

	
	
}
