/*
 * Mutable submission holder pairing a member id and an address id with a list of per-shop
 * submission records.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

public class SubmitAllInfo {
	private String addr_id;
	private String member_id;
	/**
	 * Null until setShop is called, and the getter returns this same list.
	 */
	private ArrayList<SubmitShopInfo> shop;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getAddr_id() {
		return addr_id;
	}

	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}

	public ArrayList<SubmitShopInfo> getShop() {
		return shop;
	}

	public void setShop(ArrayList<SubmitShopInfo> shop) {
		this.shop = shop;
	}
}
