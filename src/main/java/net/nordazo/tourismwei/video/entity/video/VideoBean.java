/*
 * Seven text fields with getters only, so whatever fills the bean sets the fields directly, and
 * unset ones read as null. Java serialization carries all seven fields, account and password
 * included, whenever the bean travels in an Intent.
 */
package net.nordazo.tourismwei.video.entity.video;

import java.io.Serializable;

/**
 * A camera. Serializable because the player screens receive it as an Intent extra.
 * attendedmode names the video platform (e.g. "海康萤石云"); status is "在线" when online.
 */
public class VideoBean implements Serializable {
  private String alias;
  private String cameracode;
  private String image;
  private String status;
  private String attendedmode;
  private String account;
  private String password;

  public String getAlias() {
    return alias;
  }

  public String getCameracode() {
    return cameracode;
  }

  public String getImage() {
    return image;
  }

  public String getStatus() {
    return status;
  }

  public String getAttendedmode() {
    return attendedmode;
  }

  public String getAccount() {
    return account;
  }

  public String getPassword() {
    return password;
  }
}
