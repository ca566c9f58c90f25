/*
 * Album-based station data on BaseStation, and so also an ApiModel; it repeats most of BaseAlbum's
 * fields as its own copies rather than inheriting them, and adds station fields such as preset,
 * presetIndex, count and allowVoting. References default to null and numbers to 0 until filled.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.BaseStation;
import com.cyvonix.android.api.models.DominantColor;

import java.util.List;

public class BaseAlbumStation extends BaseStation {
  public boolean isClean;
  public String shortUrl;
  /**
   * A list of BaseArtist models, kept apart from the single artist and artistKey strings below.
   */
  public List<BaseArtist> artists;
  public BaseLabel label;
  public String icon400;
  public String price;
  public String description;
  public String embedUrl;
  public boolean reloadOnRepeat;
  public int length;
  public String sourceName;
  public String bigIcon;
  public String iconKey;
  public String iframeUrl;
  public String baseIcon;
  public String radioKey;
  /**
   * tracks and trackKeys are read and written by ApiModelUtil through getField, so renaming either
   * or making it non-public makes those calls return null or do nothing.
   */
  public List<BaseTrack> tracks;
  public boolean hasListened;
  public int preset;
  public String displayDate;
  public int count;
  public String bigIcon1200;
  public int presetIndex;
  public String backgroundImageUrl;
  public String artistUrl;
  public String artist;
  public String artistAvatarIcon;
  public boolean canSample;
  public String icon;
  public boolean usingEchonest;
  public boolean isExplicit;
  public String icon170;
  public String artistKey;
  public boolean isCompilation;
  public boolean allowVoting;
  public String url;
  public String dynamicIcon;
  public String releaseDate;
  public DominantColor dominantColor;
  public String releaseDateISO;
  public boolean canStream;
  public int duration;
  public boolean canTether;
  public List<String> trackKeys;
  public String albumUrl;
  public String albumName;
}
