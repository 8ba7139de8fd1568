/*
 * A name and its current flow count; unset fields read as null and 0.
 */
package net.nordazo.tourismwei.video.entity.statistics;

public class FlowAllScenryResult {
  private String name;
  private int currentFlow;

  public String getName() {
    return name;
  }

  public int getCurrentFlow() {
    return currentFlow;
  }
}
