/*
 * The getters return the held arrays themselves, so callers share them; either array is null until
 * set.
 */
package net.nordazo.tourismwei.video.entity.statistics;

/**
 * Visitor counts by home city within the province; valueArray[i] belongs to cityArray[i].
 */
public class PsgAttrProvinceStatistic {
  private String[] cityArray;
  private int[] valueArray;

  public String[] getCityArray() {
    return cityArray;
  }

  public int[] getValueArray() {
    return valueArray;
  }
}
