/*
 * Describes one named, id-keyed entry in a flow listing: its current count as an int, an alert
 * level, a threshold and a comparison as text, a picture string, and three int colors that each
 * pair with one of the displayed figures. Every field is set independently through its own setter,
 * so nothing derives a color from the alert level or threshold; the caller must set them together.
 */
package net.nordazo.tourismwei.video.entity.statistics;

public class FlowItem {
  private int id;
  private String name;
  private int currentFlow;
  private String alertLevel;
  private String threshold;
  private String compareYstday;
  private String picture;
  /**
   * Colors are plain ints with no range check, and each reads 0 when its setter is never called.
   */
  private int currentFlowColor;
  private int alertLevelColor;
  private int compareYesdColor;
  
  public int getId() {
    return id;
  }
  public void setId(int id) {
    this.id = id;
  }
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public int getCurrentFlow() {
    return currentFlow;
  }
  public void setCurrentFlow(int currentFlow) {
    this.currentFlow = currentFlow;
  }
  public String getAlertLevel() {
    return alertLevel;
  }
  public void setAlertLevel(String alertLevel) {
    this.alertLevel = alertLevel;
  }
  public String getThreshold() {
    return threshold;
  }
  public void setThreshold(String threshold) {
    this.threshold = threshold;
  }
  public int getCurrentFlowColor() {
    return currentFlowColor;
  }
  public void setCurrentFlowColor(int currentFlowColor) {
    this.currentFlowColor = currentFlowColor;
  }

  public int getAlertLevelColor() {
    return alertLevelColor;
  }

  public void setAlertLevelColor(int alertLevelColor) {
    this.alertLevelColor = alertLevelColor;
  }
  
  public String getCompareYstday() {
    return compareYstday;
  }
  public void setCompareYstday(String compareYstday) {
    this.compareYstday = compareYstday;
  }
  public String getPicture() {
    return picture;
  }
  public void setPicture(String picture) {
    this.picture = picture;
  }
  public int getCompareYesdColor() {
    return compareYesdColor;
  }
  public void setCompareYesdColor(int compareYesdColor) {
    this.compareYesdColor = compareYesdColor;
  }
  
  
}
