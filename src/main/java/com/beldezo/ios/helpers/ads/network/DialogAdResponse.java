package com.beldezo.ios.helpers.ads.network;

/**
 * JSON body of ads/dialog.php, read by Gson.
 */
public class DialogAdResponse {

  private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

  private boolean on;
  private String title;
  private String text;
  private String url;
  private String icon;

  public DialogAdResponse(boolean on, String title, String text, String url, String icon) {
    this.on = on;
    this.title = title;
    this.text = text;
    this.url = url;
    this.icon = icon;
  }

  /**
   * The url may come as a bare package name; it is turned into its store page, and a full link is
   * kept as it is.
   */
  public static DialogAdResponse copyWithFormattedUrl(DialogAdResponse response) {
    String url = response.url;
    if (url != null && !url.contains("://")) {
      url = STORE_URL + url.trim();
    }
    // A new object is returned and the given response is not changed.
    return new DialogAdResponse(response.on, response.title, response.text, url, response.icon);
  }

  public boolean getOn() {
    return on;
  }

  public String getTitle() {
    return title;
  }

  public String getText() {
    return text;
  }

  public String getUrl() {
    return url;
  }

  public String getIcon() {
    return icon;
  }
}
