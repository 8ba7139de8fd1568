/*
 * Read-only comment record. score and add_time arrive as text, so anything that needs numbers must
 * parse them.
 */
package net.nordazo.tourismwei.model;

/**
 * One comment on an order: the score and text sent with /Ucenter/addOrderComment, with its author.
 */
public class AssessmentInfo {
	private String content;
	private String score;
	private String add_time;
	/**
	 * The commenter, nested as its own object.
	 */
	private MemberInfo member_info;

	public String getContent() {
		return content;
	}

	public String getScore() {
		return score;
	}

	public String getAdd_time() {
		return add_time;
	}

	public MemberInfo getMember_info() {
		return member_info;
	}

}
