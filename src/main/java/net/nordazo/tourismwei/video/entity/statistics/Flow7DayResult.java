/*
 * Carries two arrays read side by side as chart axes: date labels for the X axis and int values
 * for the Y axis.
 */
package net.nordazo.tourismwei.video.entity.statistics;

public class Flow7DayResult {
  private String[] dateXAxis;
  private int[] psgFlowYAxis;

  public String[] getDateXAxis() {
    return dateXAxis;
  }

  /**
   * Stores the caller's array reference as is, so later changes to that array show through here.
   */
  public void setDateXAxis(String[] dateXAxis) {
    this.dateXAxis = dateXAxis;
  }

  public int[] getPsgFlowYAxis() {
    return psgFlowYAxis;
  }

  public void setPsgFlowYAxis(int[] psgFlowYAxis) {
    this.psgFlowYAxis = psgFlowYAxis;
  }
}
