// Stand-in for YouTube: www.youtube.com's get_video_info (the form-encoded stream maps) and the
// video prefetch page of the backend's second stream flow, and the Google APIs the app calls on
// www.googleapis.com (YouTube Data API v3 search, videos, channels, channelSections, subscriptions,
// playlistItems, playlists; Google+ people/me), answering from the catalogue.
// Videos are the catalogue's tracks, titled "<artist> - <title>", id "vid" + 8 digits. Each
// channel of the catalogue has the related playlists UU (its user's artist's tracks), LL (the
// user's tracks), FL (favorites), WL (watchLater) and HL (history), named prefix + the channel id
// without "UC"; the catalogue's YouTube playlists are "PLstubplaylist" + 4 digits.
// A Data API request needs key=<the app's API key> or a user's token (oauth_token=, or a Bearer
// header); mine=true needs the token. Page tokens are "PT<offset>".
// get_video_info fails (errorcode 150) for a video restricted on YouTube, so the app falls back to
// the prefetch flow: the backend's prefetch URL template is
//   http://www.youtube.com/get_video_prefetch?video_id=%@
// (plain HTTP: the app reads that page with Apache's DefaultHttpClient, whose HTTPS socket factory
// on this host comes from android-all's few org.apache.http classes while the rest comes from
// httpclient 4.5, and the two don't fit: IncompatibleClassChangeError)
// whose page is [{"args":{"video_id":<id>,"sts":<n>,"signature":<s>}}] (node paths
// ["args","sts"] and ["args","signature"]), and the video URL the backend builds from them is
//   https://media.stubs.example/video/<id>.mp4?sts=<n>&signature=<s>
package stubs.providers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import stubs.StubServers;
import stubs.providers.Catalogue.Channel;
import stubs.providers.Catalogue.Playlist;
import stubs.providers.Catalogue.Track;
import stubs.providers.Catalogue.User;
import stubs.providers.Web.Fail;
import stubs.providers.Web.Req;

final class YouTubeStub {

    private static final String P = "youtube";
    private static final String STS = "16968";

    private final Catalogue cat;
    private final OAuth oauth;

    private YouTubeStub(Catalogue cat) {
        this.cat = cat;
        this.oauth = new OAuth(cat, P, "ya29", 3600);
    }

    static void register(Catalogue cat) {
        YouTubeStub stub = new YouTubeStub(cat);
        StubServers.host("www.youtube.com", Web.handler(stub::youtube));
        StubServers.host("www.googleapis.com", Web.handler(stub::googleapis));
    }

    // ---- ids

    static String videoId(Track track) {
        return String.format(Locale.ROOT, "vid%08d", track.id);
    }

    /** The track of a video id, or null. */
    static Track video(Catalogue cat, String videoId) {
        if (videoId == null || !videoId.matches("vid\\d{8}")) {
            return null;
        }
        Track track = cat.track(Integer.parseInt(videoId.substring(3)));
        return track != null && cat.on(P, track) ? track : null;
    }

    /** The signature of a video's stream URLs. */
    static String signature(String videoId) {
        // The signature is the SHA-1 of "stub stream " plus the video id, written as 40 upper-case
        // hex digits with a dot after the twentieth. This means a video's stream URLs carry the
        // same signature on every request, unlike YouTube's changing ones.
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(("stub stream " + videoId).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.substring(0, 20) + "." + hex.substring(20);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String playlistId(Playlist playlist) {
        return String.format(Locale.ROOT, "PLstubplaylist%04d", playlist.id);
    }

    private String title(Track track) {
        return cat.artistOf(track).name + " - " + track.title;
    }

    // ---- www.youtube.com

    private void youtube(Req req) throws IOException {
        if (req.path.equals("/get_video_info")) {
            videoInfo(req);
        } else if (req.path.equals("/get_video_prefetch")) {
            String videoId = req.param("video_id");
            if (video(cat, videoId) == null) {
                req.text(404, "text/html", "<html><body>This video is unavailable.</body></html>");
                return;
            }
            req.json(200, Web.arr(List.of(Web.obj("args",
                    Web.obj("video_id", videoId, "sts", STS, "signature", signature(videoId))))));
        } else {
            req.text(404, "text/html", "<html><body>404 Not Found</body></html>");
        }
    }

    private void videoInfo(Req req) throws IOException {
        String videoId = req.param("video_id");
        if (videoId == null || videoId.isEmpty()) {
            req.text(200, "application/x-www-form-urlencoded", "status=fail&errorcode=2&reason=" + Web.encode("Invalid parameters."));
            return;
        }
        Track track = video(cat, videoId);
        if (track == null) {
            req.text(200, "application/x-www-form-urlencoded", "status=fail&errorcode=100&reason="
                    + Web.encode("This video does not exist."));
            return;
        }
        if (!cat.playable(P, track)) {
            req.text(200, "application/x-www-form-urlencoded", "status=fail&errorcode=150&reason="
                    + Web.encode("This video contains content from " + cat.artistOf(track).name
                    + ", who has blocked it from display on this website."));
            return;
        }
        // Every playable video lists the same three muxed formats (itags 22, 18 and 36) and one
        // audio-only format (itag 140), where YouTube lists the formats each video was actually
        // encoded in.
        String url = Catalogue.MEDIA + "/video/" + videoId + ".mp4?signature=" + signature(videoId) + "&itag=";
        String streams = String.join(",",
                stream(url + 22, "video/mp4; codecs=\"avc1.64001F, mp4a.40.2\"", "22", "quality", "hd720"),
                stream(url + 18, "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"", "18", "quality", "medium"),
                stream(url + 36, "video/3gpp; codecs=\"mp4v.20.3, mp4a.40.2\"", "36", "quality", "small"));
        String adaptive = String.join(",",
                stream(url + 140, "audio/mp4; codecs=\"mp4a.40.2\"", "140", "bitrate", "128000"));
        req.text(200, "application/x-www-form-urlencoded", "status=ok&video_id=" + videoId
                + "&title=" + Web.encode(title(track)) + "&author=" + Web.encode(cat.artistOf(track).name)
                + "&length_seconds=" + track.seconds + "&el=" + Web.encode(req.param("el", ""))
                + "&url_encoded_fmt_stream_map=" + Web.encode(streams) + "&adaptive_fmts=" + Web.encode(adaptive));
    }

    private static String stream(String url, String type, String itag, String key, String value) {
        return "url=" + Web.encode(url) + "&type=" + Web.encode(type) + "&itag=" + itag + "&" + key + "=" + value;
    }

    // ---- www.googleapis.com

    private static Fail error(int code, String domain, String reason, String message) {
        return Fail.json(code, Web.obj("error", Web.obj("errors",
                List.of(Web.obj("domain", domain, "reason", reason, "message", message)), "code", code, "message", message)));
    }

    private static Fail invalid(String parameter) {
        return error(400, "youtube.parameter", "invalidParameter", "Invalid value for parameter " + parameter);
    }

    private void googleapis(Req req) throws IOException {
        if (!req.method.equals("GET")) {
            throw error(405, "global", "httpMethodNotAllowed", "Method Not Allowed");
        }
        String token = req.param("oauth_token", req.authorization("Bearer"));
        User me = null;
        if (token != null) {
            me = oauth.user(token);
            if (me == null) {
                throw error(401, "global", "authError", "Invalid Credentials");
            }
        } else if (req.param("key") == null) {
            throw error(403, "usageLimits", "dailyLimitExceededUnreg",
                    "Daily Limit for Unauthenticated Use Exceeded. Continued use requires signup.");
        } else if (!req.param("key").equals(oauth.app().clientId)) {
            throw error(400, "usageLimits", "keyInvalid", "Bad Request");
        }
        if (req.path.startsWith("/plus/v1/people/")) {
            people(req, me);
            return;
        }
        List<String> s = req.segments("/youtube/v3/");
        if (s.size() != 1 || !req.path.startsWith("/youtube/v3/")) {
            throw error(404, "global", "notFound", "Not Found");
        }
        if (req.param("part") == null) {
            throw error(400, "global", "required", "Required parameter: part");
        }
        if ("true".equals(req.param("mine")) && me == null) {
            throw error(401, "global", "required", "Login Required");
        }
        JsonObject answer = switch (s.get(0)) {
            case "search" -> search(req);
            case "videos" -> videos(req);
            case "channels" -> channels(req, me);
            case "channelSections" -> channelSections(req);
            case "subscriptions" -> subscriptions(req, me);
            case "playlistItems" -> playlistItems(req, me);
            case "playlists" -> playlists(req, me);
            default -> throw error(404, "global", "notFound", "Not Found");
        };
        req.json(200, fields(answer, req.param("fields")));
    }

    private void people(Req req, User me) throws IOException {
        if (!req.path.equals("/plus/v1/people/me")) {
            throw error(404, "global", "notFound", "Not Found");
        }
        if (me == null) {
            throw error(401, "global", "required", "Login Required");
        }
        String id = String.format(Locale.ROOT, "1044556677889900%05d", me.id);
        String[] names = me.name.split(" ", 2);
        req.json(200, fields(Web.obj("kind", "plus#person", "etag", "\"p" + me.id + "\"", "objectType", "person",
                "id", id, "displayName", me.name,
                "name", Web.obj("familyName", names.length > 1 ? names[1] : "", "givenName", names[0]),
                "url", "https://plus.google.com/" + id,
                "image", Web.obj("url", Catalogue.image(P, "person", id), "isDefault", false),
                "isPlusUser", true, "language", "en", "verified", false), req.param("fields")));
    }

    /** Keeps only the top-level members named in a fields selector such as "items,pageInfo,nextPageToken". */
    private static JsonObject fields(JsonObject answer, String selector) {
        // The Data API also trims inside members, but only top-level names count here.
        // Parenthesised sub-selections are skipped and anything after a "/" is dropped, so
        // "items(id)" or "items/id" keeps the whole items member.
        if (selector == null || selector.isEmpty()) {
            return answer;
        }
        List<String> names = new ArrayList<>();
        int depth = 0;
        StringBuilder name = new StringBuilder();
        for (char c : (selector + ",").toCharArray()) {
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                names.add(name.toString().split("/")[0].trim());
                name.setLength(0);
            } else if (depth == 0) {
                name.append(c);
            }
        }
        JsonObject kept = new JsonObject();
        for (Map.Entry<String, com.google.gson.JsonElement> member : answer.entrySet()) {
            if (names.contains(member.getKey())) {
                kept.add(member.getKey(), member.getValue());
            }
        }
        return kept;
    }

    private <T> JsonObject list(Req req, String kind, List<T> all, int defaultMax, Function<T, JsonObject> item) {
        int max = req.intParam("maxResults", defaultMax, invalid("maxResults"));
        if (max < 0 || max > 50) {
            throw error(400, "youtube.parameter", "invalidValue", "Invalid value '" + max + "'. Values must be within the range: [0, 50]");
        }
        String pageToken = req.param("pageToken");
        int offset = 0;
        if (pageToken != null && !pageToken.isEmpty()) {
            if (!pageToken.matches("PT\\d+")) {
                throw error(400, "youtube.parameter", "invalidPageToken", "The request specifies an invalid page token.");
            }
            offset = Integer.parseInt(pageToken.substring(2));
        }
        JsonArray items = new JsonArray();
        for (T t : Web.page(all, offset, max)) {
            items.add(item.apply(t));
        }
        JsonObject answer = Web.obj("kind", kind, "etag", "\"" + kind + offset + "\"");
        if (offset + max < all.size()) {
            answer.addProperty("nextPageToken", "PT" + (offset + max));
        }
        if (offset > 0) {
            answer.addProperty("prevPageToken", "PT" + Math.max(0, offset - max));
        }
        answer.add("pageInfo", Web.obj("totalResults", all.size(), "resultsPerPage", max));
        answer.add("items", items);
        return answer;
    }

    private static boolean part(Req req, String name) {
        return List.of(req.param("part").split(",")).contains(name);
    }

    private JsonObject search(Req req) {
        Catalogue.Query query = new Catalogue.Query(req.param("q"));
        List<String> types = List.of(req.param("type", "video,channel,playlist").split(","));
        List<JsonObject> results = new ArrayList<>();
        for (String type : types) {
            switch (type) {
                case "video" -> {
                    for (Track track : cat.byPlays(cat.tracks(P))) {
                        if (query.matches(cat.fields(track))) {
                            results.add(Web.obj("kind", "youtube#searchResult", "etag", "\"s" + videoId(track) + "\"",
                                    "id", Web.obj("kind", "youtube#video", "videoId", videoId(track)),
                                    "snippet", videoSnippet(track)));
                        }
                    }
                }
                case "channel" -> {
                    for (Channel channel : cat.channels) {
                        if (query.matches(Map.of("channel", channel.title))) {
                            results.add(Web.obj("kind", "youtube#searchResult", "etag", "\"s" + channel.id + "\"",
                                    "id", Web.obj("kind", "youtube#channel", "channelId", channel.id),
                                    "snippet", channelSnippet(channel)));
                        }
                    }
                }
                case "playlist" -> {
                    for (Playlist playlist : cat.playlists(P)) {
                        if (query.matches(cat.fields(playlist))) {
                            results.add(Web.obj("kind", "youtube#searchResult", "etag", "\"s" + playlistId(playlist) + "\"",
                                    "id", Web.obj("kind", "youtube#playlist", "playlistId", playlistId(playlist)),
                                    "snippet", playlistSnippet(playlist)));
                        }
                    }
                }
                default -> throw invalid("type");
            }
        }
        // Results come grouped in the order of the type parameter, with videos ranked by plays,
        // rather than ranked by relevance across all types as YouTube does. maxResults and
        // pageToken then page over this combined list.
        JsonObject answer = list(req, "youtube#searchListResponse", results, 5, r -> r);
        // regionCode is always "US" here, whatever the request, where YouTube derives it from the
        // request.
        answer.addProperty("regionCode", "US");
        return answer;
    }

    private JsonObject videos(Req req) {
        List<Track> tracks = new ArrayList<>();
        for (String id : req.param("id", "").split(",")) {
            Track track = video(cat, id.trim());
            if (track != null) {
                tracks.add(track);
            }
        }
        return list(req, "youtube#videoListResponse", tracks, 5, track -> {
            JsonObject json = Web.obj("kind", "youtube#video", "etag", "\"v" + videoId(track) + "\"", "id", videoId(track));
            if (part(req, "snippet")) {
                json.add("snippet", videoSnippet(track));
            }
            if (part(req, "contentDetails")) {
                // The duration counts only minutes and seconds, so 3,725 seconds gives PT62M5S
                // where YouTube would give PT1H2M5S. dimension, definition, caption and
                // licensedContent are the same fixed values for every video.
                json.add("contentDetails", Web.obj("duration", "PT" + track.seconds / 60 + "M" + track.seconds % 60 + "S",
                        "dimension", "2d", "definition", "hd", "caption", "false", "licensedContent", true));
            }
            if (part(req, "statistics")) {
                // The counts are derived from the track's plays: likes are plays/50, comments
                // plays/400, and dislikes and favorites are always "0". For example, 10,000 plays
                // give 200 likes and 25 comments.
                json.add("statistics", Web.obj("viewCount", String.valueOf(track.plays), "likeCount", String.valueOf(track.plays / 50),
                        "dislikeCount", "0", "favoriteCount", "0", "commentCount", String.valueOf(track.plays / 400)));
            }
            return json;
        });
    }

    private JsonObject channels(Req req, User me) {
        List<Channel> channels = new ArrayList<>();
        if ("true".equals(req.param("mine"))) {
            Channel mine = channelOf(me);
            if (mine != null) {
                channels.add(mine);
            }
        } else {
            for (String id : req.param("id", "").split(",")) {
                Channel channel = cat.channel(id.trim());
                if (channel != null) {
                    channels.add(channel);
                }
            }
        }
        return list(req, "youtube#channelListResponse", channels, 5, channel -> {
            JsonObject json = Web.obj("kind", "youtube#channel", "etag", "\"c" + channel.id + "\"", "id", channel.id);
            if (part(req, "snippet")) {
                json.add("snippet", channelSnippet(channel));
            }
            if (part(req, "contentDetails")) {
                JsonObject related = new JsonObject();
                for (Map.Entry<String, String> entry : related(channel, me).entrySet()) {
                    related.addProperty(entry.getKey(), entry.getValue());
                }
                json.add("contentDetails", Web.obj("relatedPlaylists", related));
            }
            if (part(req, "statistics")) {
                // hiddenSubscriberCount is always false. videoCount is the number of tracks in the
                // channel's uploads list, which is empty when the channel's user has no artist.
                json.add("statistics", Web.obj("viewCount", String.valueOf(channel.views),
                        "commentCount", String.valueOf(channel.comments),
                        "subscriberCount", String.valueOf(channel.subscribers), "hiddenSubscriberCount", false,
                        "videoCount", String.valueOf(uploads(channel).size())));
            }
            return json;
        });
    }

    private JsonObject channelSections(Req req) {
        Channel channel = cat.channel(req.param("channelId", ""));
        if (channel == null) {
            throw error(404, "youtube.channel", "channelNotFound", "The channel specified in the request cannot be found.");
        }
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < channel.sections.size(); i++) {
            positions.add(i);
        }
        return list(req, "youtube#channelSectionListResponse", positions, 50, i -> {
            Catalogue.Section section = channel.sections.get(i);
            JsonObject json = Web.obj("kind", "youtube#channelSection", "etag", "\"cs" + i + "\"", "id", channel.id + "." + i);
            if (part(req, "snippet")) {
                json.add("snippet", Web.obj("type", section.type, "style", "horizontalRow", "channelId", channel.id,
                        "title", section.title, "position", i));
            }
            if (part(req, "contentDetails")) {
                json.add("contentDetails", Web.obj("channels", section.channels));
            }
            return json;
        });
    }

    private JsonObject subscriptions(Req req, User me) {
        User subscriber;
        if ("true".equals(req.param("mine"))) {
            subscriber = me;
        } else {
            Channel channel = cat.channel(req.param("channelId", ""));
            if (channel == null) {
                throw error(404, "youtube.subscription", "subscriberNotFound", "The subscriber identified with the request cannot be found.");
            }
            subscriber = cat.user(channel.user);
        }
        Channel own = channelOf(subscriber);
        List<Channel> channels = new ArrayList<>();
        for (String id : subscriber.subscriptions) {
            if (cat.channel(id) != null) {
                channels.add(cat.channel(id));
            }
        }
        return list(req, "youtube#subscriptionListResponse", channels, 5, channel -> {
            JsonObject json = Web.obj("kind", "youtube#subscription", "etag", "\"sub" + channel.id + "\"",
                    "id", "sub" + subscriber.id + "." + channel.id);
            if (part(req, "snippet")) {
                JsonObject snippet = channelSnippet(channel);
                snippet.add("resourceId", Web.obj("kind", "youtube#channel", "channelId", channel.id));
                snippet.addProperty("channelId", own == null ? null : own.id);
                json.add("snippet", snippet);
            }
            return json;
        });
    }

    private JsonObject playlistItems(Req req, User me) {
        String id = req.param("playlistId");
        if (id == null) {
            throw error(400, "youtube.parameter", "missingRequiredParameter", "No filter selected.");
        }
        List<Track> tracks = playlistTracks(id, me);
        if (tracks == null) {
            throw error(404, "youtube.playlistItem", "playlistNotFound", "The playlist identified with the requests <code>playlistId</code> parameter cannot be found.");
        }
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++) {
            positions.add(i);
        }
        return list(req, "youtube#playlistItemListResponse", positions, 5, i -> {
            Track track = tracks.get(i);
            JsonObject json = Web.obj("kind", "youtube#playlistItem", "etag", "\"pi" + id + i + "\"", "id", id + "." + i);
            if (part(req, "snippet")) {
                JsonObject snippet = videoSnippet(track);
                snippet.addProperty("playlistId", id);
                snippet.addProperty("position", i);
                snippet.add("resourceId", Web.obj("kind", "youtube#video", "videoId", videoId(track)));
                json.add("snippet", snippet);
            }
            if (part(req, "contentDetails")) {
                json.add("contentDetails", Web.obj("videoId", videoId(track)));
            }
            return json;
        });
    }

    private JsonObject playlists(Req req, User me) {
        List<String> ids = new ArrayList<>();
        if (req.param("channelId") != null) {
            Channel channel = cat.channel(req.param("channelId"));
            if (channel == null) {
                throw error(404, "youtube.playlist", "channelNotFound", "The channel specified in the request cannot be found.");
            }
            for (Playlist playlist : cat.playlistsOf(cat.user(channel.user))) {
                ids.add(playlistId(playlist));
            }
        } else if (req.param("id") != null) {
            for (String id : req.param("id").split(",")) {
                if (playlistTracks(id.trim(), me) != null) {
                    ids.add(id.trim());
                }
            }
        } else if ("true".equals(req.param("mine"))) {
            for (Playlist playlist : cat.playlistsOf(me)) {
                ids.add(playlistId(playlist));
            }
        } else {
            throw error(400, "youtube.parameter", "missingRequiredParameter", "No filter selected.");
        }
        return list(req, "youtube#playlistListResponse", ids, 5, id -> {
            JsonObject json = Web.obj("kind", "youtube#playlist", "etag", "\"p" + id + "\"", "id", id);
            if (part(req, "snippet")) {
                json.add("snippet", playlistSnippet(id));
            }
            if (part(req, "contentDetails")) {
                json.add("contentDetails", Web.obj("itemCount", playlistTracks(id, me).size()));
            }
            return json;
        });
    }

    // ---- channels and their playlists

    private Channel channelOf(User user) {
        return user == null ? null : cat.channels.stream().filter(c -> c.user == user.id).findFirst().orElse(null);
    }

    private List<Track> uploads(Channel channel) {
        User user = cat.user(channel.user);
        if (user.artist == null) {
            return new ArrayList<>();
        }
        List<Track> tracks = new ArrayList<>(cat.tracks(P, cat.artist(user.artist)));
        tracks.sort((a, b) -> cat.albumOf(b).released.compareTo(cat.albumOf(a).released));
        return tracks;
    }

    /** The channel's related playlists; watch history and watch later only for the channel's own user. */
    private Map<String, String> related(Channel channel, User me) {
        User user = cat.user(channel.user);
        String suffix = channel.id.substring(2);
        Map<String, String> related = new LinkedHashMap<>();
        if (!user.tracks.isEmpty()) {
            related.put("likes", "LL" + suffix);
        }
        if (!user.favorites.isEmpty()) {
            related.put("favorites", "FL" + suffix);
        }
        related.put("uploads", "UU" + suffix);
        if (me != null && me.id == user.id) {
            related.put("watchHistory", "HL" + suffix);
            related.put("watchLater", "WL" + suffix);
        }
        return related;
    }

    /** The videos of a playlist id the caller may see, or null. */
    private List<Track> playlistTracks(String id, User me) {
        if (id.matches("PLstubplaylist\\d{4}")) {
            Playlist playlist = cat.playlist(Integer.parseInt(id.substring(14)));
            return playlist == null || !cat.user(playlist.owner).provider.equals(P) ? null : cat.tracks(P, playlist.tracks);
        }
        if (id.length() < 3) {
            return null;
        }
        Channel channel = cat.channel("UC" + id.substring(2));
        if (channel == null) {
            return null;
        }
        User user = cat.user(channel.user);
        boolean own = me != null && me.id == user.id;
        return switch (id.substring(0, 2)) {
            case "UU" -> uploads(channel);
            case "LL" -> cat.tracks(P, user.tracks);
            case "FL" -> cat.tracks(P, user.favorites);
            case "WL" -> own ? cat.tracks(P, user.watchLater) : null;
            case "HL" -> own ? cat.tracks(P, user.history) : null;
            default -> null;
        };
    }

    // ---- snippets

    private static JsonObject thumbnails(String kind, String id) {
        return Web.obj("default", Web.obj("url", Catalogue.image(P, kind, id + "-default"), "width", 120, "height", 90),
                "medium", Web.obj("url", Catalogue.image(P, kind, id + "-medium"), "width", 320, "height", 180),
                "high", Web.obj("url", Catalogue.image(P, kind, id + "-high"), "width", 480, "height", 360));
    }

    private JsonObject videoSnippet(Track track) {
        User uploader = cat.uploader(P, cat.artistOf(track).id);
        Channel channel = channelOf(uploader);
        return Web.obj("publishedAt", cat.albumOf(track).released + "T12:00:00.000Z",
                "channelId", channel == null ? "UC-9-kyTW8ZkZNDHQJ6FgpwQ" : channel.id, "title", title(track),
                "description", "From the album " + cat.albumOf(track).title, "thumbnails", thumbnails("video", videoId(track)),
                "channelTitle", channel == null ? "Music" : channel.title, "categoryId", "10", "liveBroadcastContent", "none");
    }

    private static JsonObject channelSnippet(Channel channel) {
        // Every channel gets an empty description and the same fixed publishedAt, where YouTube
        // reports each channel's own values.
        return Web.obj("title", channel.title, "description", "", "publishedAt", "2010-01-01T12:00:00.000Z",
                "thumbnails", thumbnails("channel", channel.id));
    }

    private JsonObject playlistSnippet(Playlist playlist) {
        Channel channel = channelOf(cat.user(playlist.owner));
        return Web.obj("publishedAt", playlist.created + "T12:00:00.000Z", "channelId", channel == null ? null : channel.id,
                "title", playlist.title, "description", playlist.description,
                "thumbnails", thumbnails("playlist", playlistId(playlist)), "channelTitle", channel == null ? null : channel.title);
    }

    private JsonObject playlistSnippet(String id) {
        if (id.startsWith("PLstubplaylist")) {
            return playlistSnippet(cat.playlist(Integer.parseInt(id.substring(14))));
        }
        Channel channel = cat.channel("UC" + id.substring(2));
        String title = switch (id.substring(0, 2)) {
            case "UU" -> "Uploads from " + channel.title;
            case "LL" -> "Liked videos";
            case "FL" -> "Favorites";
            case "WL" -> "Watch Later";
            default -> "History";
        };
        return Web.obj("publishedAt", "2010-01-01T12:00:00.000Z", "channelId", channel.id, "title", title,
                "description", "", "thumbnails", thumbnails("playlist", id), "channelTitle", channel.title);
    }
}
