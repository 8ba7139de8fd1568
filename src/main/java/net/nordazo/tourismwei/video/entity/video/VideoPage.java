/*
 * rows holds this page only and is null until set; its size can be smaller than total.
 */
package net.nordazo.tourismwei.video.entity.video;

import java.util.List;

/**
 * One page of cameras; total counts all of them.
 */
public class VideoPage {
  private List<VideoBean> rows;
  private int total;

  public List<VideoBean> getRows() {
    return rows;
  }

  public int getTotal() {
    return total;
  }
}
