/*
 * Read-only message filled reflectively from JSON; every field is text, so type is matched by
 * string comparison, and add_time_text is kept as the server's text with no time parsing here.
 */
package net.nordazo.tourismwei.model;

/**
 * One message: type names the kind of record (e.g. "hotel1") that relation_id points to.
 */
public class NewsInfo {
	private String type;
	private String relation_id;
	private String link_url;
	private String title;
	private String content;
	private String add_time_text;

	public String getType() {
		return type;
	}

	public String getRelation_id() {
		return relation_id;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time_text() {
		return add_time_text;
	}
}
