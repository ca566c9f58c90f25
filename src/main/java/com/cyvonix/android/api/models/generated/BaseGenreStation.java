/*
 * Genre station data on BaseStation with artists, tracks, preset values, counts, icons, flags and
 * colour, and no user, album or label fields; all are public and unset until filled.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.BaseStation;
import com.cyvonix.android.api.models.DominantColor;

import java.util.List;

public class BaseGenreStation extends BaseStation {
  public String shortUrl;
  public List<BaseArtist> artists;
  public String icon400;
  public String description;
  public boolean reloadOnRepeat;
  public String sourceName;
  public String bigIcon;
  public String iframeUrl;
  public String baseIcon;
  /**
   * tracks and trackKeys are accessed by name through ApiModelUtil, so they must stay public with
   * these names.
   */
  public List<BaseTrack> tracks;
  public int preset;
  public int count;
  public String bigIcon1200;
  public int presetIndex;
  public String icon;
  public boolean usingEchonest;
  public String icon170;
  public boolean allowVoting;
  public String url;
  public String dynamicIcon;
  public DominantColor dominantColor;
  public int length;
  public List<String> trackKeys;
}
