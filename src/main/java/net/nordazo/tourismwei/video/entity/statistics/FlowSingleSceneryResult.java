/*
 * Holds the figures for a single entry as five strings: two flow values, a comparison value, an
 * alert level and a threshold.
 */
package net.nordazo.tourismwei.video.entity.statistics;

public class FlowSingleSceneryResult {
  private String psgFlow;
  private String ystPsgFlow;
  /**
   * Stored as given rather than computed from psgFlow and ystPsgFlow, so the caller must keep the
   * three consistent.
   */
  private String compareYstday;
  private String alertLevel;
  private String threshold;

  public String getPsgFlow() {
    return psgFlow;
  }

  public void setPsgFlow(String psgFlow) {
    this.psgFlow = psgFlow;
  }

  public String getYstPsgFlow() {
    return ystPsgFlow;
  }

  public void setYstPsgFlow(String ystPsgFlow) {
    this.ystPsgFlow = ystPsgFlow;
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

  public String getCompareYstday() {
    return compareYstday;
  }

  public void setCompareYstday(String compareYstday) {
    this.compareYstday = compareYstday;
  }

  
}
