/*
 * Read-only comment filled reflectively from JSON, with its author as a MemberInfo. reply_to is
 * text, add_time must be parsed by callers before any formatting, and a missing key leaves its
 * field null.
 */
package net.nordazo.tourismwei.model;

/**
 * A comment on a post, or a reply to one (type "comment"); add_time is a timestamp as text.
 */
public class ReplayInfo {
	private String id;
	private String member_id;
	private String type;
	private String reply_to;
	private String content;
	private String add_time;
	private MemberInfo member_info;

	public String getId() {
		return id;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getType() {
		return type;
	}

	public String getReply_to() {
		return reply_to;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public MemberInfo getMember_info() {
		return member_info;
	}
}
