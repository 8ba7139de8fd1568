/*
 * The getters return the held arrays themselves, so callers share them; either array is null until
 * set.
 */
package net.nordazo.tourismwei.video.entity.statistics;

/**
 * Visitor counts by home province; valueArray[i] belongs to provinceArray[i].
 */
public class PsgAttrDomesticStatistic {
  private String[] provinceArray;
  private int[] valueArray;

  public String[] getProvinceArray() {
    return provinceArray;
  }

  public int[] getValueArray() {
    return valueArray;
  }
}
