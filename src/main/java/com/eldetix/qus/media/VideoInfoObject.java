/*
 * Finds a playable stream URL for a video by requesting its video info through RequestManager and
 * parsing the form-encoded reply. getUrl tries each entry of elValues in order, making one request
 * per entry. It stops at the first reply that yields a valid stream or when the owning task is
 * cancelled. Each reply is split into stream descriptions taken from the
 * url_encoded_fmt_stream_map and adaptive_fmts fields. The first description whose URL contains a
 * signature, whose itag and quality pair is listed in VIDEO_QUALITY and whose type is a known MIME
 * type wins; if no attempt succeeds, the result is null.
 */
package com.eldetix.qus.media;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.providers.youtube.requests.GetVideoInfoRequest;
import com.eldetix.qus.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoInfoObject extends BaseVideoObject {
    private static final String KEY_URL_ENCODED = "url_encoded_fmt_stream_map";
    private static final String KEY_ADAPTIVE_FMTS = "adaptive_fmts";
    private static final String KEY_URL = "url";
    private static final String KEY_ITAG = "itag";
    private static final String KEY_QUALITY = "quality";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SIGNATURE = "signature";
    private static final String PARAM_VIDEO_ID = "video_id";
    private static final String PARAM_EL = "el";
    private static final String PARAM_PS = "ps";
    private static final String PARAM_EURL = "eurl";
    private static final String PARAM_GL = "gl";
    private static final String PARAM_HL = "hl";

    private static final String VALUE_PS = "default";
    private static final String VALUE_EURL = "";
    private static final String VALUE_GL = "US";
    private static final String VALUE_HL = "en";

    /**
     * Tried in this order; the array's four entries cap the number of requests for one lookup at
     * four.
     */
    private String[] elValues = new String[]{"embedded", "detailpage", "vevo", ""};
    protected VideoInfoObject(AsyncTask task) {
        super(task);
    }

    @Override
    public String getUrl(String videoId) {
        Logger.getInstance().info("Retrieve Video URL using Video Info Mode." +
                "VideoId: " + videoId, this);
        VideoInfo videoInfo = getVideoInfo(videoId, 0);
        return videoInfo == null ? null : videoInfo.url;
    }

    // Tries each "el" value in turn until a usable video is found
    private VideoInfo getVideoInfo(String videoId, int index) {
        // Recursion ends once index passes the last el value or the task is cancelled, and in
        // either case null is returned.
        VideoInfo videoInfo = null;
        if(index < elValues.length && !task.isCancelled()) {
            HashMap<String, String> params = new HashMap<>();
            params.put(PARAM_VIDEO_ID, videoId);
            params.put(PARAM_EL, elValues[index]);
            params.put(PARAM_PS, VALUE_PS);
            params.put(PARAM_EURL, VALUE_EURL);
            params.put(PARAM_GL, VALUE_GL);
            params.put(PARAM_HL, VALUE_HL);
            RequestFuture<String> future = RequestFuture.newFuture();
            Request request = new GetVideoInfoRequest(params, future, future);
            // The same RequestFuture serves as both result and error listener, and the value
            // requestSync returns is cast to the reply String.
            String videoInformation = (String) RequestManager.getInstance().requestSync(request, future);
            videoInfo = parseVideoInfo(videoInformation);
            if(videoInfo == null) {
                videoInfo = getVideoInfo(videoId, index + 1);
            }
        }
        return videoInfo;
    }

    private VideoInfo parseVideoInfo(String videoInformation) {
        VideoInfo videoInfo = null;
        if(!TextUtils.isEmpty(videoInformation)) {
            // The reply is a query string, so entries are split on '&' and only those starting
            // with one of the two stream keys are kept.
            String[] videoInfoResponse = videoInformation.split("&");
            List<String> allVideos = new ArrayList<String>();
            for(int i =0; i < videoInfoResponse.length; i++) {
                if(videoInfoResponse[i].startsWith(KEY_URL_ENCODED) || videoInfoResponse[i].startsWith(KEY_ADAPTIVE_FMTS)) {
                    // The encoded value has no raw '=', so index 1 holds it whole. A key with no
                    // value yields an empty entry.
                    String[] videosInformation = Utils.decodeUTF8(videoInfoResponse[i].split("=", -1)[1]).
                            split(",");
                    addToList(allVideos, videosInformation);

                }
            }
            // Descriptions are tried in the order their fields appear in the reply, and the first
            // one that passes validation is kept.
            for(String video : allVideos) {
                videoInfo = buildVideoInfo(video);
                if(videoInfo != null){
                    break;
                }
            }

        }
        return videoInfo;
    }

    private void addToList(List<String> allVideos, String[] videos) {
        for(int i = 0 ; i < videos.length; i++) {
            allVideos.add(videos[i]);
        }
    }

    private VideoInfo buildVideoInfo(String video) {
        // Each description is itself a query string of key=value pairs, and keys not recognised
        // below are skipped.
        String[] props = video.split("&");
        VideoInfo videoInfo = new VideoInfo();
        for (String prop : props) {
            String[] values = prop.split("=");
            String key = values[0];
            // A property with no value is treated as empty.
            String keyValue = values.length > 1 ? values[1] : "";
            if (key.equals(KEY_URL)) {
                videoInfo.url = Utils.decodeUTF8(keyValue);
            } else if (key.equals(KEY_TYPE)) {
                String type = Utils.decodeUTF8(keyValue);
                if(!TextUtils.isEmpty(type)) {
                    // Only the part before the first ';' is kept, so "video/mp4; codecs=x" becomes
                    // "video/mp4".
                    String[] typeValue = type.split(";");
                    videoInfo.type = typeValue[0];
                }
            } else if (key.equals(KEY_ITAG)) {
                videoInfo.itag = Utils.decodeUTF8(keyValue);
            } else if (key.equals(KEY_QUALITY)) {
                videoInfo.quality = Utils.decodeUTF8(keyValue);
            }
        }
        if(!validateVideo(videoInfo)) {
            videoInfo = null;
        }
        return videoInfo;
    }

    private boolean validateVideo(VideoInfo videoInfo) {
        // The emptiness test comes first, so contains is never called on a null URL.
        return !TextUtils.isEmpty(videoInfo.url) && videoInfo.url.contains(KEY_SIGNATURE) &&
                matchQuality(videoInfo) && MimeTypeMap.getSingleton().hasMimeType(videoInfo.type);
    }

    private boolean matchQuality(VideoInfo videoInfo) {
        // Both fields must be present and match the same VIDEO_QUALITY entry: itag 18 with quality
        // medium passes, while itag 18 with quality small fails.
        if(!TextUtils.isEmpty(videoInfo.itag) && !TextUtils.isEmpty(videoInfo.quality)){
            VIDEO_QUALITY[] videoQualities = VIDEO_QUALITY.values();
            for(VIDEO_QUALITY videoQuality : videoQualities) {
                if(videoInfo.itag.equals(videoQuality.getItag()) && videoInfo.quality.equals(videoQuality.getQuality())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The only quality and itag pairs that matchQuality accepts.
     */
    private enum VIDEO_QUALITY {
        SMALL("small", "36"), MEDIUM("medium", "18");

        String quality;
        String itag;
        VIDEO_QUALITY(String quality, String itag){
            this.quality = quality;
            this.itag = itag;
        }

        public String getQuality() {
            return quality;
        }

        public String getItag() {
            return itag;
        }
    }

    /**
     * Filled field by field in buildVideoInfo, and any key missing from the description leaves its
     * field null.
     */
    private class VideoInfo {
        String url;
        String quality;
        String type;
        String itag;
    }
}
