/*
 * Converts between app models and org.json types. Gson serializes or parses, and its output is
 * reparsed into JSONObject. Request bodies for profile and social-account updates wrap a single
 * item as {"list":[item]}. Each method makes its own Gson instance.
 */
package com.eldetix.qus.utils;

import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.model.request.QusGenericTrackPayload;
import com.eldetix.qus.model.response.QusTrack;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.providers.soundcloud.model.SCTrackResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Returns null when the Gson output is not a JSON object, for example when given a collection.
	 * The error is logged.
	 */
	public static JSONObject createJsonObject(Object object) {
		JSONObject result = null;

		Gson gson = new Gson();
		String json = gson.toJson(object);

		try {
			result = new JSONObject(json);
		} catch (JSONException e) {
			Logger.getInstance().severe(e, JsonUtils.class);
		}

		return result;
	}

	/**
	 * Builds {"list":[{"socialNetworkAccountType":n,"id":profileId}]}, taking the id from the
	 * profile stored by PrefUtils. Returns null on JSONException.
	 */
	public static JSONObject getDeleteSocialAccountJSON(int socialNetowrk){
		Gson gson = new Gson();
		JSONObject re = null;
		try {
			JSONObject item = new JSONObject();
			item.put("socialNetworkAccountType", socialNetowrk);
			item.put("id", PrefUtils.getUserProfile().getId());
			JSONArray array = new JSONArray();
			array.put(item);

			re = new JSONObject();
			re.put("list", array);
		} catch (JSONException e) {
			e.printStackTrace();
			re = null;
		}

		return re;

	}

	public static JSONObject getSipLoginMessageJSON(String login, int siptype) {
        JSONObject result = null;
        try {
            result = new JSONObject();
            result.put("value", login);
            result.put("type", siptype);
        } catch (JSONException e) {
            result = null;
        }

		return result;
	}

	public static JSONObject getProfileJSON(HashMap<String, String> profile) {
		JSONObject result = null;
		try {
			result = new JSONObject();
			JSONArray list = new JSONArray();
			// Each map entry becomes a string field of the single list item.
			JSONObject item = new JSONObject(profile);
			list.put(item);
			result.put("list", list);
		} catch (JSONException e) {
			result = null;
		}

		return result;
	}

	/**
	 * Same conversion as createJsonObject, but a parse failure is only printed and null is
	 * returned.
	 */
	public static JSONObject toJSON(Object object){
		JSONObject re = null;
		Gson gson = new Gson();
		try {
			re = new JSONObject(gson.toJson(object));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return re;
	}

	/**
	 * aClass picks the result type, which callers must cast.
	 */
	public static Object fromJSON(JSONObject jsonObject, Class aClass){
		if (jsonObject == null){
			return null;
		}

		Gson gson = new Gson();
		return  gson.fromJson(jsonObject.toString(), aClass);
	}

	public static List<SCTrackResponse> fromSCTrackJson(JSONArray jsonArray, Class aClass) {
		Gson gson = new Gson();
		// A TypeToken is used because a generic List type cannot be given to Gson as a Class.
		Type listType = new TypeToken<List<SCTrackResponse>>() {}.getType();
		List<SCTrackResponse> result = gson.fromJson(jsonArray.toString(), listType);
		return result;
	}

	/**
	 * Wraps one track in a one-item list, tagged with the current user id from AccountManager. The
	 * result is null if toJSON fails.
	 */
	public static JSONObject buildGenericTrackPayloadFromTrack(Track track) {
		QusTrack qusTrack = new QusTrack(track);

		List<QusTrack> listOfTracks = new ArrayList<>();
		listOfTracks.add(qusTrack);

		QusGenericTrackPayload qusPostTrackToHistory = new QusGenericTrackPayload();
		qusPostTrackToHistory.setUid(AccountManager.getInstance().getUserId());
		qusPostTrackToHistory.setList(listOfTracks);

		JSONObject requestJson = JsonUtils.toJSON(qusPostTrackToHistory);
		return requestJson;
	}


	/**
	 * type must be the full list type, such as one from a TypeToken; the cast to List<T> is
	 * unchecked.
	 */
	public static <T> List<T> fromJsonArray(JSONArray jsonArray, Type type) {
		Gson gson = new Gson();
		List<T> result = gson.fromJson(jsonArray.toString(), type);
		return result;
	}
}
