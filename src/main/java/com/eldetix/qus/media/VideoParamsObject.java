/*
 * Resolves a direct video URL in three network steps: fetch a parameter template from the app's
 * backend, download a JSON array from the prefetch URL named in that template, then post the
 * extracted values back to the backend, which replies with the video URL. The public
 * getUrl(String) starts this, and the private retry loop repeats the download and post while the
 * AsyncTask passed to the superclass is not cancelled and the device is online. Each template item
 * carries a path of JSON keys, and parseYTPrefetch applies every path to every array element to
 * collect named values. All calls block, so these methods must run off the main thread.
 */
package com.eldetix.qus.media;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.eldetix.qus.QusApplication;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.response.QusPrefetchParams;
import com.eldetix.qus.model.response.QusPrefetchParamsItem;
import com.eldetix.qus.model.response.QusYTVideo;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.network.requests.PostPrefetchParams;
import com.eldetix.qus.network.requests.PrefetchVideoParamsRequest;
import com.eldetix.qus.utils.JsonUtils;
import com.eldetix.qus.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoParamsObject extends BaseVideoObject {

	/**
	 * Upper bound on download-and-post attempts made by the retry loop for one video.
	 */
	private static final int RETRY_COUNT = 30;
	/**
	 * Name of the item that putDefaultValue places first in every posted list.
	 */
	private static final String PARAM_VIDEO_ID = "videoId";

	protected VideoParamsObject(AsyncTask pTask) {
		super(pTask);
	}

	@Override
	public String getUrl(String pVideoId) {
		Logger.getInstance().info("Retrieve Video URL using Video Params Mode.VideoId: " + pVideoId, this);
		// A null result means the backend template could not be fetched or mapped, and this mode
		// gives up with null.
		QusPrefetchParams inputQusPrefetchParams = prefetchVideoParamsFromQus();
		String videoUrl;
		if (inputQusPrefetchParams == null)
			videoUrl = null;
		else {
			// The third template item holds the prefetch URL with a "%@" placeholder, and every
			// occurrence becomes the video id, e.g. a value ending in "id=%@" ends in "id=abc" for
			// video id "abc".
			String prefetchUrl = inputQusPrefetchParams.getList().get(2).getValue().replace("%@", pVideoId);
			videoUrl = getUrl(pVideoId, 0, inputQusPrefetchParams, prefetchUrl);
		}
		return videoUrl;
	}

	/**
	 * Loops instead of recursing, with retryNumber counting attempts from the value passed in. An
	 * empty download or an empty URL from the backend uses up one attempt and tries again. An
	 * offline device stops the loop at once, and a parsed list whose size is not 3 returns null
	 * with no further attempt. The result is the last URL obtained, which is null or empty if no
	 * attempt succeeded.
	 */
	private String getUrl(String pVideoId, int retryNumber, QusPrefetchParams inputQusPrefetchParams, String prefetchUrl) {
		if (prefetchUrl != null) {
			String videoUrl = null;
			while (!task.isCancelled() && retryNumber < RETRY_COUNT) {
				if (Utils.hasInternetConnection(QusApplication.getInstance().getApplicationContext())) {
					String prefetchYTVideo = prefetchYTVideo(prefetchUrl);
					if (!TextUtils.isEmpty(prefetchYTVideo)) {
						QusPrefetchParams outputQusPrefetchParams = parseYTPrefetch(pVideoId, inputQusPrefetchParams, prefetchYTVideo);
						// The videoId item plus exactly two extracted values are required; e.g.
						// one array element in which two template paths resolve gives 1 + 2 = 3
						// items and proceeds, while three matches give 4 and end the search.
						if (outputQusPrefetchParams.getList() != null && !outputQusPrefetchParams.getList().isEmpty() && outputQusPrefetchParams.getList().size() == 3) {
							videoUrl = getUrl(outputQusPrefetchParams);
							if (!TextUtils.isEmpty(videoUrl))
								break;
						} else {
							Logger.getInstance().info("Prefetch information incomplete!", this);
							return null;
						}
					}
					// Reached after an empty download or an empty URL from the backend, since a
					// success breaks out above.
					retryNumber++;
				} else {
					// Going offline stops retrying immediately and returns whatever URL the
					// earlier attempts produced.
					break;
				}
			}
			return videoUrl;
		} else {
			return null;
		}
	}

	/**
	 * Sends an empty parameter map, blocks on the RequestFuture until the response arrives, then
	 * maps the JSON onto QusPrefetchParams.
	 */
	private QusPrefetchParams prefetchVideoParamsFromQus() {
		HashMap<String, String> parameters = new HashMap<String, String>();

		RequestFuture<JSONObject> future = RequestFuture.newFuture();
		Request<JSONObject> request = new PrefetchVideoParamsRequest(parameters, future, future);
		JSONObject response = (JSONObject) RequestManager.getInstance().requestSync(request, future);

		return (QusPrefetchParams) JsonUtils.fromJSON(response, QusPrefetchParams.class);
	}

	/**
	 * Returns the body only for status 200, and null for any other status or an IOException. The
	 * finally block shuts down the connection manager, so each call's client releases its
	 * connections on every path.
	 */
	private String prefetchYTVideo(String prefetchUrl) {
		HttpClient httpclient = new DefaultHttpClient();
		String responseString = null;
		try {
			HttpResponse execute = httpclient.execute(new HttpGet(prefetchUrl));

			StatusLine statusLine = execute.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				execute.getEntity().writeTo(out);
				// toString() decodes the bytes with the platform default charset.
				responseString = out.toString();
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return responseString;
	}

	/**
	 * Builds the list posted back to the backend: the videoId item first, then one item for each
	 * pair of array element and template item whose key path yields a non-empty string, named
	 * after that template item. A JSONException skips setList, so the returned object keeps the
	 * list a new QusPrefetchParams starts with.
	 */
	private QusPrefetchParams parseYTPrefetch(String videoId, QusPrefetchParams pInputPrefetchParams, String pPrefetch) {
		QusPrefetchParams outputPrefetchParams = new QusPrefetchParams();
		try {
			List<QusPrefetchParamsItem> qusPrefetchParamsItems = new ArrayList<QusPrefetchParamsItem>();
			putDefaultValue(qusPrefetchParamsItems, videoId);
			JSONArray jsonArray = new JSONArray(pPrefetch);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				for (QusPrefetchParamsItem params : pInputPrefetchParams.getList()) {
					String value = findValue(jsonObject, params.getNodes());
					if (!TextUtils.isEmpty(value)) {
						QusPrefetchParamsItem qusPrefetchItem = new QusPrefetchParamsItem();
						qusPrefetchItem.setName(params.getName());
						qusPrefetchItem.setValue(value);
						qusPrefetchParamsItems.add(qusPrefetchItem);
					}
				}
			}
			outputPrefetchParams.setList(qusPrefetchParamsItems);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return outputPrefetchParams;
	}

	private void putDefaultValue(List<QusPrefetchParamsItem> pQusPrefetchParamsItems, String pVideoId) {
		QusPrefetchParamsItem item = new QusPrefetchParamsItem();
		item.setName(PARAM_VIDEO_ID);
		item.setValue(pVideoId);
		pQusPrefetchParamsItems.add(item);
	}

	/**
	 * Follows every key but the last through nested objects and reads the last as a string; e.g.
	 * nodes {"a","b","c"} read obj.a.b.c. Null or empty nodes, or a missing intermediate object,
	 * give null, and optString gives "" for an absent final key, which the caller also treats as
	 * not found.
	 */
	private String findValue(JSONObject jsonObject, String[] pNodes) throws JSONException {
		String value = null;
		if (pNodes == null || pNodes.length == 0)
			return value;
		String node = pNodes[pNodes.length - 1];
		JSONObject jsonObjectNode = jsonObject;
		for (int i = 0; i < pNodes.length - 1; i++) {
			jsonObjectNode = jsonObjectNode.optJSONObject(pNodes[i]);
			if (jsonObjectNode == null)
				return value;
		}
		value = jsonObjectNode.optString(node);
		return value;
	}

	/**
	 * Posts the collected items as JSON and blocks for the reply; the URL is taken from the reply
	 * mapped onto QusYTVideo, or is null when no response came back.
	 */
	public String getUrl(QusPrefetchParams qusPrefetchParams) {
		RequestFuture<JSONObject> future = RequestFuture.newFuture();
		Request<JSONObject> request = new PostPrefetchParams(JsonUtils.toJSON(qusPrefetchParams), future, future);
		JSONObject response = (JSONObject) RequestManager.getInstance().requestSync(request, future);
		String videoUrl;
		if (response != null) {
			Logger.getInstance().info(response.toString(), this);
			QusYTVideo youtubeVideo = (QusYTVideo) JsonUtils.fromJSON(response, QusYTVideo.class);
			videoUrl = youtubeVideo.getVideoUrl();
		} else {
			Logger.getInstance().info("No response from server", this);
			videoUrl = null;
		}
		return videoUrl;
	}
}
