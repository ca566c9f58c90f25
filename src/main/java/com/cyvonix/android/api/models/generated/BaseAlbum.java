/*
 * Public album data on ApiModel: primitives default to 0 or false and references to null until
 * filled, and it links to a BaseLabel, a BaseTrack list and a DominantColor.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.ApiModel;
import com.cyvonix.android.api.models.DominantColor;

import java.util.List;

public class BaseAlbum extends ApiModel {
  public boolean isClean;
  public String shortUrl;
  public BaseLabel label;
  public String icon400;
  public String price;
  public String embedUrl;
  public int length;
  public String bigIcon;
  public String iconKey;
  public String copyright;
  public String iframeUrl;
  public int playlistCount;
  public String baseIcon;
  /**
   * tracks and trackKeys below must keep these exact names and stay public, because ApiModelUtil
   * looks them up by name through getField.
   */
  public List<BaseTrack> tracks;
  public String radioKey;
  public boolean hasListened;
  public String displayDate;
  public String bigIcon1200;
  public String backgroundImageUrl;
  public String artistUrl;
  public String artist;
  public String artistAvatarIcon;
  public boolean canSample;
  public String icon;
  public int playCount;
  public String artistKey;
  public boolean isExplicit;
  public boolean isCompilation;
  public String url;
  public String dynamicIcon;
  public String releaseDate;
  public DominantColor dominantColor;
  public String releaseDateISO;
  public boolean canStream;
  public int duration;
  public boolean canTether;
  /**
   * Holds key strings alongside tracks; nothing here keeps the two lists in step.
   */
  public List<String> trackKeys;
}
