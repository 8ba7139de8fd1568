/*
 * Read-only address record, Serializable so it can be passed in an Intent or Bundle between
 * screens.
 */
package net.nordazo.tourismwei.model;

import java.io.Serializable;

/**
 * A delivery address. is_default is "1" for the default one; area and addr are joined for display.
 */
public class AddressListInfo implements Serializable {
	private String id;
	private String name;
	private String consignee_phone;
	private String area;
	private String addr;
	/**
	 * Held as text, not as a boolean. It is compared with "1", so any other value, or null, means
	 * not default.
	 */
	private String is_default;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getConsignee_phone() {
		return consignee_phone;
	}

	public String getArea() {
		return area;
	}

	public String getAddr() {
		return addr;
	}

	public String getIs_default() {
		return is_default;
	}

}
