/*
 * Holds three text values for one upcoming entry as a mutable bean with a getter and setter per
 * field; nothing validates or parses them, so the time stays an unparsed string.
 */
package net.nordazo.tourismwei.video.entity.law;

public class UpcomingItem {
  private String upcomingStatus;
  private String upcomingContent;
  private String upcomingTime;
  
  public String getUpcomingStatus() {
    return upcomingStatus;
  }
  public void setUpcomingStatus(String upcomingStatus) {
    this.upcomingStatus = upcomingStatus;
  }
  public String getUpcomingContent() {
    return upcomingContent;
  }
  public void setUpcomingContent(String upcomingContent) {
    this.upcomingContent = upcomingContent;
  }
  public String getUpcomingTime() {
    return upcomingTime;
  }
  public void setUpcomingTime(String upcomingTime) {
    this.upcomingTime = upcomingTime;
  }
}
