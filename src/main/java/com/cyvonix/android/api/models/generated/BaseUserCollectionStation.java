/*
 * Station data on BaseStation that copies most of BaseUser's fields next to the common station
 * fields and also nests a BaseUser in user; nothing here keeps the copied fields and the nested
 * user in step, so each must be set on its own.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.BaseStation;
import com.cyvonix.android.api.models.DominantColor;

import java.util.List;

public class BaseUserCollectionStation extends BaseStation {
  public String shortUrl;
  public List<BaseArtist> artists;
  public String icon400;
  public String description;
  public boolean reloadOnRepeat;
  public String sourceName;
  public String bigIcon;
  public String iframeUrl;
  public String baseIcon;
  public List<BaseTrack> tracks;
  public int preset;
  public String gender;
  public int count;
  public String bigIcon1200;
  public int presetIndex;
  public boolean isProtected;
  public String displayName;
  public String lastSongPlayTime;
  public int artistCount;
  public int albumCount;
  public String icon;
  public boolean usingEchonest;
  public String icon170;
  public boolean allowVoting;
  public String collectionUrl;
  public String url;
  public String dynamicIcon;
  public DominantColor dominantColor;
  public int length;
  /**
   * ApiModelUtil reaches trackKeys and tracks by exact name via getField, so keep both public and
   * unrenamed.
   */
  public List<String> trackKeys;
  public String networkHeavyRotationKey;
  public String tasteProfileKey;
  public String lastName;
  public String heavyRotationKey;
  public String icon250;
  public int reviewCount;
  public String followingUrl;
  public String playlistsUrl;
  public String firstName;
  public int libraryVersion;
  public int trackCount;
  public String username;
  public String icon500;
  public String followersUrl;
  /**
   * A distinct field from collectionUrl above, since Java names are case-sensitive; each is read
   * and written on its own.
   */
  public String collectionURL;
  public String collectionKey;
  public BaseUser user;
}
