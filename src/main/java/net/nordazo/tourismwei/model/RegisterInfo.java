/*
 * Plain holder for a member identifier and an SMS code, both strings set and read through
 * accessors with no checks.
 */
package net.nordazo.tourismwei.model;

public class RegisterInfo {
	private String member_id;
	private String sms_code;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getSms_code() {
		return sms_code;
	}

	public void setSms_code(String sms_code) {
		this.sms_code = sms_code;
	}

}
