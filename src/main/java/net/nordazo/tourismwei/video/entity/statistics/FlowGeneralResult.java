/*
 * Holds currentFlow and compareYstday as two string fields in a mutable bean; both are text here,
 * unlike the int currentFlow in FlowItem, so any numeric value must be formatted by the caller.
 */
package net.nordazo.tourismwei.video.entity.statistics;

public class FlowGeneralResult {
  private String currentFlow;
  private String compareYstday;
  
  public String getCurrentFlow() {
    return currentFlow;
  }
  public void setCurrentFlow(String currentFlow) {
    this.currentFlow = currentFlow;
  }
  public String getCompareYstday() {
    return compareYstday;
  }
  public void setCompareYstday(String compareYstday) {
    this.compareYstday = compareYstday;
  }
}
