/*
 * Mutable record of one hotel order, holding its identifiers, stay dates, counts, total price,
 * contact details and status as strings, plus nested hotel and room records. Each field is read
 * and written through a getter and setter that store or return the value unchanged, with no
 * parsing, validation or cross-field checks. Nothing ties hotel_id to the hotel record or room_id
 * to hotel_room, since each is set on its own.
 */
package net.nordazo.tourismwei.model;

public class HotelOrderDetailsInfo {

	private String id;
	private String order_NO;
	private String hotel_id;
	private String room_id;
	private String status;
	private String access_date;
	private String leave_date;
	/**
	 * Counts and the price total are kept as text, so callers that do arithmetic must parse them
	 * and handle null or non-numeric values themselves.
	 */
	private String room_count;
	private String days_count;
	private String price_sum;
	private String name;
	private String order_phone;
	private String add_time;
	private String type;
	/**
	 * Held separately from status and never derived from it here, so the two can disagree if only
	 * one of them is set.
	 */
	private String status_name;
	private HotelInfo hotel;
	private HotelRoomInfo hotel_room;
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
	public String getHotel_id() {
		return hotel_id;
	}
	public void setHotel_id(String hotel_id) {
		this.hotel_id = hotel_id;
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
	public String getLeave_date() {
		return leave_date;
	}
	public void setLeave_date(String leave_date) {
		this.leave_date = leave_date;
	}
	public String getRoom_id() {
		return room_id;
	}
	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
	public String getRoom_count() {
		return room_count;
	}
	public void setRoom_count(String room_count) {
		this.room_count = room_count;
	}
	public String getDays_count() {
		return days_count;
	}
	public void setDays_count(String days_count) {
		this.days_count = days_count;
	}
	public String getPrice_sum() {
		return price_sum;
	}
	public void setPrice_sum(String price_sum) {
		this.price_sum = price_sum;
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
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public HotelInfo getHotel() {
		return hotel;
	}
	public void setHotel(HotelInfo hotel) {
		this.hotel = hotel;
	}
	public HotelRoomInfo getHotel_room() {
		return hotel_room;
	}
	public void setHotel_room(HotelRoomInfo hotel_room) {
		this.hotel_room = hotel_room;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStatus_name() {
		return status_name;
	}
	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}
	
	
}
