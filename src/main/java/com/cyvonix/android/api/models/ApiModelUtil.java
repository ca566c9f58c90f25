/*
 * Reads and writes a model's public trackKeys and tracks fields by reflection, so callers can
 * handle any ApiModel subclass that declares them, such as BaseAlbum or BaseGenreStation, without
 * casting. The model must be non-null. A field missing from the runtime class only prints a stack
 * trace: the getters then return null and the setter changes nothing.
 */
package com.cyvonix.android.api.models;

import java.lang.reflect.Field;
import java.util.List;

public class ApiModelUtil {
    public static List<String> getTrackKeys(ApiModel model) {
        List<String> trackKeys = null;
        try {
            // getField also finds public fields inherited from superclasses but not non-public
            // ones; for an Ad, which declares no trackKeys, this throws and null is returned.
            Field trackKeysField = model.getClass().getField("trackKeys");
            trackKeys = (List<String>)trackKeysField.get(model);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return trackKeys;
    }

    public static List<ApiModel> getTracks(ApiModel model) {
        List<ApiModel> tracks = null;
        try {
            Field trackKeysField = model.getClass().getField("tracks");
            // The cast accepts a List<BaseTrack> because generics are erased at run time; element
            // types are not checked here.
            tracks = (List<ApiModel>)trackKeysField.get(model);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return tracks;
    }

    public static void setTrackKeys(ApiModel model, List<String> trackKeys) {
        try {
            Field trackKeysField = model.getClass().getField("trackKeys");
            // Stores the given list reference in the field; passing null clears it.
            trackKeysField.set(model, trackKeys);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
