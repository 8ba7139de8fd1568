/*
 * Read-only post with its author as a MemberInfo and its comments as ReplayInfo entries, all
 * filled reflectively from JSON. A post may carry several picture paths, a video path or a link;
 * each is null when absent.
 */
package net.nordazo.tourismwei.model;

import java.util.ArrayList;

/**
 * One post with its author and comments. Counts are text; the has_* flags are "1" when set.
 */
public class MomentInfo {
	private String id;
	private String member_id;
	private String title;
	private String content;
	private String link_url;
	private String videopath;
	private ArrayList<String> picpath;
	private MemberInfo member_info;
	private String comment_count;
	private String good_count;
	/**
	 * These flags are strings, tested by text equality with "1"; a missing flag is null, not "0".
	 */
	private String has_fans;
	private String has_collect;
	private String has_good;
	/**
	 * Null, not empty, when the reply has no reply_list key.
	 */
	private ArrayList<ReplayInfo> reply_list;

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

	public String getLink_url() {
		return link_url;
	}

	public String getVideopath() {
		return videopath;
	}

	public ArrayList<String> getPicpath() {
		return picpath;
	}

	public MemberInfo getMember_info() {
		return member_info;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getGood_count() {
		return good_count;
	}

	public String getHas_fans() {
		return has_fans;
	}

	public String getHas_collect() {
		return has_collect;
	}

	public String getHas_good() {
		return has_good;
	}

	public ArrayList<ReplayInfo> getReply_list() {
		return reply_list;
	}
}
