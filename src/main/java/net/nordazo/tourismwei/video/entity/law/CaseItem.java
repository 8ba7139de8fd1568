/*
 * A plain mutable holder of one case row's four text fields, with a getter and setter for each and
 * no checks; unset fields read as null.
 */
package net.nordazo.tourismwei.video.entity.law;

/**
 * One row of the case list; content is the shortened details.
 */
public class CaseItem {
  private String title;
  private String type;
  private String content;
  private String time;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }
}
