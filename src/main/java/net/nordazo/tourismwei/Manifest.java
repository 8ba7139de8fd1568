/*
 * Holds the app's push-message permission name as a string constant.
 */
package net.nordazo.tourismwei;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "net.nordazo.tourismwei.permission.JPUSH_MESSAGE";
  }
}
