/*
 * isScenicspot is text, not a boolean, so checks must compare it with "true". The three counts
 * default to 0 and are stored independently; nothing here keeps total equal to online plus
 * offline.
 */
package net.nordazo.tourismwei.video.entity.video;

import java.io.Serializable;

/**
 * A video category or scenic spot with its camera counts. Serializable because the list
 * screens receive it as an Intent extra. isScenicspot is "true" for a scenic spot.
 */
public class VideoCategoryBean implements Serializable {
  private String typeId;
  private String name;
  private String image;
  private String isScenicspot;
  private int total;
  private int online;
  private int offline;

  public String getTypeId() {
    return typeId;
  }

  public String getName() {
    return name;
  }

  public String getImage() {
    return image;
  }

  public String getIsScenicspot() {
    return isScenicspot;
  }

  public int getTotal() {
    return total;
  }

  public int getOnline() {
    return online;
  }

  public int getOffline() {
    return offline;
  }
}
