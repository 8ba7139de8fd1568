/*
 * Contacts list reply. result is null when absent, so guard against null before showing an empty
 * list.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * Reply of /Ucenter/passengerList: status 1 with the saved contacts in result.
 */
public class ContactsData {
	private int status;
	private ArrayList<ContactsInfo> result;

	public int getStatus() {
		return status;
	}

	public ArrayList<ContactsInfo> getResult() {
		return result;
	}

}
