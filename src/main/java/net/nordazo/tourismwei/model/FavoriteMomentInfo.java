/*
 * Read-only post record. good_count is text and must be parsed before counting, and member_info is
 * a nested MemberInfo that may be null.
 */
package net.nordazo.tourismwei.model;

/**
 * A post in the favourites or history list; member_info is its author.
 */
public class FavoriteMomentInfo {
	private String id;
	private String member_id;
	private String title;
	private String picpath;
	private String good_count;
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

	public String getPicpath() {
		return picpath;
	}

	public String getGood_count() {
		return good_count;
	}

	public MemberInfo getMember_info() {
		return member_info;
	}

}
