/*
 * Song station data on BaseStation that repeats most of BaseTrack's fields next to the common
 * station fields; it holds one song's own data, such as trackName, trackNum and album, and also a
 * tracks list, and no code here ties these values together.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.BaseStation;
import com.cyvonix.android.api.models.DominantColor;

import java.util.List;

public class BaseSongStation extends BaseStation {
  public boolean isClean;
  public String shortUrl;
  public boolean canDownloadAlbumOnly;
  public List<BaseArtist> artists;
  public String icon400;
  public String price;
  public String description;
  public String embedUrl;
  public boolean reloadOnRepeat;
  public String sampleUrl;
  public int length;
  public String sourceName;
  public String bigIcon;
  public String albumKey;
  public boolean canTetherForRegion;
  public String iconKey;
  public String iframeUrl;
  /**
   * Strings such as trackUrl, albumUrl and artistUrl are separate copies; none is built from
   * another.
   */
  public String trackUrl;
  public String baseIcon;
  public String radioKey;
  public String gridIcon;
  /**
   * tracks and trackKeys must keep these public names, since ApiModelUtil finds them with
   * getField.
   */
  public List<BaseTrack> tracks;
  public int preset;
  public String albumUrl;
  public boolean isInCollection;
  public String artist;
  public int count;
  public String albumArtistKey;
  public String bigIcon1200;
  public int presetIndex;
  public String backgroundImageUrl;
  public String artistUrl;
  public String artistAvatarIcon;
  public boolean canSample;
  public String icon;
  public boolean usingEchonest;
  public boolean isExplicit;
  public String icon170;
  public String artistKey;
  public boolean isOnCompilation;
  public boolean allowVoting;
  public String url;
  public String dynamicIcon;
  /**
   * An int that stays 0 when unset, so 0 cannot be told apart from a missing value.
   */
  public int trackNum;
  public String album;
  public DominantColor dominantColor;
  public boolean canStream;
  public int duration;
  public boolean canTether;
  public List<String> trackKeys;
  public int playCount;
  public String albumArtist;
  public String trackName;
}
