package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.ApiModel;

/**
 * Has no trackKeys or tracks field, so ApiModelUtil getters return null for an artist.
 */
public class BaseArtist extends ApiModel {
  public String shortUrl;
  public String sortableName;
  public int albumCount;
  public boolean hasRadio;
  public String radioKey;
  public String icon;
  public String baseIcon;
  public String url;
  public String twitterName;
  public String dynamicIcon;
  public int length;
  public String topSongsKey;
}
