package com.beldezo.ios.helpers.ads.network;

/**
 * Dialog ad as stored by AdStorage (JSON through Gson), with the icon saved to a local file.
 */
public class AdItem {

  private boolean on;
  private String title;
  private String text;
  private String url;
  /**
   * Path of the icon's local file, not the icon's web address.
   */
  private String iconPath;

  public AdItem(boolean on, String title, String text, String url, String iconPath) {
    this.on = on;
    this.title = title;
    this.text = text;
    this.url = url;
    this.iconPath = iconPath;
  }
}
