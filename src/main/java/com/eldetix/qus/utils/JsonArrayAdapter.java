/*
 * Gson deserializer that always yields a List, whether the JSON holds an array or a single object.
 * Each element is decoded as mType through the context. mToken supplies the list type the adapter
 * is registered for.
 */
package com.eldetix.qus.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonArrayAdapter<T> implements JsonDeserializer<List<T>> {
    private final TypeToken<List<T>> mToken;
    private Type mType;

    public JsonArrayAdapter(TypeToken<List<T>> token, Type type) {
        mToken = token;
        mType = type;
    }


    /**
     * A lone object becomes a one-element list. Any other JSON kind, such as a primitive or JSON
     * null, throws JsonParseException.
     */
    @Override
    public List<T> deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        List<T> list = new ArrayList<>();

        if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                list.add((T) context.deserialize(e, mType));
            }

        } else if (json.isJsonObject()) {
            list.add((T) context.deserialize(json, mType));

        } else {
            throw new JsonParseException("Unexpected JSON type: " + json.getClass());
        }

        return list;
    }

    // Helper method to get the type back
    public Type geType() {
        return mToken.getType();
    }

    /**
     * Registers this adapter for the token's List type and returns the builder so calls can be
     * chained.
     */
    public GsonBuilder registerTypeAdapter(GsonBuilder gsonBiulder) {
        return gsonBiulder.registerTypeAdapter(geType(), this);
    }
}
