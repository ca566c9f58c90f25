/*
 * Album data on ApiModel that repeats most of BaseAlbum's fields and adds userKey, userName,
 * userGender, albumKey, albumUrl and rawArtistKey; it does not extend BaseAlbum, so code typed to
 * BaseAlbum does not accept it.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.ApiModel;
import com.cyvonix.android.api.models.DominantColor;

import java.util.List;

public class BaseCollectionAlbum extends ApiModel {
  public boolean isClean;
  public String albumKey;
  public String shortUrl;
  /**
   * Found by ApiModelUtil.getTracks via getField, as trackKeys is by the other helpers, so both
   * must stay public and keep their names.
   */
  public List<BaseTrack> tracks;
  public BaseLabel label;
  public String icon400;
  public String displayDate;
  public String price;
  public String artistKey;
  public String embedUrl;
  public int length;
  public String bigIcon;
  public String iconKey;
  public String iframeUrl;
  public String baseIcon;
  public String radioKey;
  public boolean hasListened;
  public String bigIcon1200;
  public String backgroundImageUrl;
  public String artistUrl;
  public String artist;
  public String artistAvatarIcon;
  public boolean canSample;
  public String icon;
  public String dynamicIcon;
  public boolean isExplicit;
  public boolean isCompilation;
  public String url;
  public String userGender;
  public String releaseDate;
  public DominantColor dominantColor;
  public String releaseDateISO;
  public boolean canStream;
  public String userName;
  public int duration;
  public boolean canTether;
  public List<String> trackKeys;
  public String albumUrl;
  public String userKey;
  /**
   * Kept next to artistKey as a separate string; nothing here derives one from the other.
   */
  public String rawArtistKey;
}
