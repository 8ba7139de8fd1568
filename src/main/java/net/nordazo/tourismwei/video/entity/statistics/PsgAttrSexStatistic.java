/*
 * Holds male, female and total counts as ints.
 */
package net.nordazo.tourismwei.video.entity.statistics;

public class PsgAttrSexStatistic {
  private int maleSum;
  private int femaleSum;
  /**
   * Set separately rather than computed: nothing ensures it equals maleSum plus femaleSum, so for
   * 3 and 4 the caller must set 7.
   */
  private int total;
  
  public int getMaleSum() {
    return maleSum;
  }
  public void setMaleSum(int maleSum) {
    this.maleSum = maleSum;
  }
  public int getFemaleSum() {
    return femaleSum;
  }
  public void setFemaleSum(int femaleSum) {
    this.femaleSum = femaleSum;
  }
  public int getTotal() {
    return total;
  }
  public void setTotal(int total) {
    this.total = total;
  }
  
}
