/*
 * Live radio stream data on ApiModel; streamType is a bare int with no named values here, and
 * lastUpdated, frequency and frequencyBand are kept as strings, not parsed.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.ApiModel;

public class BaseLiveRadioStream extends ApiModel {
  public int streamType;
  public String url;
  public boolean active;
  public String shortUrl;
  public String icon;
  public String iframeUrl;
  public String baseIcon;
  public String lastUpdated;
  public String title;
  public String frequency;
  public String market;
  public String description;
  public String format;
  public String frequencyBand;
  public String dynamicIcon;
}
