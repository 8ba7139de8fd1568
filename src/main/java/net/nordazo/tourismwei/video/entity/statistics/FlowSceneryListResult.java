/*
 * Wraps a list of FlowItem; the list is null until something sets it.
 */
package net.nordazo.tourismwei.video.entity.statistics;

import java.util.List;

public class FlowSceneryListResult {
  private List<FlowItem> scenicspots;

  public List<FlowItem> getScenicspots() {
    return scenicspots;
  }
}
