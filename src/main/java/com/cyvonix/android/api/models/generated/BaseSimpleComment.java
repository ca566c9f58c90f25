/*
 * Comment data on ApiModel that nests itself: comments is a list of further BaseSimpleComment
 * objects, and likes is a list of BaseUser models.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.ApiModel;
import com.cyvonix.android.api.models.ExcludeFromSerialization;

import java.util.List;

public class BaseSimpleComment extends ApiModel {
  public List<BaseSimpleComment> comments;
  public String dateLastEdited;
  public String url;
  public String datePosted;
  /**
   * Holds any ApiModel; the only field here marked ExcludeFromSerialization.
   */
  @ExcludeFromSerialization
  public ApiModel commentedItem;
  public String comment;
  public String commentHtml;
  public boolean isReply;
  public boolean canDelete;
  /**
   * An int kept apart from comments, so nothing makes it equal comments.size().
   */
  public int replyCount;
  public boolean canEdit;
  public List<BaseUser> likes;
  public boolean liked;
}
