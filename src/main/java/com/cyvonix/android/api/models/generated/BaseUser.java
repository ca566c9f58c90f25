/*
 * User data on ApiModel: names, icons, counts and keys such as collectionKey and heavyRotationKey
 * are plain strings or ints, not linked models, and every field starts null or 0 until filled.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.ApiModel;

public class BaseUser extends ApiModel {
  public int libraryVersion;
  public String lastName;
  public boolean isProtected;
  public String baseIcon;
  public String firstName;
  public String followingUrl;
  public String heavyRotationKey;
  public String icon;
  public String collectionKey;
  public String url;
  public String lastSourcePlayed;
  public String displayName;
  /**
   * trackCount, reviewCount, artistCount and albumCount are plain ints, so an unset count reads as
   * 0.
   */
  public int trackCount;
  public String followersUrl;
  public String collectionUrl;
  public String networkHeavyRotationKey;
  public String username;
  public String dynamicIcon;
  public String tasteProfileKey;
  public String gender;
  public String lastSongPlayed;
  public int reviewCount;
  public String playlistsUrl;
  public int artistCount;
  public int albumCount;
  /**
   * A time kept as a string; nothing here parses or checks its format.
   */
  public String lastSongPlayTime;
  public String icon250;
  public String icon500;
}
