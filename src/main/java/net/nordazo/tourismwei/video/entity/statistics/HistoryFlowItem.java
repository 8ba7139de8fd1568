/*
 * Records one history row: a date string, a scenery name, a double flow value and an alert level
 * string.
 */
package net.nordazo.tourismwei.video.entity.statistics;

public class HistoryFlowItem {
  private String date;
  private String sceneryName;
  /**
   * A double here, unlike the int and string flow fields in the other statistics beans.
   */
  private double flow;
  private String alertLevel;
  public String getDate() {
    return date;
  }
  public void setDate(String date) {
    this.date = date;
  }
  public String getSceneryName() {
    return sceneryName;
  }
  public void setSceneryName(String sceneryName) {
    this.sceneryName = sceneryName;
  }
  public double getFlow() {
    return flow;
  }
  public void setFlow(double flow) {
    this.flow = flow;
  }
  public String getAlertLevel() {
    return alertLevel;
  }
  public void setAlertLevel(String alertLevel) {
    this.alertLevel = alertLevel;
  }
}
