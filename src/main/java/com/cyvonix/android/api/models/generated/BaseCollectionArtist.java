/*
 * Artist data on ApiModel with userKey, userName, count, artistKey and artistUrl added; it does
 * not extend BaseArtist, so the two are not interchangeable in typed code.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.ApiModel;

public class BaseCollectionArtist extends ApiModel {
  public int albumCount;
  public boolean hasRadio;
  public String shortUrl;
  public int count;
  public String baseIcon;
  public String radioKey;
  public String url;
  public String twitterName;
  public String icon;
  public String userKey;
  public String dynamicIcon;
  public String userName;
  public int length;
  public String topSongsKey;
  public String artistUrl;
  public String artistKey;
}
