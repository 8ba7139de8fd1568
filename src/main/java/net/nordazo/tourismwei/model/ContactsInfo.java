/*
 * Read-only traveller record, Serializable so it can be passed between screens; the ID number is
 * kept as text.
 */
package net.nordazo.tourismwei.model;

import java.io.Serializable;

/**
 * A saved traveller; IDno is the identity card number.
 */
public class ContactsInfo implements Serializable {
	private String id;
	private String name;
	private String IDno;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIDno() {
		return IDno;
	}

}
