/*
 * Label data on ApiModel; radioKey and radioType are plain strings, and hasRadio defaults to
 * false.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.ApiModel;

public class BaseLabel extends ApiModel {
  public String shortUrl;
  public boolean hasRadio;
  public String icon;
  public String url;
  public String dynamicIcon;
  public String radioKey;
  public String radioType;
}
