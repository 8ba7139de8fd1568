/*
 * Mutable record of one scenic-spot ticket order with its full details. It holds identifiers,
 * visit date, adult and child prices and counts, guide fields, contact data, QR code fields,
 * nested scenic and route records, and a passenger list. All values are strings or object
 * references stored and returned unchanged by getter and setter pairs. Nothing here computes or
 * checks price_sum against the prices and counts.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

public class ScenicOrderDetailsInfo {

	private String id;
	private String order_NO;
	private String scenic_id;
	private String route_id;
	private String status;
	private String access_date;
	/**
	 * Prices and counts are strings, so a total such as 2 adults at 50 plus 1 child at 30, giving
	 * 130, must be parsed and worked out by the caller, because this class never recomputes
	 * price_sum.
	 */
	private String adult_price;
	private String adult_count;
	private String child_price;
	private String child_count;
	private String price_sum;
	private String guide_price;
	/**
	 * is_guide is a string rather than a boolean, and guide_price is stored independently of it.
	 */
	private String is_guide;
	private String name;
	private String order_phone;
	private String add_time;
	/**
	 * The field name starts with capitals, so setIDno takes a parameter named iDno and assigns
	 * without the this qualifier. The field is still the target because the differently cased
	 * parameter does not shadow it.
	 */
	private String IDno;
	private String qrcode_path;
	private String qrcode_code;
	private ScenicInfo scenic;
	private RouteInfo route;
	/**
	 * getPassenger returns this same list instance, so edits made through it change this order,
	 * and it is null until setPassenger is called.
	 */
	private ArrayList<ContactsInfo> passenger;
	/**
	 * Kept apart from status, with no mapping between the two values in this class.
	 */
	private String status_name;

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public String getGuide_price() {
		return guide_price;
	}

	public void setGuide_price(String guide_price) {
		this.guide_price = guide_price;
	}

	public ArrayList<ContactsInfo> getPassenger() {
		return passenger;
	}

	public void setPassenger(ArrayList<ContactsInfo> passenger) {
		this.passenger = passenger;
	}

	public String getQrcode_code() {
		return qrcode_code;
	}

	public void setQrcode_code(String qrcode_code) {
		this.qrcode_code = qrcode_code;
	}

	public String getQrcode_path() {
		return qrcode_path;
	}

	public void setQrcode_path(String qrcode_path) {
		this.qrcode_path = qrcode_path;
	}

	public String getRoute_id() {
		return route_id;
	}

	public void setRoute_id(String route_id) {
		this.route_id = route_id;
	}

	public RouteInfo getRoute() {
		return route;
	}

	public void setRoute(RouteInfo route) {
		this.route = route;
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

	public String getIs_guide() {
		return is_guide;
	}

	public void setIs_guide(String is_guide) {
		this.is_guide = is_guide;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrder_phone() {
		return order_phone;
	}

	public void setOrder_phone(String order_phone) {
		this.order_phone = order_phone;
	}

	public String getIDno() {
		return IDno;
	}

	public void setIDno(String iDno) {
		IDno = iDno;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public ScenicInfo getScenic() {
		return scenic;
	}

	public void setScenic(ScenicInfo scenic) {
		this.scenic = scenic;
	}

}
