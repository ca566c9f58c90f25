// Stand-in for the app's own backend, https://backend.example/web/ (network/requests/QusRequest.java,
// paths in network/UrlConstants.QUS): accounts and OAuth tokens, profiles, social accounts,
// follows, party subscriptions, playlists and the saved queue, history, crushes, Facebook share
// ids and the video prefetch flow, all kept in memory (Store). Answers use the keys the app's
// Gson models read: QusBaseResponse {status:{rc,msg}} plus the fields of each response class.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.StubServers;

/**
 * Answers the app's backend calls in memory. handle parses the optional JSON body and passes the
 * path segments after /web/ to route, which matches the method and segment count with at and
 * dispatches while holding the Backend class lock; the test hooks take the same lock before
 * touching the shared Store. Apart from the email check, registration, token grant and
 * password-reset routes, a request needs an access_token query value that Store maps to a user, or
 * it gets HTTP 401. Many handlers report their outcome as HTTP 200 with status.rc set by rc, while
 * fail sends a real HTTP error, and any RuntimeException while parsing or routing becomes a 400.
 */
public final class Backend {

    /** Lifetime of new access tokens. The app refreshes at start when fewer than two days are left. */
    public static long tokenLifetimeSeconds = 30L * 24 * 60 * 60;

    /**
     * The prefetch page of a video (item 2 of videoPrefetchParameters2, "%@" is the video id),
     * served by the providers' stand-in on www.youtube.com as [{"args":{"video_id","sts","signature"}}];
     * the app reads items 0 and 1 from it along their node paths and posts them to video2. Plain
     * HTTP, for the reason given at the top of YouTubeStub.
     */
    static final String PREFETCH_URL = "http://www.youtube.com/get_video_prefetch?video_id=%@";
    static final String[] STS_NODES = {"args", "sts"};
    static final String[] SIGNATURE_NODES = {"args", "signature"};
    /** The video's stream, served by the media stand-in for the signature the prefetch page gave. */
    static final String VIDEO_URL = "https://media.stubs.example/video/%s.mp4?sts=%s&signature=%s";

    private static Store store = new Store();

    private Backend() {
    }

    public static void register() {
        StubServers.host("backend.example", Backend::handle);
    }

    // Test hooks.

    /** Adds a registered user (with its empty saved queue) and returns its id. */
    public static long addUser(String email, String password, String nickname) {
        synchronized (Backend.class) {
            return store.addUser(email, password, nickname).id;
        }
    }

    /** Every access token given so far stops working; refresh tokens still work. */
    public static void expireAccessTokens() {
        synchronized (Backend.class) {
            for (Store.Token token : store.accessTokens.values()) {
                token.expiresAt = 0;
            }
        }
    }

    /** Every access token and every refresh token given so far stops working. */
    public static void expireAll() {
        synchronized (Backend.class) {
            expireAccessTokens();
            store.refreshTokens.clear();
        }
    }

    /** The emails a password reset was asked for, oldest first. */
    public static List<String> passwordResets() {
        synchronized (Backend.class) {
            return new ArrayList<>(store.passwordResets);
        }
    }

    /** Forgets every user, token and list. */
    public static void reset() {
        synchronized (Backend.class) {
            store = new Store();
        }
    }

    static long now() {
        return System.currentTimeMillis();
    }

    // Routes.

    private static final class Answer {
        final int http;
        final JsonObject json;

        Answer(int http, JsonObject json) {
            this.http = http;
            this.json = json;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServers.query(exchange);
        String text = StubServers.body(exchange);
        Answer answer;
        if (!path.startsWith("/web/")) {
            answer = fail(404, "not_found", "no such path");
        } else {
            try {
                JsonObject body = text.trim().isEmpty() ? null : JsonParser.parseString(text).getAsJsonObject();
                synchronized (Backend.class) {
                    answer = route(method, path.substring("/web/".length()).split("/", -1), query, body);
                }
            } catch (RuntimeException e) {
                // Malformed JSON, numbers or ids.
                answer = fail(400, "bad_request", String.valueOf(e.getMessage()));
            }
        }
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        StubServers.json(exchange, answer.http, answer.json.toString());
    }

    private static Answer route(String method, String[] s, Map<String, String> q, JsonObject body) {
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        boolean put = method.equals("PUT");

        // Reached without a token.
        if (get && at(s, 1, "checkuser", "email")) {
            return reply(store.userByEmail(s[2]) == null ? ok() : rc(405, "email already registered"));
        }
        if (post && at(s, 0, "users")) {
            return register(item(body));
        }
        if (get && at(s, 0, "oauth", "token")) {
            return token(q);
        }
        if (get && at(s, 1, "users", "notifypwd")) {
            Store.User user = store.userByEmail(s[2]);
            if (user == null) {
                return reply(rc(404, "email not registered"));
            }
            store.passwordResets.add(user.email);
            return reply(ok());
        }

        Store.User me = store.userOfToken(q.get("access_token"));
        if (me == null) {
            return fail(401, "invalid_token", "access token missing, unknown or expired");
        }

        if (get && at(s, 1, "users2", "status")) {
            Store.User user = store.userByEmail(s[2]);
            return reply(user == null ? rc(404, "user not found") : rc(200, user.status == null ? "" : user.status));
        }
        if (get && at(s, 3, "users2", "follow", "unfollow")) {
            return follow(s[3], s[4], s[5]);
        }
        if (get && at(s, 1, "users2", "all", "followed")) {
            Store.User user = user(s[3]);
            if (user == null) {
                return reply(rc(404, "user not found"));
            }
            List<Store.User> followed = new ArrayList<>();
            for (long id : user.followed) {
                followed.add(store.users.get(id));
            }
            return reply(with(ok(), "list", profiles(followed)));
        }
        if (get && at(s, 1, "users2", "all", "followers")) {
            Store.User user = user(s[3]);
            if (user == null) {
                return reply(rc(404, "user not found"));
            }
            return reply(with(ok(), "list", profiles(store.followersOf(user.id))));
        }
        if (put && at(s, 0, "users2", "profile")) {
            return updateProfile(item(body));
        }
        if (put && at(s, 0, "users2", "pwd")) {
            JsonObject item = item(body);
            Store.User user = user(str(item, "id"));
            if (user == null) {
                return reply(rc(404, "user not found"));
            }
            user.password = str(item, "password");
            return reply(with(ok(), "list", profile(user, true)));
        }
        if (get && at(s, 1, "users2")) {
            Store.User user = store.userByEmail(s[1]);
            if (user == null) {
                return fail(404, "not_found", "user not found");
            }
            return reply(with(ok(), "list", profile(user, user == me)));
        }
        if (post && at(s, 0, "socialnetworkaccount2")) {
            return socialAccounts(me, list(body));
        }
        if (post && at(s, 0, "mixedParty2", "subscribe")) {
            return subscribe(body);
        }
        if (at(s, 0, "mixedParty2", "getSubscribers") || at(s, 0, "mixedParty2", "getCountSubscribers")) {
            return subscribers(me, s[1].equals("getCountSubscribers"), body, q);
        }
        if (post && at(s, 0, "playlist2")) {
            return playlists(body);
        }
        if (get && at(s, 1, "playlist2", "all")) {
            Store.User user = user(s[2]);
            if (user == null) {
                return reply(rc(404, "user not found"));
            }
            JsonArray list = new JsonArray();
            for (Store.Playlist playlist : store.playlistsOf(user.id)) {
                list.add(metadata(playlist));
            }
            return reply(with(ok(), "list", list));
        }
        if (get && at(s, 1, "playlist2", "songs")) {
            Store.Playlist playlist = store.playlists.get(Long.parseLong(s[2]));
            if (playlist == null) {
                return fail(404, "not_found", "playlist not found");
            }
            JsonArray list = new JsonArray();
            list.add(withSongs(playlist, playlist.songs));
            return reply(with(ok(), "list", list));
        }
        if (post && at(s, 0, "playlist2", "songs")) {
            return playlistSongs(list(body));
        }
        if (get && at(s, 5, "playlist2", "search")) {
            return searchPlaylists(s[2], s[3], s[4], s[5], s[6].equals("1"));
        }
        if (get && at(s, 4, "friends2", "search")) {
            return searchUsers(s[2], s[3], s[4], s[5]);
        }
        if (get && at(s, 4, "songs2", "history", "search")) {
            Store.User user = user(s[3]);
            return user == null ? reply(rc(404, "user not found")) : tracks(search(user.history, s[4]), s[5], s[6]);
        }
        if (get && at(s, 3, "songs2", "history")) {
            Store.User user = user(s[2]);
            return user == null ? reply(rc(404, "user not found")) : tracks(user.history, s[3], s[4]);
        }
        if (post && at(s, 0, "songs2", "history")) {
            Store.User user = user(str(body, "uid"));
            return user == null ? reply(rc(404, "user not found")) : addTracks(user.history, list(body));
        }
        if (get && at(s, 4, "songbookmark2", "search")) {
            Store.User user = user(s[2]);
            return user == null ? reply(rc(404, "user not found")) : tracks(search(user.crushes, s[3]), s[4], s[5]);
        }
        if (get && at(s, 3, "songbookmark2")) {
            Store.User user = user(s[1]);
            return user == null ? reply(rc(404, "user not found")) : tracks(user.crushes, s[2], s[3]);
        }
        if (post && at(s, 0, "songbookmark2")) {
            Store.User user = user(str(body, "uid"));
            return user == null ? reply(rc(404, "user not found")) : addTracks(user.crushes, list(body));
        }
        if (put && at(s, 0, "songbookmark2")) {
            // The app sends the ids only, so the crushes are the caller's.
            for (JsonElement id : list(body)) {
                long trackId = Long.parseLong(str(id.getAsJsonObject(), "id"));
                me.crushes.removeIf(track -> track.get("id").getAsLong() == trackId);
            }
            return reply(ok());
        }
        if (post && at(s, 0, "facebook", "getnewid")) {
            JsonElement list = body == null ? null : body.get("list");
            String url = list != null && list.isJsonObject() ? str(list.getAsJsonObject(), "url") : null;
            if (url == null) {
                return reply(rc(400, "url missing"));
            }
            JsonObject answer = ok();
            answer.addProperty("id", store.fbId(url));
            return reply(answer);
        }
        if (get && at(s, 0, "videoPrefetchParameters2")) {
            JsonArray list = new JsonArray();
            list.add(prefetchItem("sts", null, STS_NODES));
            list.add(prefetchItem("signature", null, SIGNATURE_NODES));
            list.add(prefetchItem("prefetchUrl", PREFETCH_URL, new String[0]));
            return reply(with(ok(), "list", list));
        }
        if (post && at(s, 0, "video2")) {
            return video(list(body));
        }
        return fail(404, "not_found", "no such path");
    }

    // Accounts.

    private static Answer register(JsonObject item) {
        String email = str(item, "email");
        String password = str(item, "password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return reply(rc(400, "email and password are required"));
        }
        if (store.userByEmail(email) != null) {
            return reply(rc(405, "email already registered"));
        }
        Store.User user = store.addUser(email, password, str(item, "nickname"));
        user.country = str(item, "country");
        user.birthdate = str(item, "birthdate");
        user.language = str(item, "language");
        user.timezone = str(item, "timezone");
        return reply(ok());
    }

    private static Answer token(Map<String, String> q) {
        Store.Token token;
        if ("password".equals(q.get("grant_type"))) {
            Store.User user = store.userByEmail(q.get("username"));
            String hash = q.get("password");
            if (user == null || hash == null || !Store.md5(user.password).equalsIgnoreCase(hash)) {
                return fail(400, "invalid_grant", "Bad credentials");
            }
            token = store.issueToken(user.id);
        } else if ("refresh_token".equals(q.get("grant_type"))) {
            String refresh = q.get("refresh_token");
            token = refresh == null ? null : store.refreshTokens.get(refresh);
            if (token == null) {
                return fail(401, "invalid_token", "Invalid refresh token");
            }
            store.renew(token);
        } else {
            return fail(400, "unsupported_grant_type", "Unsupported grant type");
        }
        JsonObject answer = ok();
        answer.addProperty("access_token", token.access);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("refresh_token", token.refresh);
        answer.addProperty("expires_in", (token.expiresAt - now()) / 1000);
        return reply(answer);
    }

    private static Answer updateProfile(JsonObject item) {
        Store.User user = user(str(item, "id"));
        if (user == null) {
            return fail(404, "not_found", "user not found");
        }
        for (String key : item.keySet()) {
            String value = str(item, key);
            switch (key) {
                case "nickname": user.nickname = value; break;
                case "firstName": user.firstName = value; break;
                case "lastName": user.lastName = value; break;
                case "gender": user.gender = value; break;
                case "country": user.country = value; break;
                case "timezone": user.timezone = value; break;
                case "birthdate": user.birthdate = value; break;
                case "status": user.status = value; break;
                case "avatar": user.avatar = value; break;
                case "otherSettings": user.otherSettings = value; break;
                default: break;
            }
        }
        return reply(with(ok(), "list", profile(user, true)));
    }

    private static Answer socialAccounts(Store.User me, JsonArray accounts) {
        for (JsonElement element : accounts) {
            JsonObject account = element.getAsJsonObject();
            String id = str(account, "id");
            Store.User user = id == null ? me : user(id);
            if (user == null) {
                return reply(rc(404, "user not found"));
            }
            int type = Integer.parseInt(str(account, "socialNetworkAccountType"));
            boolean linked = false;
            for (String key : new String[] {"socialNetworkAccountId", "socialNetworkAccountNickname",
                    "socialNetworkAccountEmail", "socialNetworkAccountData"}) {
                String value = str(account, key);
                linked |= value != null && !value.isEmpty();
            }
            if (linked) {
                JsonObject stored = account.deepCopy();
                stored.addProperty("id", user.id);
                user.socialAccounts.put(type, stored);
            } else {
                user.socialAccounts.remove(type);
            }
        }
        return reply(ok());
    }

    /** The own profile (full) carries the private fields; others' profiles only the public ones. */
    private static JsonObject profile(Store.User user, boolean full) {
        JsonObject profile = new JsonObject();
        profile.addProperty("id", user.id);
        profile.addProperty("nickname", user.nickname);
        profile.addProperty("firstName", user.firstName);
        profile.addProperty("lastName", user.lastName);
        profile.addProperty("gender", user.gender);
        profile.addProperty("country", user.country);
        profile.addProperty("status", user.status);
        profile.addProperty("avatar", user.avatar);
        profile.addProperty("numberOfFollowers", store.followersOf(user.id).size());
        profile.addProperty("numberOfFollowings", user.followed.size());
        profile.addProperty("numberOfPlaylists", store.playlistCount(user.id));
        profile.addProperty("numberOfTracksListened", user.history.size());
        if (full) {
            profile.addProperty("email", user.email);
            profile.addProperty("timezone", user.timezone);
            profile.addProperty("birthdate", user.birthdate);
            profile.addProperty("sipId", "qus" + user.id);
            profile.addProperty("sipDomain", Store.SIP_DOMAIN);
            profile.addProperty("otherSettings", user.otherSettings);
            profile.add("queue", metadata(user.queue));
            JsonArray accounts = new JsonArray();
            for (JsonObject account : user.socialAccounts.values()) {
                accounts.add(account.deepCopy());
            }
            profile.add("socialAccountsList", accounts);
        }
        return profile;
    }

    private static JsonArray profiles(List<Store.User> users) {
        JsonArray list = new JsonArray();
        for (Store.User user : users) {
            list.add(profile(user, false));
        }
        return list;
    }

    // Follows and parties.

    private static Answer follow(String uid, String fuid, String answer) {
        Store.User user = user(uid);
        Store.User followed = user(fuid);
        if (user == null || followed == null) {
            return reply(rc(404, "user not found"));
        }
        if (answer.equals("1") || answer.equalsIgnoreCase("true")) {
            user.followed.add(followed.id);
        } else {
            user.followed.remove(followed.id);
        }
        return reply(with(ok(), "list", profile(followed, false)));
    }

    private static Answer subscribe(JsonObject body) {
        Store.User user = user(str(body, "uid"));
        if (user == null) {
            return reply(rc(404, "user not found"));
        }
        String djId = str(body, "djId");
        if (djId == null) {
            store.subscriptions.remove(user.id);
        } else {
            Store.Subscription subscription = new Store.Subscription();
            subscription.djId = djId;
            String djType = str(body, "djType");
            subscription.djType = djType == null ? 0 : Integer.parseInt(djType);
            store.subscriptions.put(user.id, subscription);
        }
        return reply(with(ok(), "list", profile(user, true)));
    }

    /** The party is djId/djType of the body or the query; without a djId, the caller's own. */
    private static Answer subscribers(Store.User me, boolean count, JsonObject body, Map<String, String> q) {
        String djId = body != null ? str(body, "djId") : q.get("djId");
        String djType = body != null ? str(body, "djType") : q.get("djType");
        if (djId == null) {
            djId = String.valueOf(me.id);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Store.Subscription> entry : store.subscriptions.entrySet()) {
            Store.Subscription subscription = entry.getValue();
            if (subscription.djId.equals(djId)
                    && (djType == null || subscription.djType == Integer.parseInt(djType))) {
                list.add(String.valueOf(entry.getKey()));
            }
        }
        JsonObject answer = ok();
        if (count) {
            answer.addProperty("count", list.size());
        } else {
            answer.add("list", list);
        }
        answer.addProperty("djId", djId);
        if (djType != null) {
            answer.addProperty("djType", Integer.parseInt(djType));
        }
        return reply(answer);
    }

    private static Answer searchUsers(String uid, String key, String start, String count) {
        List<Store.User> found = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            if (!String.valueOf(user.id).equals(uid)
                    && (contains(user.nickname, key) || contains(user.firstName, key)
                    || contains(user.lastName, key) || contains(user.email, key))) {
                found.add(user);
            }
        }
        JsonObject answer = with(ok(), "list", profiles(page(found, start, count)));
        answer.addProperty("totalResultsNumber", found.size());
        return reply(answer);
    }

    // Playlists and the saved queue.

    /** Items without an id are created, items with an id and a name or data are updated, items with an id only are deleted. */
    private static Answer playlists(JsonObject body) {
        Store.User user = user(str(body, "uid"));
        if (user == null) {
            return reply(rc(404, "user not found"));
        }
        JsonArray changed = new JsonArray();
        for (JsonElement element : list(body)) {
            JsonObject item = element.getAsJsonObject();
            String id = str(item, "id");
            String name = str(item, "name");
            String data = str(item, "data");
            if (id == null) {
                changed.add(metadata(store.addPlaylist(user.id, name, data)));
                continue;
            }
            Store.Playlist playlist = store.playlists.get(Long.parseLong(id));
            if (playlist == null) {
                return reply(rc(404, "playlist not found"));
            }
            if (name == null && data == null) {
                store.playlists.remove(playlist.id);
            } else {
                if (name != null) {
                    playlist.name = name;
                }
                if (data != null) {
                    playlist.data = data;
                }
            }
            changed.add(metadata(playlist));
        }
        return reply(with(ok(), "list", changed));
    }

    /** isAppend 1 appends the tracks; otherwise (and for the queue, which sends none) they replace the list. */
    private static Answer playlistSongs(JsonArray items) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            Store.Playlist playlist = store.playlists.get(Long.parseLong(str(item, "id")));
            if (playlist == null) {
                return reply(rc(404, "playlist not found"));
            }
            if (str(item, "name") != null) {
                playlist.name = str(item, "name");
            }
            if (str(item, "data") != null) {
                playlist.data = str(item, "data");
            }
            if (!"1".equals(str(item, "isAppend"))) {
                playlist.songs.clear();
            }
            JsonElement songs = item.get("list");
            if (songs != null && songs.isJsonArray()) {
                for (JsonElement song : songs.getAsJsonArray()) {
                    playlist.songs.add(store.storeTrack(song.getAsJsonObject(), playlist.songs.size()));
                }
            }
        }
        return reply(ok());
    }

    /** By name: the matching playlists with all their songs. By songs: the matching songs, paged, under their playlists. */
    private static Answer searchPlaylists(String uid, String key, String start, String count, boolean byName) {
        Store.User user = user(uid);
        if (user == null) {
            return reply(rc(404, "user not found"));
        }
        JsonArray list = new JsonArray();
        int total;
        if (byName) {
            List<Store.Playlist> found = new ArrayList<>();
            for (Store.Playlist playlist : store.playlistsOf(user.id)) {
                if (contains(playlist.name, key)) {
                    found.add(playlist);
                }
            }
            for (Store.Playlist playlist : page(found, start, count)) {
                list.add(withSongs(playlist, playlist.songs));
            }
            total = found.size();
        } else {
            List<Store.Playlist> owners = new ArrayList<>();
            List<JsonObject> found = new ArrayList<>();
            for (Store.Playlist playlist : store.playlistsOf(user.id)) {
                for (JsonObject song : search(playlist.songs, key)) {
                    owners.add(playlist);
                    found.add(song);
                }
            }
            int from = Math.min(Integer.parseInt(start), found.size());
            int to = Math.min(from + Integer.parseInt(count), found.size());
            int i = from;
            while (i < to) {
                Store.Playlist playlist = owners.get(i);
                int j = i;
                while (j < to && owners.get(j) == playlist) {
                    j++;
                }
                list.add(withSongs(playlist, found.subList(i, j)));
                i = j;
            }
            total = found.size();
        }
        JsonObject answer = with(ok(), "list", list);
        answer.addProperty("totalResultsNumber", total);
        return reply(answer);
    }

    private static JsonObject metadata(Store.Playlist playlist) {
        JsonObject metadata = new JsonObject();
        metadata.addProperty("id", playlist.id);
        metadata.addProperty("name", playlist.name);
        metadata.addProperty("data", playlist.data);
        metadata.addProperty("songsCount", playlist.songs.size());
        return metadata;
    }

    private static JsonObject withSongs(Store.Playlist playlist, List<JsonObject> songs) {
        JsonObject metadata = metadata(playlist);
        JsonArray list = new JsonArray();
        for (JsonObject song : songs) {
            list.add(song.deepCopy());
        }
        metadata.add("list", list);
        return metadata;
    }

    // History and crushes (newest first).

    private static Answer addTracks(List<JsonObject> into, JsonArray tracks) {
        JsonArray added = new JsonArray();
        List<JsonObject> stored = new ArrayList<>();
        for (JsonElement track : tracks) {
            JsonObject copy = store.storeTrack(track.getAsJsonObject(), 0);
            stored.add(0, copy);
            added.add(copy.deepCopy());
        }
        into.addAll(0, stored);
        for (int i = 0; i < into.size(); i++) {
            into.get(i).addProperty("position", i);
        }
        return reply(with(ok(), "list", added));
    }

    private static Answer tracks(List<JsonObject> tracks, String start, String count) {
        JsonArray list = new JsonArray();
        for (JsonObject track : page(tracks, start, count)) {
            list.add(track.deepCopy());
        }
        return reply(with(ok(), "list", list));
    }

    private static List<JsonObject> search(List<JsonObject> tracks, String key) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject track : tracks) {
            if (contains(str(track, "track"), key) || contains(str(track, "artist"), key)
                    || contains(str(track, "album"), key)) {
                found.add(track);
            }
        }
        return found;
    }

    // Video stream lookup.

    private static JsonObject prefetchItem(String name, String value, String[] nodes) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("value", value);
        JsonArray array = new JsonArray();
        for (String node : nodes) {
            array.add(node);
        }
        item.add("nodes", array);
        return item;
    }

    /** The stream URL is built from the video id and the sts and signature the app read from the prefetch page. */
    private static Answer video(JsonArray params) {
        String videoId = null;
        String sts = null;
        String signature = null;
        for (JsonElement element : params) {
            JsonObject param = element.getAsJsonObject();
            String name = String.valueOf(str(param, "name"));
            switch (name) {
                case "videoId": videoId = str(param, "value"); break;
                case "sts": sts = str(param, "value"); break;
                case "signature": signature = str(param, "value"); break;
                default: break;
            }
        }
        if (videoId == null || sts == null || signature == null) {
            return reply(rc(400, "prefetch parameters incomplete"));
        }
        JsonObject answer = ok();
        answer.addProperty("videoId", videoId);
        answer.addProperty("videoUrl", String.format(VIDEO_URL, videoId, sts, signature));
        return reply(answer);
    }

    // Helpers.

    private static boolean at(String[] s, int args, String... prefix) {
        if (s.length != prefix.length + args) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (!prefix[i].equals(s[i])) {
                return false;
            }
        }
        return true;
    }

    private static Store.User user(String id) {
        return id == null || id.isEmpty() ? null : store.users.get(Long.parseLong(id));
    }

    private static <T> List<T> page(List<T> all, String start, String count) {
        int from = Math.min(Math.max(Integer.parseInt(start), 0), all.size());
        int to = Math.min(from + Math.max(Integer.parseInt(count), 0), all.size());
        return all.subList(from, to);
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    /** A value as text: strings and numbers alike (the app sends some ids as strings); null when absent. */
    private static String str(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static JsonArray list(JsonObject body) {
        JsonElement list = body == null ? null : body.get("list");
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject item(JsonObject body) {
        JsonArray list = list(body);
        return list.size() > 0 ? list.get(0).getAsJsonObject() : new JsonObject();
    }

    private static JsonObject rc(int rc, String msg) {
        JsonObject status = new JsonObject();
        status.addProperty("rc", rc);
        status.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        return answer;
    }

    private static JsonObject ok() {
        return rc(200, "OK");
    }

    private static JsonObject with(JsonObject answer, String key, JsonElement value) {
        answer.add(key, value);
        return answer;
    }

    private static Answer reply(JsonObject json) {
        return new Answer(200, json);
    }

    /** An HTTP error; the app reports 401 as 600 and any other status as itself. */
    private static Answer fail(int http, String error, String msg) {
        JsonObject json = rc(http, msg);
        json.addProperty("error", error);
        json.addProperty("error_description", msg);
        return new Answer(http, json);
    }
}
