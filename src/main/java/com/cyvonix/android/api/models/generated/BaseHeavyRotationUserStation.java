/*
 * Same fields as BaseHeavyRotationStation except url, which this class lacks; the two are separate
 * BaseStation subclasses, so code typed to one does not accept the other.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.BaseStation;
import com.cyvonix.android.api.models.DominantColor;

import java.util.List;

public class BaseHeavyRotationUserStation extends BaseStation {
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
  /**
   * A nested BaseUser model, null until set; its values are not copied into this station's own
   * fields.
   */
  public BaseUser user;
  public int presetIndex;
  public int count;
  public String bigIcon1200;
  public String icon;
  public boolean usingEchonest;
  public String icon170;
  public boolean allowVoting;
  public String dynamicIcon;
  public DominantColor dominantColor;
  public int length;
  public List<String> trackKeys;
}
