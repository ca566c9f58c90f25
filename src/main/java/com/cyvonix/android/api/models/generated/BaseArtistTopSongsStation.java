/*
 * Station data on BaseStation that mixes fields also found in BaseArtist, such as albumCount,
 * twitterName and topSongsKey, with the common station fields; the classes share no code, so each
 * copy is set separately.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.BaseStation;
import com.cyvonix.android.api.models.DominantColor;

import java.util.List;

public class BaseArtistTopSongsStation extends BaseStation {
  public String shortUrl;
  public List<BaseArtist> artists;
  public String icon400;
  public String description;
  public boolean reloadOnRepeat;
  public String sourceName;
  public String bigIcon;
  public int albumCount;
  public String iframeUrl;
  public String baseIcon;
  public String radioKey;
  /**
   * ApiModelUtil reaches tracks and trackKeys by exact public field name; keep both names and
   * their public access when editing.
   */
  public List<BaseTrack> tracks;
  public int preset;
  public String artistName;
  public int count;
  public String bigIcon1200;
  public int presetIndex;
  public boolean hasRadio;
  public String icon;
  public boolean usingEchonest;
  public String icon170;
  public boolean allowVoting;
  public String url;
  public String dynamicIcon;
  public String twitterName;
  public String artistUrl;
  public DominantColor dominantColor;
  public int length;
  public List<String> trackKeys;
  public String topSongsKey;
}
