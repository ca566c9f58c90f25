/*
 * Shared base for the model classes: public key, type and name plus load metadata; every field
 * starts null or false, and nothing here fills them in.
 */
package com.cyvonix.android.api.models;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class ApiModel {
    public String key;
    public String type;

    public List<String> loadedFields;

    public Map<String, JSONObject> nestedFieldsInfo;

    public String name;

    public boolean loadedWithDefaults;
}
