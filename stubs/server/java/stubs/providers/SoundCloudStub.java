// Stand-in for SoundCloud: the connect page (soundcloud.com/connect, authorization code flow), API
// v1 (api.soundcloud.com: oauth2/token, me, me/activities/tracks/affiliated, me/playlists,
// me/favorites, users, users/{id}/tracks, users/{id}/playlists, tracks, tracks/{id},
// tracks/{id}/stream, resolve) and API v2's explore/{category} (api-v2.soundcloud.com), answering
// from the catalogue. A ".json" suffix is allowed on any v1 resource. A request needs the app's
// client_id or a user's oauth_token (query or "Authorization: OAuth <token>"); me/... needs the
// token. Ids: tracks 210000000 + n, users 21000000 + n, playlists 2100000 + n (n = catalogue id).
// Tokens are non-expiring (the app asks for scope non-expiring).
package stubs.providers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import stubs.StubServers;
import stubs.providers.Catalogue.Playlist;
import stubs.providers.Catalogue.Track;
import stubs.providers.Catalogue.User;
import stubs.providers.Web.Fail;
import stubs.providers.Web.Req;

final class SoundCloudStub {

    private static final String P = "soundcloud";
    private static final String API = "https://api.soundcloud.com/";
    static final long TRACK_BASE = 210000000L;
    private static final long USER_BASE = 21000000L;
    private static final long PLAYLIST_BASE = 2100000L;

    private final Catalogue cat;
    private final OAuth oauth;

    private SoundCloudStub(Catalogue cat) {
        this.cat = cat;
        this.oauth = new OAuth(cat, P, "sc", 0);
    }

    static void register(Catalogue cat) {
        SoundCloudStub stub = new SoundCloudStub(cat);
        StubServers.host("soundcloud.com", Web.handler(stub::web));
        StubServers.host("api.soundcloud.com", Web.handler(stub::api));
        StubServers.host("api-v2.soundcloud.com", Web.handler(stub::apiV2));
    }

    // ---- soundcloud.com

    /** The connect page: the user is signed in already (the catalogue's first SoundCloud user) and agrees. */
    private void web(Req req) throws IOException {
        if (!req.path.equals("/connect")) {
            req.text(404, "text/html", "<html><body>We can't find that page.</body></html>");
            return;
        }
        String redirectUri = req.param("redirect_uri");
        if (!oauth.app().clientId.equals(req.param("client_id")) || !oauth.app().redirectUri.equals(redirectUri)) {
            req.text(401, "text/html", "<html><body>invalid_client</body></html>");
            return;
        }
        if (!"code".equals(req.param("response_type"))) {
            req.redirect(302, redirectUri + "?error=unsupported_response_type#");
            return;
        }
        // SoundCloud ends its redirect with an empty fragment.
        req.redirect(302, redirectUri + "?code=" + Web.encode(oauth.signedIn().code) + "#");
    }

    // ---- api.soundcloud.com

    private static Fail error(int status, String message) {
        return Fail.json(status, Web.obj("errors", List.of(Web.obj("error_message", message))));
    }

    private void api(Req req) throws IOException {
        List<String> s = req.segments("/");
        if (!s.isEmpty()) {
            s.set(s.size() - 1, s.get(s.size() - 1).replaceFirst("\\.json$", ""));
        }
        if (s.equals(List.of("oauth2", "token")) && req.method.equals("POST")) {
            token(req);
            return;
        }
        if (!req.method.equals("GET")) {
            throw error(405, "405 - Method Not Allowed");
        }
        String token = req.param("oauth_token", req.authorization("OAuth"));
        User me = oauth.user(token);
        if (token != null && me == null || token == null && !oauth.app().clientId.equals(req.param("client_id"))) {
            throw error(401, "401 - Unauthorized");
        }
        List<String> route = new ArrayList<>(s);
        if (s.size() >= 2 && (s.get(0).equals("users") || s.get(0).equals("tracks"))) {
            route.set(1, "{id}");
        }
        if (!s.isEmpty() && s.get(0).equals("me") && me == null) {
            throw error(401, "401 - Unauthorized");
        }
        switch (String.join("/", route)) {
            case "me" -> req.json(200, fullUser(me));
            case "me/activities/tracks/affiliated" -> affiliated(req, me);
            case "me/playlists" -> req.json(200, playlists(cat.playlistsOf(me)));
            case "me/favorites" -> req.json(200, tracks(req, cat.tracks(P, me.tracks)));
            case "users" -> {
                Catalogue.Query query = new Catalogue.Query(req.param("q"));
                req.json(200, page(req, Catalogue.filter(cat.users(P), u -> query.matches(cat.fields(u))), this::fullUser));
            }
            case "users/{id}/tracks" -> {
                User user = user(s.get(1));
                List<Track> tracks = user.artist == null ? List.of() : newestFirst(cat.tracks(P, cat.artist(user.artist)));
                req.json(200, tracks(req, tracks));
            }
            case "users/{id}/playlists" -> req.json(200, playlists(cat.playlistsOf(user(s.get(1)))));
            case "tracks" -> {
                Catalogue.Query query = new Catalogue.Query(req.param("q"));
                List<String> genres = new ArrayList<>();
                for (String genre : req.param("genres", "").split(",")) {
                    if (!genre.trim().isEmpty()) {
                        genres.add(genre.trim().toLowerCase(Locale.ROOT));
                    }
                }
                req.json(200, tracks(req, Catalogue.filter(cat.byPlays(cat.tracks(P)), t -> query.matches(cat.fields(t))
                        && (genres.isEmpty() || genres.contains(cat.genreOf(t).toLowerCase(Locale.ROOT))))));
            }
            case "tracks/{id}" -> req.json(200, track(track(s.get(1))));
            case "tracks/{id}/stream" -> {
                Track track = track(s.get(1));
                if (!cat.playable(P, track)) {
                    throw error(404, "404 - Not Found");
                }
                req.redirect(302, Catalogue.audio(P, TRACK_BASE + track.id));
            }
            case "resolve" -> resolve(req);
            default -> throw error(404, "404 - Not Found");
        }
    }

    private void token(Req req) throws IOException {
        if (!oauth.client(req.param("client_id", ""), req.param("client_secret", ""))) {
            throw Fail.json(401, Web.obj("error", "invalid_client"));
        }
        String grantType = req.param("grant_type");
        User user;
        if ("authorization_code".equals(grantType)) {
            user = oauth.userForCode(req.param("code"));
            if (user == null || !oauth.app().redirectUri.equals(req.param("redirect_uri"))) {
                throw Fail.json(401, Web.obj("error", "invalid_grant"));
            }
        } else if ("refresh_token".equals(grantType)) {
            user = oauth.userForRefreshToken(req.param("refresh_token"));
            if (user == null) {
                throw Fail.json(401, Web.obj("error", "invalid_grant"));
            }
        } else {
            throw Fail.json(400, Web.obj("error", "unsupported_grant_type"));
        }
        OAuth.Grant grant = oauth.issue(user, false);
        req.json(200, Web.obj("access_token", grant.accessToken, "scope", "non-expiring"));
    }

    private void affiliated(Req req, User me) throws IOException {
        List<Track> tracks = new ArrayList<>();
        for (int followed : me.follows) {
            User user = cat.user(followed);
            if (user.artist != null) {
                tracks.addAll(cat.tracks(P, cat.artist(user.artist)));
            }
        }
        tracks = newestFirst(tracks);
        int limit = limit(req);
        int offset = req.intParam("cursor", 0, error(400, "400 - Bad Request"));
        JsonArray collection = new JsonArray();
        for (Track track : Web.page(tracks, offset, limit)) {
            collection.add(Web.obj("type", "track", "created_at", date(cat.albumOf(track).released),
                    "origin", track(track), "tags", null));
        }
        String href = API + "me/activities/tracks/affiliated?limit=" + limit;
        req.json(200, Web.obj("collection", collection,
                "next_href", offset + limit < tracks.size() ? href + "&cursor=" + (offset + limit) : null,
                "future_href", href + "&uuid%5Bto%5D=" + (tracks.isEmpty() ? 0 : TRACK_BASE + tracks.get(0).id)));
    }

    private void resolve(Req req) throws IOException {
        String url = req.param("url", "").replaceFirst("^https?://", "").replaceFirst("^(www|m)\\.", "");
        if (!url.startsWith("soundcloud.com/")) {
            throw error(404, "404 - Not Found");
        }
        String[] parts = url.substring("soundcloud.com/".length()).replaceFirst("[?#].*$", "").split("/");
        User user = cat.userByLogin(P, parts[0]);
        if (user == null) {
            throw error(404, "404 - Not Found");
        }
        if (parts.length == 1) {
            req.json(200, fullUser(user));
            return;
        }
        if (user.artist != null && parts.length == 2) {
            for (Track track : cat.tracks(P, cat.artist(user.artist))) {
                if (Catalogue.slug(track.title).equals(parts[1])) {
                    req.json(200, track(track));
                    return;
                }
            }
        }
        throw error(404, "404 - Not Found");
    }

    // ---- api-v2.soundcloud.com

    private void apiV2(Req req) throws IOException {
        if (!oauth.app().clientId.equals(req.param("client_id")) && oauth.user(req.param("oauth_token")) == null) {
            throw error(401, "401 - Unauthorized");
        }
        List<String> s = req.segments("/");
        if (s.size() != 2 || !s.get(0).equals("explore")) {
            throw error(404, "404 - Not Found");
        }
        String category = s.get(1).replace('+', ' ');
        List<Track> tracks;
        if (category.equalsIgnoreCase("Popular Music")) {
            tracks = cat.byPlays(cat.tracks(P));
        } else if (cat.genre(category) != null) {
            tracks = cat.byPlays(Catalogue.filter(cat.tracks(P), t -> cat.genreOf(t).equalsIgnoreCase(category)));
        } else {
            throw error(404, "404 - Not Found");
        }
        int limit = req.intParam("limit", 20, error(400, "400 - Bad Request"));
        int offset = req.intParam("offset", 0, error(400, "400 - Bad Request"));
        JsonArray items = new JsonArray();
        for (Track track : Web.page(tracks, offset, limit)) {
            items.add(track(track));
        }
        req.json(200, Web.obj("kind", "explore", "genre", s.get(1), "tracks", items,
                "next_href", offset + limit < tracks.size() ? "https://api-v2.soundcloud.com/explore/" + Web.encode(s.get(1))
                        + "?limit=" + limit + "&offset=" + (offset + limit) : null));
    }

    // ---- helpers

    private int limit(Req req) {
        int limit = req.intParam("limit", 50, error(400, "400 - Bad Request"));
        return Math.max(1, Math.min(200, limit));
    }

    private <T> JsonArray page(Req req, List<T> all, java.util.function.Function<T, JsonObject> item) {
        int offset = req.intParam("offset", 0, error(400, "400 - Bad Request"));
        if (offset < 0 || offset > 8000) {
            throw error(400, "400 - Bad Request");
        }
        JsonArray array = new JsonArray();
        for (T t : Web.page(all, offset, limit(req))) {
            array.add(item.apply(t));
        }
        return array;
    }

    /** A page of tracks; filter=streamable keeps only those that can be streamed. */
    private JsonArray tracks(Req req, List<Track> tracks) {
        if ("streamable".equals(req.param("filter"))) {
            tracks = Catalogue.filter(tracks, t -> cat.playable(P, t));
        }
        return page(req, tracks, this::track);
    }

    private JsonArray playlists(List<Playlist> playlists) {
        JsonArray array = new JsonArray();
        for (Playlist playlist : playlists) {
            array.add(playlist(playlist));
        }
        return array;
    }

    private List<Track> newestFirst(List<Track> tracks) {
        List<Track> sorted = new ArrayList<>(tracks);
        sorted.sort(Comparator.comparing((Track t) -> cat.albumOf(t).released).reversed());
        return sorted;
    }

    private User user(String id) {
        User user = byId(id, USER_BASE, cat::user);
        if (user == null || !user.provider.equals(P)) {
            throw error(404, "404 - Not Found");
        }
        return user;
    }

    private Track track(String id) {
        Track track = byId(id, TRACK_BASE, cat::track);
        if (track == null || !cat.on(P, track)) {
            throw error(404, "404 - Not Found");
        }
        return track;
    }

    private static <T> T byId(String id, long base, java.util.function.IntFunction<T> lookup) {
        try {
            long n = Long.parseLong(id) - base;
            return n > 0 && n < 100000 ? lookup.apply((int) n) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Every date gets the fixed time 12:00:00 UTC, because the catalogue keeps only the day; for
     * example "2015-03-09" becomes "2015/03/09 12:00:00 +0000". SoundCloud gives the actual
     * creation time.
     */
    private static String date(String day) {
        return day.replace('-', '/') + " 12:00:00 +0000";
    }

    // ---- API objects

    private JsonObject miniUser(User user) {
        long id = USER_BASE + user.id;
        return Web.obj("id", id, "kind", "user", "permalink", user.login, "username", user.name,
                "uri", API + "users/" + id, "permalink_url", "https://soundcloud.com/" + user.login,
                "avatar_url", Catalogue.image(P, "user", id));
    }

    private JsonObject fullUser(User user) {
        JsonObject json = miniUser(user);
        long followers = cat.users(P).stream().filter(u -> u.follows.contains(user.id)).count();
        json.addProperty("country", user.country);
        json.addProperty("full_name", user.name);
        // City and description are always empty strings in this stub, whereas SoundCloud returns
        // what the user entered on the profile.
        json.addProperty("city", "");
        json.addProperty("description", "");
        json.addProperty("followers_count", followers);
        json.addProperty("followings_count", user.follows.size());
        json.addProperty("track_count", user.artist == null ? 0 : cat.tracks(P, cat.artist(user.artist)).size());
        json.addProperty("playlist_count", cat.playlistsOf(user).size());
        json.addProperty("public_favorites_count", user.tracks.size());
        return json;
    }

    private JsonObject track(Track track) {
        long id = TRACK_BASE + track.id;
        User uploader = cat.uploader(P, cat.artistOf(track).id);
        boolean streamable = cat.playable(P, track);
        // Every track is reported with downloadable false and an empty description, whereas
        // SoundCloud reports each track's own settings and text.
        JsonObject json = Web.obj("kind", "track", "id", id, "created_at", date(cat.albumOf(track).released),
                "user_id", USER_BASE + uploader.id, "duration", track.seconds * 1000L, "streamable", streamable,
                "downloadable", false, "genre", cat.genreOf(track), "title", track.title, "description", "",
                "permalink", Catalogue.slug(track.title),
                "permalink_url", "https://soundcloud.com/" + uploader.login + "/" + Catalogue.slug(track.title),
                "uri", API + "tracks/" + id, "artwork_url", Catalogue.image(P, "track", id),
                "playback_count", track.plays, "user", miniUser(uploader));
        if (streamable) {
            json.addProperty("stream_url", API + "tracks/" + id + "/stream");
        }
        return json;
    }

    private JsonObject playlist(Playlist playlist) {
        long id = PLAYLIST_BASE + playlist.id;
        User owner = cat.user(playlist.owner);
        List<Track> tracks = cat.tracks(P, playlist.tracks);
        JsonArray items = new JsonArray();
        long duration = 0;
        for (Track track : tracks) {
            items.add(track(track));
            duration += track.seconds * 1000L;
        }
        // A playlist's artwork_url is always null here, whereas SoundCloud can return artwork for
        // a playlist.
        return Web.obj("kind", "playlist", "id", id, "created_at", date(playlist.created), "user_id", USER_BASE + owner.id,
                "user", miniUser(owner), "title", playlist.title, "description", playlist.description,
                "permalink", Catalogue.slug(playlist.title),
                "permalink_url", "https://soundcloud.com/" + owner.login + "/sets/" + Catalogue.slug(playlist.title),
                "uri", API + "playlists/" + id, "artwork_url", null, "track_count", tracks.size(),
                "duration", duration, "tracks", items);
    }
}
