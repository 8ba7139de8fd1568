/*
 * One class serves two reply shapes: member entries use member_id, nickname, avatar and
 * is_followed, while report entries use title, content, the author and reviewer names, their times
 * and status. Fields the reply lacks stay null.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * A member as listed among follows, fans and shielded members, and also a news report with
 * its author and reviewer. is_followed and status are text ("0"/"1", "2"/"3").
 */
public class MemberInfo {
	private String id;
	private String member_id;
	private String nickname;
	private String avatar;
	private String is_followed;
	private String title;
	private String content;
	private String add_name;
	private String branch;
	private String add_time_text;
	private String confirm_name;
	private String confirm_time_text;
	private String status;
	/**
	 * Several picture paths for a report; null when the reply omits them.
	 */
	private ArrayList<String> picpath;

	public String getId() {
		return id;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getIs_followed() {
		return is_followed;
	}

	/**
	 * The only setter, letting callers change the follow flag in place, for example from "0" to
	 * "1", without parsing a new reply.
	 */
	public void setIs_followed(String is_followed) {
		this.is_followed = is_followed;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_name() {
		return add_name;
	}

	public String getBranch() {
		return branch;
	}

	public String getAdd_time_text() {
		return add_time_text;
	}

	public String getConfirm_name() {
		return confirm_name;
	}

	public String getConfirm_time_text() {
		return confirm_time_text;
	}

	public String getStatus() {
		return status;
	}

	public ArrayList<String> getPicpath() {
		return picpath;
	}
}
