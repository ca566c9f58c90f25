/*
 * A source on ApiModel with a description, icons, a canStream flag, and tracks plus trackKeys,
 * which ApiModelUtil can reach by name.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.ApiModel;

import java.util.List;

public class BaseLimitedDownloadsSource extends ApiModel {
  public String description;
  public String dynamicIcon;
  public String icon;
  public List<BaseTrack> tracks;
  public List<String> trackKeys;
  public boolean canStream;
}
