/*
 * Lets the user pick an installed send-capable app and shares the current track through it.
 * share() lists ACTION_SEND text handlers, keeps those whose package names match a fixed set of
 * substrings, and shows them in a dialog through ShareIntentListAdapter. On a choice it builds a
 * track link, starts an artwork download and routes by package name. Facebook choices ask
 * QusManager for an id and finish in onRequestSuccess with an Open Graph song post; other choices
 * run PostTask, which shortens links through TinyURL off the main thread and then starts the
 * chosen activity. share() sets mContext and sharedTrack, which the later callbacks read, so it
 * must run first.
 */
package com.eldetix.qus.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetix.qus.R;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.model.Track;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.QusManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ShareHelper implements EventListener {

    /**
     * Share-type tags passed to PostTask as its seventh argument; onPostExecute compares them by
     * reference, so callers pass these constants themselves.
     */
    private static final String SHARE_ON_TWITTER = "twitter";
    private static final String SHARE_ON_MAIL = "mail";
    private static final String SHARE_ON_MESSAGE = "message";
    /**
     * Argument positions in the String array given to PostTask.execute; share() passes its eight
     * values in exactly this order, so reordering either side mixes up fields.
     */
    private static final int TRACK_NAME = 0;
    private static final int TRACK_ARTIST = 1;
    private static final int TRACK_LINK = 2;
    private static final int IMG_LINK = 3;
    private static final int PACKAGE_NAME = 4;
    private static final int ACTION_NAME = 5;
    private static final int SHARE_TYPE = 6;
    private static final int DON_T_SHOW_FIRST_LINK = 7;
    Activity mContext;
    Track sharedTrack;
    /**
     * Artwork for the last chosen track, written by DownloadImageTask when it finishes and read by
     * PostTask; stays null until then or if the download fails.
     */
    private Bitmap imageToShare;
    /**
     * Id of the latest Facebook id request; the listener callbacks compare it with msg.arg1 so
     * replies to other requests are ignored.
     */
    private int mReqId;

    public void share(final Track currentTrack, final Activity context, final Fragment fragment) {
        mContext = context;
        sharedTrack = currentTrack;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        //  convert intent to list
        List<ResolveInfo> activities = context.getPackageManager()
                .queryIntentActivities(sendIntent, 0);
        // Package of the default SMS app from secure settings; it can be null, and the filter
        // below then falls back to matching "mms".
        String defApp = Settings.Secure.getString(mContext.getContentResolver(),
                "sms_default_application");

        ArrayList<ResolveInfo> options = new ArrayList<>();

        for (ResolveInfo info : activities) {
            // extract activity information
            String packageName = info.activityInfo.packageName;
            // Plain substring matches, so any package whose name contains one of these strings
            // qualifies; the same substrings decide the routing in onClick.
            if (packageName.contains("facebook") ||
                    packageName.contains("mail") ||
                    packageName.contains("gm") ||
                    packageName.contains("twitter") ||
                    (defApp != null && packageName.contains(defApp)) ||
                    (defApp == null && packageName.contains("mms"))) {
                options.add(info);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // options.toArray() yields Object[], so the adapter and onClick cast items back to
        // ResolveInfo.
        final ShareIntentListAdapter adapter = new ShareIntentListAdapter(mContext, R.layout.layout_social_share, options.toArray());
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                ResolveInfo info = (ResolveInfo) adapter.getItem(item);

                String trackLink = "";
                boolean isStreamLinkEmpty = false;
                // validate stream link
                if(currentTrack.getStreamLink() == null || !currentTrack.getStreamLink().startsWith("http")) {
                    trackLink = String.format("http://musicshare.example/qusdetect/?song=%s&artist=%s&type=%d",Uri.encode(currentTrack.getName()),Uri.encode(currentTrack.getArtistName()),currentTrack.getMusicSource());
                    isStreamLinkEmpty = true;
                }else{
                    trackLink = currentTrack.getStreamLink();
                }

                String imgLink;
                if (currentTrack.getArtworkLink() != null) {
                    imgLink = currentTrack.getArtworkLink();
                } else {
                    imgLink = "http://www.musicshare.example/assets/images/QusLogo.png";
                }

                // Runs on every pick, in parallel with the post; imageToShare is only set once
                // this task's onPostExecute runs.
                new DownloadImageTask().execute(imgLink);

                String packageName = info.activityInfo.packageName;

                // Checked in order, so a package matching several substrings goes to the first
                // branch; anything not matching facebook, twitter, gm or mail is treated as a
                // message app.
                if (packageName.contains("facebook")) {
                    HashMap<String, String> parameters = new HashMap<>();
                    parameters.put("url", trackLink);
                    // The reply comes back asynchronously through onRequestSuccess or
                    // onRequestError; the returned id is kept to match that reply.
                    mReqId = QusManager.getInstance().getFBId(parameters);
                    RequestManager.getInstance().registerListener(ShareHelper.this, RequestConstants.QUS.GET_FB_ID);
                } else if (packageName.contains("twitter")) {
                    // post to twitter
                    new PostTask().execute(currentTrack.getName(), currentTrack.getArtistName(), trackLink, imgLink,
                            info.activityInfo.packageName,
                            info.activityInfo.name, SHARE_ON_TWITTER, String.valueOf(isStreamLinkEmpty));

                } else if (packageName.contains("gm") || packageName.contains("mail")) {
                    // post to mail
                    new PostTask().execute(currentTrack.getName(), currentTrack.getArtistName(), trackLink, imgLink,
                            info.activityInfo.packageName,
                            info.activityInfo.name, SHARE_ON_MAIL, String.valueOf(isStreamLinkEmpty));
                } else {
                    // post to message
                    new PostTask().execute(currentTrack.getName(), currentTrack.getArtistName(), trackLink, imgLink,
                            info.activityInfo.packageName,
                            info.activityInfo.name, SHARE_ON_MESSAGE, String.valueOf(isStreamLinkEmpty));
                }
            }
        });
        builder.setTitle("Share with");
        AlertDialog alert = builder.create();

        // The dialog is built either way but only shown when a connection exists, since every path
        // needs the network.
        if (Utils.hasInternetConnection(mContext))
            alert.show();
        else
            UIUtils.showToast(mContext, mContext.getResources().getString(R.string.no_internet_error));
    }

    private void postToMessage(String currentLink, String packageName, String activityName) {
        String qusDeepLink = String.format("Q.us://%s", currentLink);
        String msg = String.format("#nowplaying on #Qus: %s - %s  Play on Qus %s", sharedTrack.getName(), sharedTrack.getArtistName(), qusDeepLink);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(packageName, activityName);
        intent.setType("text/plain");
        intent.setPackage(packageName);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "#nowplaying on #Qus:");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
        mContext.startActivity(intent);
    }

    private void postToGMail(final String packageName, final String name, String trackName, String trackLink, String artistName) {
        String url = getTinyURL(trackLink, false);
        String msg = "<html>";
        msg += "<head> #nowplaying on #Qus: ";
        msg += "</head>";
        msg += "<body>";
        msg += String.format("<a href=\"%s\"> %s - %s",url,trackName, artistName);
        msg += "</a>";
        msg += "<br>";
        msg += String.format("<a href=\"Q.us://%s\">Play on Q.us",trackLink);
        msg += "</a>";
        msg += "<br>";
        msg += "<p>You can visit our website by clicking ";
        msg += "<a href=\"http://www.player-site.example/\">here";
        msg += "</a>";
        msg += "</body></html>";

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(packageName, name);
        intent.setPackage(packageName);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "#nowplaying on #Qus:");
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(msg));
        mContext.startActivity(intent);
    }

    private void postToEmail(final String packageName, final String name, String trackName, String trackLink, String artistName) {
        String url = getTinyURL(trackLink, false);

        String msg = String.format("#nowplaying on #Qus: q.us://%s %s - %s.\n\nVisit our website: http://www.player-site.example",url, trackName, artistName);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(packageName, name);
        intent.setPackage(packageName);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "#nowplaying on #Qus:");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        mContext.startActivity(intent);
    }

    /**
     * Builds a music.song object with app-link fields for the other platforms and the app id,
     * wraps it in a custom play action, and opens the share dialog. Nothing happens when the
     * dialog cannot show Open Graph content.
     */
    private void postToFacebook(String trackNameAndArtist, String trackLink, String imageLink) {
        ShareOpenGraphObject song = new ShareOpenGraphObject.Builder()
                .putString("og:type", "music.song")
                .putString("og:title", trackNameAndArtist)
                .putString("og:url", trackLink)
                .putString("og:image", imageLink)
                .putString("al:android", "qussocial")
                .putString("al:ios", "q.us://")
                .putString("al:iphone", "q.us://")
                .putString("fb:app_id", mContext.getString(R.string.facebook_app_id))
                .build();
        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType("qussocial:play")
                .putObject("song", song)
                .build();
        if (ShareDialog.canShow(ShareOpenGraphContent.class)) {
            ShareOpenGraphContent shareDialog = new ShareOpenGraphContent.Builder()
                    .setPreviewPropertyName("song")
                    .setAction(action)
                    .build();
            ShareDialog.show(mContext, shareDialog);
        }
    }

    /**
     * Returns the first line of the TinyURL API reply for the given link, or null on any
     * IOException, including a non-200 status or an empty body. It blocks on the network, so it is
     * called from PostTask.doInBackground.
     */
    private String getTinyURL(String url, boolean isDeepLink) {
        final String TINY_URL_TEMPLATE = "http://tinyurl.com/api-create.php?url=%s",
                TINY_URL_TEMPLATE_DL = "http://tinyurl.com/api-create.php?url=q.us://%s";

        String reqUrl;
        if (isDeepLink && !url.contains("qusdetect")) {
            reqUrl = String.format(TINY_URL_TEMPLATE_DL, Uri.encode(url));
        } else {
            reqUrl = String.format(TINY_URL_TEMPLATE, Uri.encode(url));
        }

        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(reqUrl);

        try {
            HttpResponse response = client.execute(request);
            final HttpEntity entity = response.getEntity();

            // The stream is closed in the finally block even when the status check or the read
            // throws.
            InputStream in = entity.getContent();

            try {
                final StatusLine statusLine = response.getStatusLine();
                final int statusCode = statusLine.getStatusCode();
                // A non-200 status becomes an IOException, so the catch below turns it into a null
                // result like any network failure.
                if (statusCode != HttpStatus.SC_OK) {
                    throw new IOException(String.format("unexpected response: %d", statusCode));
                }

                final Reader reader = new InputStreamReader(in, "utf-8");
                final BufferedReader bufferedReader = new BufferedReader(reader);
                // Only the first line is used; the API returns the short link as plain text.
                final String text = bufferedReader.readLine();
                if (text == null) {
                    throw new IOException("empty response");
                }
                Logger.getInstance().info("Created Url-" + text, this);
                return text;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Callers treat null as "no short link": PostTask clears both links and falls back to
            // text without links.
            return null;
        }
    }

    @Override
    public void onRequestSuccess(Message msg) {
        switch (msg.what) {
            case RequestConstants.QUS.GET_FB_ID:
                // Stale replies and replies without an id are dropped; with several picks in a
                // row, only the one whose id is stored in mReqId gets through.
                if (mReqId == msg.arg1 && msg.obj != null) {
                    String link = "https://fb.me/" + msg.obj;
                    String imageLink;
                    if (sharedTrack.getArtworkLink() != null) {
                        imageLink = sharedTrack.getArtworkLink();
                    } else {
                        imageLink = "http://www.musicshare.example/assets/images/QusLogo.png";
                    }

                    String textToDisplay = sharedTrack.getName();
                    // The title is "name by artist" unless the artist is empty or contains "N/A",
                    // in which case the name is used alone.
                    if(!sharedTrack.getArtistName().isEmpty() &&
                            !sharedTrack.getArtistName().contains("N/A"))
                        textToDisplay = textToDisplay + " by " + sharedTrack.getArtistName();
                    postToFacebook(textToDisplay, link, imageLink);
                }
                break;
        }
    }

    @Override
    public void onRequestError(Message msg) {
        switch (msg.what) {
            case RequestConstants.QUS.GET_FB_ID:
                // Shows the failure only for the request this helper made last.
                if (mReqId == msg.arg1) {
                    UIUtils.showToast(mContext, "Post to Facebook failed");
                }
                break;
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap image = null;

            try {
                InputStream in = new URL(url).openStream();
                try {
                    image = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }

            } catch (Exception e) {
                Logger.getInstance().severe(e.getMessage(), ShareHelper.this);
                e.printStackTrace();
            }

            return image;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread, so PostTask.onPostExecute, also on that thread, sees this
            // value only if this task finished first.
            imageToShare = result;
        }

    }

    /**
     * Lists the filtered share targets in the dialog, one row per ResolveInfo showing the app
     * label and icon loaded through the package manager.
     */
    public class ShareIntentListAdapter extends ArrayAdapter {
        Activity context;
        Object[] items;
        int layoutId;

        public ShareIntentListAdapter(Activity context, int layoutId, Object[] items) {
            super(context, layoutId, items);

            this.context = context;
            this.items = items;
            this.layoutId = layoutId;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            // A new row is inflated on each call rather than reusing convertView, so the row
            // layout must contain both shareName and shareImage.
            View row = inflater.inflate(layoutId, null);
            TextView label = (TextView) row.findViewById(R.id.shareName);
            label.setText(((ResolveInfo) items[pos]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
            ImageView image = (ImageView) row.findViewById(R.id.shareImage);
            image.setImageDrawable(((ResolveInfo) items[pos]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
            return row;
        }
    }

    /**
     * Builds the share text on a worker thread, since the link shortening blocks, then starts the
     * chosen activity on the UI thread. Fields are filled in doInBackground and read in
     * onPostExecute.
     */
    public class PostTask extends AsyncTask<String, Object, String> {

        private String trackName;
        private String artistName;
        private String name;
        private String trackLink;
        private String packageName;
        private String imageLink;
        private String shareType;
        private boolean isStreamLinkEmpty = false;

        @Override
        protected String doInBackground(String... params) {

            packageName = params[PACKAGE_NAME];
            name = params[ACTION_NAME];
            imageLink = params[IMG_LINK];
            trackName = params[TRACK_NAME];
            trackLink = params[TRACK_LINK];
            shareType = params[SHARE_TYPE];
            artistName = params[TRACK_ARTIST];

            // Sent as the string form of a boolean; true means the stream link was replaced by the
            // fallback link, so the plain short link is left empty.
            isStreamLinkEmpty = Boolean.parseBoolean(params[DON_T_SHOW_FIRST_LINK]);

            String messageToPost = "";
            String link, deepLink;
            // An empty link skips shortening, and both links stay null, so every share type uses
            // its text-only form.
            if (TextUtils.isEmpty(trackLink)){
                link = null;
                deepLink = null;
            }
            else{
                 if(!isStreamLinkEmpty){
                     link = getTinyURL(trackLink, false);
                 }else{
                     // An empty string is not null, so the link templates are still used with an
                     // empty slot where the plain link would be.
                     link = "";
                 }

                // Shortened on every non-empty path, even when the plain link is suppressed.
                // Without a deep link, link is cleared too, so the text-only message is used.
                deepLink = getTinyURL(trackLink, true);
                if (deepLink == null) {
                    link = null;
                }
            }

            switch (shareType) {
                // Mail text has both the plain short link and the deep link and ends with periods;
                // without links it is "name - artist." or just "name." when the artist is empty.
                case SHARE_ON_MAIL:
                    if (link == null) {
                        if (TextUtils.isEmpty(artistName))
                            messageToPost = String.format("#nowplaying on #Qus: %s.", trackName);
                        else
                            messageToPost = String.format("#nowplaying on #Qus: %s - %s.", trackName, artistName);
                    } else {
                        if (TextUtils.isEmpty(artistName))
                            messageToPost = String.format("#nowplaying on #Qus: %s %s .\n\nPlay now on Qus %s .",
                                    trackName, link,deepLink);
                        else
                            messageToPost = String.format("#nowplaying on #Qus: %s - %s %s .\n\nPlay now on Qus %s .",
                                    trackName, artistName, link,deepLink);
                    }
                    break;
                // Message text has only the deep link, so the plain link decides the template but
                // does not appear.
                case SHARE_ON_MESSAGE:
                    if (link == null) {
                        if (TextUtils.isEmpty(artistName))
                            messageToPost = String.format("#nowplaying on #Qus: %s", trackName);
                        else
                            messageToPost = String.format("#nowplaying on #Qus: %s - %s", trackName, artistName);
                    } else {
                        if (TextUtils.isEmpty(artistName))
                            messageToPost = String.format("#nowplaying on #Qus: %s . Play now on Qus %s",
                                    trackName,deepLink);
                        else
                            messageToPost = String.format("#nowplaying on #Qus: %s - %s . Play now on Qus %s",
                                    trackName, artistName,deepLink);
                    }
                    break;
                case SHARE_ON_TWITTER:
                    if (link == null) {
                        if (TextUtils.isEmpty(artistName))
                            messageToPost = String.format("#nowplaying on #uQ_us: %s.", trackName);
                        else
                            messageToPost = String.format("#nowplaying on #uQ_us: %s - %s.", trackName, artistName);
                    } else {
                        // length of the message without the track info, to keep the tweet within 140 chars
                        String temp = "#nowplaying on #uQ_us: " + " " + link + " . Play on Qus " + deepLink;
                        // Template length without the track info: 39 fixed characters plus both
                        // links. For two 20-character links size is 79, leaving 61 characters for
                        // "name - artist", which is cut to that length, so the final tweet is at
                        // most 140.
                        int size = temp.length();
                        String trackInfo = trackName;
                        // When the links alone reach 140, trackInfo stays the bare name and is not
                        // cut, so such a tweet can be longer than 140.
                        if (size < 140) {
                            trackInfo = String.format("%s - %s", trackName, artistName);
                            if (trackInfo.length() > 140 - size) {
                                trackInfo = trackInfo.substring(0, 140 - size);
                            }
                        }

                        messageToPost = String.format("#nowplaying on #uQ_us: %s %s . Play on Qus %s", trackInfo, link, deepLink);
                    }
                    break;
            }
            return messageToPost;
        }

        protected void onPostExecute(String messageToPost) {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setClassName(packageName, name);
            // A wildcard type lets the same intent carry both the text and an optional image
            // stream.
            intent.setType("*/*");
            // Message apps get no subject line; mail and the other type get the fixed hashtag
            // subject.
            if (shareType != SHARE_ON_MESSAGE) {
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "#nowplaying on #Qus:");
            }
            intent.putExtra(Intent.EXTRA_TEXT, messageToPost);

            // The artwork is attached only for the twitter type and only if the download finished
            // before this point; it is first saved to the media store to get a content URI.
            if (imageToShare != null && shareType == SHARE_ON_TWITTER) {
                String pathofBmp = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), imageToShare, "SHARED_IMAGE", null);
                Uri bmpUri = Uri.parse(pathofBmp);
                intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            }
            // Both the class and the package are set, so the intent goes straight to the picked
            // activity without a chooser.
            intent.setPackage(packageName);
            mContext.startActivity(intent);
        }
    }
}
