/*
 * Holds three counts, total, abroad and internal, with getters only; unset counts read as 0.
 */
package net.nordazo.tourismwei.video.entity.statistics;

public class PsgAttrCountryStatistic {
  private int total;
  private int abroad;
  private int internal;

  public int getTotal() {
    return total;
  }

  public int getAbroad() {
    return abroad;
  }

  public int getInternal() {
    return internal;
  }
}
