/*
 * Read-only search result with seven text fields and getters only. It is Serializable, so the
 * whole record can be passed to another screen, and no field is derived on the phone.
 */
package net.nordazo.tourismwei.model;

import java.io.Serializable;

/**
 * A licensed guide found by the guide search.
 */
public class GuideSearchInfo implements Serializable {
	private String code;
	private String name;
	private String gender;
	private String language;
	private String level;
	private String agency_name;
	private String avatar;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getGender() {
		return gender;
	}

	public String getLanguage() {
		return language;
	}

	public String getLevel() {
		return level;
	}

	public String getAgency_name() {
		return agency_name;
	}

	public String getAvatar() {
		return avatar;
	}

}
