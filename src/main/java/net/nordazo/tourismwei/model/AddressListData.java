/*
 * Address list reply. result is null rather than empty when the key is absent, so check it before
 * iterating.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Reply of /Ucenter/addrList: status 1 with the member's addresses in result.
 */
public class AddressListData {
	private int status;
	private ArrayList<AddressListInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<AddressListInfo> getResult() {
		return result;
	}

}
