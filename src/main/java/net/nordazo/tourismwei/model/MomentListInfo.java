/*
 * Read-only post summary for list rows, filled reflectively from JSON: a subset of the post fields
 * plus the author as a MemberInfo. good_count is text, and picpath is a list that is null when
 * absent.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

public class MomentListInfo {
	private String id;
	private String member_id;
	private String title;
	private String content;
	private String good_count;
	private ArrayList<String> picpath;
	private MemberInfo member_info;

	public String getId() {
		return id;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getGood_count() {
		return good_count;
	}

	public ArrayList<String> getPicpath() {
		return picpath;
	}

	public MemberInfo getMember_info() {
		return member_info;
	}
}
