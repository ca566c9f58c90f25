/*
 * Track data on ApiModel that other models hold in lists; it has no tracks or trackKeys fields, so
 * ApiModelUtil's getters print a stack trace and return null for a BaseTrack.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.ApiModel;
import com.cyvonix.android.api.models.DominantColor;

public class BaseTrack extends ApiModel {
  public boolean isClean;
  public String shortUrl;
  public boolean canDownload;
  public boolean canDownloadAlbumOnly;
  public String price;
  public String artistKey;
  public String embedUrl;
  /**
   * length and duration are separate ints, both 0 until set; nothing here keeps them equal.
   */
  public int length;
  public String bigIcon;
  public String albumKey;
  public boolean canTetherForRegion;
  public String iconKey;
  public String album;
  public String iframeUrl;
  public String baseIcon;
  public String radioKey;
  public String gridIcon;
  public int playCount;
  public String albumUrl;
  public boolean isInCollection;
  public String artist;
  /**
   * albumArtistKey and albumArtist are stored apart from artistKey and artist; nothing here copies
   * one pair into the other.
   */
  public String albumArtistKey;
  public int trackNum;
  public String bigIcon1200;
  public String backgroundImageUrl;
  public String artistUrl;
  public String artistAvatarIcon;
  public boolean canSample;
  public String icon;
  public boolean isExplicit;
  public String icon400;
  public String sampleUrl;
  public boolean isOnCompilation;
  public String url;
  public String dynamicIcon;
  public DominantColor dominantColor;
  public boolean canStream;
  public int duration;
  public boolean canTether;
  public String albumArtist;
}
