/*
 * Holds eight separate long counters numbered age01 through age08, each with its own getter and
 * setter; the class keeps no total and no labels for them, so their meaning and order come from
 * whoever fills them.
 */
package net.nordazo.tourismwei.video.entity.statistics;

public class PsgAttrAgeStatistic {
  /**
   * Every counter starts at 0, so a bucket that was never set reads the same as an empty one.
   */
  private long age01;
  private long age02;
  private long age03;
  private long age04;
  private long age05;
  private long age06;
  private long age07;
  private long age08;
  public long getAge01() {
    return age01;
  }
  public void setAge01(long age01) {
    this.age01 = age01;
  }
  public long getAge02() {
    return age02;
  }
  public void setAge02(long age02) {
    this.age02 = age02;
  }
  public long getAge03() {
    return age03;
  }
  public void setAge03(long age03) {
    this.age03 = age03;
  }
  public long getAge04() {
    return age04;
  }
  public void setAge04(long age04) {
    this.age04 = age04;
  }
  public long getAge05() {
    return age05;
  }
  public void setAge05(long age05) {
    this.age05 = age05;
  }
  public long getAge06() {
    return age06;
  }
  public void setAge06(long age06) {
    this.age06 = age06;
  }
  public long getAge07() {
    return age07;
  }
  public void setAge07(long age07) {
    this.age07 = age07;
  }
  public long getAge08() {
    return age08;
  }
  public void setAge08(long age08) {
    this.age08 = age08;
  }
}
