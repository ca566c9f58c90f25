/*
 * Category data on ApiModel whose contents list holds BaseEditorialCollectionItem entries;
 * contentSummaries is a list of string maps and contentTypes maps strings to Integer, so a missing
 * key gives null rather than 0.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.ApiModel;

import java.util.List;
import java.util.Map;

public class BaseCategory extends ApiModel {
  public String imageUrl;
  public int contentCount;
  public List<Map<String,String>> contentSummaries;
  public String headline;
  public String rectangleImageUrl;
  public Map<String,Integer> contentTypes;
  public List<BaseEditorialCollectionItem> contents;
  public String url;
}
