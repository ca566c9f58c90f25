/*
 * An item in BaseCategory.contents: contentKey is a plain string and content may hold an ApiModel
 * of any subclass, the only field here marked ExcludeFromSerialization.
 */
package com.cyvonix.android.api.models.generated;

import com.cyvonix.android.api.models.ApiModel;
import com.cyvonix.android.api.models.ExcludeFromSerialization;

public class BaseEditorialCollectionItem extends ApiModel {
  public boolean orderingRequired;
  public String contentKey;
  public String blurb;
  @ExcludeFromSerialization
  public ApiModel content;
  public int index;
}
