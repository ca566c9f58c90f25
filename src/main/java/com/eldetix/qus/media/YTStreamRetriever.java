/*
 * Finds a direct stream link for a Track on a background AsyncTask by asking each video strategy
 * in turn, VideoInfoObject first and then VideoParamsObject, stopping at the first non-empty URL.
 * The winning URL and the current time are written onto the track, and onPostExecute posts a local
 * YOUTUBE_STREAM_LINK message carrying a Response through RequestManager. Only one Task is kept:
 * execute cancels the previous one first, and a finished task clears the shared field.
 */
package com.eldetix.qus.media;

import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class YTStreamRetriever {

	/**
	 * Currently running task, or null once it has posted its result.
	 */
	private Task task;

	public YTStreamRetriever() {
	}

	/**
	 * Cancelling first means the older task's result is not posted, because AsyncTask calls
	 * onCancelled instead of onPostExecute after cancel.
	 */
	public void execute(Track track) {
		cancel();
		task = new Task(track);
		task.execute();
	}

	public void cancel() {
		if (task != null)
			task.cancel();
	}

	/**
	 * Payload of the posted message: the cancelled flag and the track, which carries the direct
	 * link on success.
	 */
	public class Response {

		private boolean canceled;
		private Track track;

		public Response(boolean pCanceled, Track pTrack) {
			canceled = pCanceled;
			track = pTrack;
		}

		public boolean isCanceled() {
			return canceled;
		}

		public Track getTrack() {
			return track;
		}

	}

	public class Task extends AsyncTask<Void, Void, String> {

		private Track track;
		private List<BaseVideoObject> baseVideoObjectList;

		public Task(Track pTrack) {
			track = pTrack;
			baseVideoObjectList = new ArrayList<BaseVideoObject>();
			// List order is the order in which the strategies are tried.
			baseVideoObjectList.add(new VideoInfoObject(this));
			baseVideoObjectList.add(new VideoParamsObject(this));
		}

		@Override
		protected String doInBackground(Void... pParams) {
			String url = null;
			Logger.getInstance().info("Start retrieving url for : " + track.getName(), YTStreamRetriever.this);
			for (BaseVideoObject videoObject : baseVideoObjectList) {
				if (isCancelled()) {
					return null;
				}
				// The track's song link is passed as the video id.
				url = videoObject.getUrl(track.getSongLink());
				if (!TextUtils.isEmpty(url)) {
					Logger.getInstance().info("Found Video Url: " + url, YTStreamRetriever.this);
					track.setDirectStreamLink(url);
					track.setCreatedTimestamp(System.currentTimeMillis());
					return url;
				}
			}
			Logger.getInstance().info("Video URL not found!", YTStreamRetriever.this);
			return null;
		}

		@Override
		protected void onPostExecute(String url) {
			Response response = new Response(isCancelled(), track);
			Message msg = Message.obtain();
			msg.what = RequestConstants.LOCAL_MESSAGE.YOUTUBE_STREAM_LINK;
			msg.obj = response;
			// The flag passed is true only for a non-empty URL from a task that was not cancelled.
			RequestManager.getInstance().submitLocalRequest(msg, !TextUtils.isEmpty(url) && !isCancelled());
			// Clears the outer field so a later cancel() on the retriever has nothing to cancel.
			task = null;
		}

		public void cancel() {
			Logger.getInstance().log(Level.INFO, this, "Canceled for track: " + track.toString());
			// task resolves to the outer field, which is this same object when called from
			// YTStreamRetriever.cancel(); cancel(false) does not interrupt doInBackground, which
			// relies on the isCancelled() checks to stop early.
			task.cancel(false);
		}

	}

}
