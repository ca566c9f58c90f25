// Stand-in for the streaming service behind com.cyvonix.android.sdk: its web site's OAuth 2
// authorize page (www.cyvonix.com/oauth2/authorize, authorization code flow), its token endpoint
// (services.cyvonix.com/oauth2/token, authorization code and refresh token grants, tokens live
// 43200 s) and its API (POST services.cyvonix.com/api/1/, form method=<call>&<arguments>, optional
// "Authorization: Bearer <token>"), answering {"status":"ok","result":..} or
// {"status":"error","message":..} from the catalogue. Calls: currentUser (needs the token),
// getObjectFromUrl, get, search, getAlbumsForArtist, getHeavyRotation, getNewReleases,
// getUserPlaylists, getAlbumsInCollection, getTopCharts. Keys: t<n> tracks, a<n> albums,
// r<n> artists, p<n> playlists, s<n> users (catalogue numbers). extras lists field names
// ("trackKeys") or JSON [{"field":"tracks","start":S,"count":C}] paging a playlist's or album's
// tracks into the answer. Short URLs are https://www.cyvonix.com/x/<key>/.
package stubs.providers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import stubs.StubServers;
import stubs.providers.Catalogue.Album;
import stubs.providers.Catalogue.Artist;
import stubs.providers.Catalogue.Playlist;
import stubs.providers.Catalogue.Track;
import stubs.providers.Catalogue.User;
import stubs.providers.Web.Fail;
import stubs.providers.Web.Req;

final class CyvonixStub {

    private static final String P = "cyvonix";
    private static final String WEB = "https://www.cyvonix.com";

    private final Catalogue cat;
    private final OAuth oauth;

    private CyvonixStub(Catalogue cat) {
        this.cat = cat;
        this.oauth = new OAuth(cat, P, "cy", 43200);
    }

    static void register(Catalogue cat) {
        CyvonixStub stub = new CyvonixStub(cat);
        StubServers.host("www.cyvonix.com", Web.handler(stub::web));
        StubServers.host("services.cyvonix.com", Web.handler(stub::services));
    }

    // ---- www.cyvonix.com

    /** The authorize page: the user is signed in already (the catalogue's first user of the service) and allows. */
    private void web(Req req) throws IOException {
        if (!req.path.equals("/oauth2/authorize")) {
            req.text(404, "text/html", "<html><body>Page not found</body></html>");
            return;
        }
        String redirectUri = req.param("redirect_uri");
        if (!oauth.app().clientId.equals(req.param("client_id")) || !oauth.app().redirectUri.equals(redirectUri)) {
            req.text(400, "text/html", "<html><body>invalid_client</body></html>");
            return;
        }
        String separator = redirectUri.contains("?") ? "&" : "?";
        if (!"code".equals(req.param("response_type"))) {
            req.redirect(302, redirectUri + separator + "error=unsupported_response_type");
            return;
        }
        // The redirect carries only the code, and any state parameter the app sent is not passed
        // back in this stub, unlike an OAuth 2 authorization server, which returns state unchanged
        // next to the code whenever the request included it.
        req.redirect(302, redirectUri + separator + "code=" + Web.encode(oauth.signedIn().code));
    }

    // ---- services.cyvonix.com

    private void services(Req req) throws IOException {
        if (!req.method.equals("POST")) {
            req.json(405, error("Method not allowed"));
        } else if (req.path.equals("/oauth2/token")) {
            token(req);
        } else if (req.path.equals("/api/1/") || req.path.equals("/api/1")) {
            api(req);
        } else {
            req.json(404, error("Not found"));
        }
    }

    private void token(Req req) throws IOException {
        String clientId = req.param("client_id");
        String clientSecret = req.param("client_secret");
        String basic = req.authorization("Basic");
        if (basic != null) {
            String[] credentials = new String(Base64.getDecoder().decode(basic), StandardCharsets.UTF_8).split(":", 2);
            clientId = credentials[0];
            clientSecret = credentials.length > 1 ? credentials[1] : "";
        }
        if (clientId == null || clientSecret == null || !oauth.client(clientId, clientSecret)) {
            throw Fail.json(401, Web.obj("error", "invalid_client", "error_description", "Client authentication failed"));
        }
        OAuth.Grant grant;
        if ("authorization_code".equals(req.param("grant_type"))) {
            User user = oauth.userForCode(req.param("code"));
            if (user == null || !oauth.app().redirectUri.equals(req.param("redirect_uri"))) {
                throw Fail.json(400, Web.obj("error", "invalid_grant", "error_description", "Invalid authorization code"));
            }
            grant = oauth.issue(user, true);
        } else if ("refresh_token".equals(req.param("grant_type"))) {
            User user = oauth.userForRefreshToken(req.param("refresh_token"));
            if (user == null) {
                throw Fail.json(400, Web.obj("error", "invalid_grant", "error_description", "Invalid refresh token"));
            }
            grant = oauth.issue(user, true);
        } else {
            throw Fail.json(400, Web.obj("error", "unsupported_grant_type", "error_description", "Unsupported grant type"));
        }
        req.json(200, Web.obj("access_token", grant.accessToken, "refresh_token", grant.refreshToken,
                "expires_in", grant.expiresIn, "token_type", "bearer", "scope", ""));
    }

    private static JsonObject error(String message) {
        return Web.obj("status", "error", "message", message);
    }

    /** An API error answer. */
    private static Fail failure(String message) {
        return Fail.json(200, error(message));
    }

    private void api(Req req) throws IOException {
        String token = req.authorization("Bearer");
        User me = null;
        if (token != null) {
            OAuth.Grant grant = oauth.grant(token);
            if (grant == null || OAuth.expired(grant)) {
                throw Fail.json(401, error(grant == null ? "Invalid access token" : "Access token expired"));
            }
            me = grant.user;
        }
        String method = req.param("method", "");
        JsonElement result = switch (method) {
            case "currentUser" -> {
                if (me == null) {
                    throw failure("This method requires authentication");
                }
                yield user(me);
            }
            case "getObjectFromUrl" -> objectFromUrl(req.param("url", ""));
            case "get" -> get(req);
            case "search" -> search(req);
            case "getAlbumsForArtist" -> {
                Artist artist = artist(required(req, "artist"));
                List<Album> albums = new ArrayList<>(cat.albums(P, artist));
                albums.sort(albumOrder(req.param("sort", "ReleaseDate")));
                yield page(req, albums, a -> album(a, req));
            }
            case "getHeavyRotation" -> heavyRotation(req);
            case "getNewReleases" -> page(req, cat.byRelease(cat.albums(P)), a -> album(a, req));
            case "getUserPlaylists" -> {
                User user = userByKey(required(req, "user"));
                List<Playlist> playlists = "Owned".equalsIgnoreCase(req.param("kind", "Owned"))
                        ? new ArrayList<>(cat.playlistsOf(user)) : new ArrayList<>();
                if ("Name".equalsIgnoreCase(req.param("sort"))) {
                    playlists.sort(Comparator.comparing((Playlist p) -> p.title.toLowerCase(Locale.ROOT)));
                } else {
                    playlists.sort(Comparator.comparing((Playlist p) -> p.created).reversed());
                }
                yield page(req, playlists, p -> playlist(p, req));
            }
            case "getAlbumsInCollection" -> {
                User user = userByKey(required(req, "user"));
                List<Album> albums = cat.albums(P, user.albums);
                if (!"DateAdded".equalsIgnoreCase(req.param("sort", "DateAdded"))) {
                    albums.sort(albumOrder(req.param("sort")));
                }
                yield page(req, albums, a -> album(a, req));
            }
            case "getTopCharts" -> topCharts(req);
            default -> throw failure("Unknown method: " + method);
        };
        req.json(200, Web.obj("status", "ok", "result", result));
    }

    private static String required(Req req, String name) {
        String value = req.param(name);
        if (value == null || value.isEmpty()) {
            throw failure("Missing required argument: " + name);
        }
        return value;
    }

    private Comparator<Album> albumOrder(String sort) {
        return switch (sort.toLowerCase(Locale.ROOT)) {
            case "name" -> Comparator.comparing((Album a) -> a.title.toLowerCase(Locale.ROOT));
            case "artist" -> Comparator.comparing((Album a) -> cat.artist(a.artist).name.toLowerCase(Locale.ROOT));
            case "playcount" -> Comparator.comparingLong((Album a) -> cat.plays(P, a)).reversed();
            default -> Comparator.comparing((Album a) -> a.released).reversed();
        };
    }

    private <T> JsonArray page(Req req, List<T> all, Function<T, JsonObject> item) {
        Fail bad = failure("Invalid value for start or count");
        int start = req.intParam("start", 0, bad);
        int count = req.intParam("count", 10, bad);
        if (start < 0 || count < 0) {
            throw bad;
        }
        JsonArray array = new JsonArray();
        for (T t : Web.page(all, start, count)) {
            array.add(item.apply(t));
        }
        return array;
    }

    private JsonObject get(Req req) {
        JsonObject result = new JsonObject();
        for (String keys : req.params("keys")) {
            for (String key : keys.split(",")) {
                JsonObject object = object(key.trim(), req);
                if (object != null) {
                    result.add(key.trim(), object);
                }
            }
        }
        return result;
    }

    private JsonObject search(Req req) {
        Catalogue.Query query = new Catalogue.Query(required(req, "query"));
        List<String> types = new ArrayList<>();
        for (String value : req.params("types")) {
            for (String type : value.split(",")) {
                types.add(type.trim().toLowerCase(Locale.ROOT).replaceFirst("s$", ""));
            }
        }
        if (types.isEmpty()) {
            types = List.of("track", "album", "artist", "playlist");
        }
        List<JsonObject> results = new ArrayList<>();
        JsonObject answer = new JsonObject();
        for (String type : types) {
            List<JsonObject> found = new ArrayList<>();
            switch (type) {
                case "track" -> cat.byPlays(cat.tracks(P)).stream().filter(t -> query.matches(cat.fields(t)))
                        .forEach(t -> found.add(track(t)));
                case "album" -> byPlays(cat.albums(P), a -> cat.plays(P, a)).stream()
                        .filter(a -> query.matches(cat.fields(a))).forEach(a -> found.add(album(a, req)));
                case "artist" -> byPlays(cat.artists(P), a -> cat.plays(P, a)).stream()
                        .filter(a -> query.matches(cat.fields(a))).forEach(a -> found.add(artist(a)));
                case "playlist" -> byPlays(cat.playlists(P), p -> cat.plays(P, p)).stream()
                        .filter(p -> query.matches(cat.fields(p))).forEach(p -> found.add(playlist(p, req)));
                default -> throw failure("Invalid search type: " + type);
            }
            answer.addProperty(type + "_count", found.size());
            results.addAll(found);
        }
        answer.addProperty("number_results", results.size());
        answer.add("results", page(req, results, r -> r));
        return answer;
    }

    private static <T> List<T> byPlays(List<T> items, java.util.function.ToLongFunction<T> plays) {
        List<T> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparingLong(plays).reversed());
        return sorted;
    }

    private JsonArray heavyRotation(Req req) {
        User user = userByKey(required(req, "user"));
        boolean artists = "Artists".equalsIgnoreCase(req.param("type", "Albums"));
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Track track : cat.tracks(P, user.history)) {
            counts.merge(artists ? cat.artistOf(track).id : track.album, 1, Integer::sum);
        }
        List<Integer> ids = new ArrayList<>(counts.keySet());
        ids.sort(Comparator.comparing(counts::get).reversed());
        int limit = req.intParam("limit", ids.size(), failure("Invalid value for limit"));
        ids = Web.page(ids, 0, limit);
        return artists ? page(req, ids, id -> artist(cat.artist(id))) : page(req, ids, id -> album(cat.album(id), req));
    }

    private JsonArray topCharts(Req req) {
        String type = required(req, "type").toLowerCase(Locale.ROOT).replaceFirst("s$", "");
        return switch (type) {
            case "track" -> page(req, cat.byPlays(cat.tracks(P)), this::track);
            case "album" -> page(req, byPlays(cat.albums(P), a -> cat.plays(P, a)), a -> album(a, req));
            case "artist" -> page(req, byPlays(cat.artists(P), a -> cat.plays(P, a)), this::artist);
            case "playlist" -> page(req, byPlays(cat.playlists(P), p -> cat.plays(P, p)), p -> playlist(p, req));
            default -> throw failure("Invalid chart type: " + type);
        };
    }

    /** The object at a web URL of the service: a short URL /x/<key>/, or an artist/album/track or people/.../playlists page. */
    private JsonObject objectFromUrl(String url) {
        String path = url.replaceFirst("^https?://", "").replaceFirst("^www\\.cyvonix\\.com", "").replaceFirst("[?#].*$", "");
        List<String> s = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                s.add(segment);
            }
        }
        JsonObject object = null;
        if (s.size() == 2 && s.get(0).equals("x")) {
            object = object(s.get(1), null);
        } else if (s.size() >= 2 && s.get(0).equals("artist")) {
            for (Artist artist : cat.artists(P)) {
                if (!Catalogue.slug(artist.name).equals(s.get(1))) {
                    continue;
                }
                if (s.size() == 2) {
                    object = artist(artist);
                }
                for (Album album : cat.albums(P, artist)) {
                    if (s.size() >= 4 && s.get(2).equals("album") && Catalogue.slug(album.title).equals(s.get(3))) {
                        if (s.size() == 4) {
                            object = album(album, null);
                        }
                        for (Track track : cat.tracks(P, album)) {
                            if (s.size() == 6 && s.get(4).equals("track") && Catalogue.slug(track.title).equals(s.get(5))) {
                                object = track(track);
                            }
                        }
                    }
                }
            }
        } else if (s.size() >= 4 && s.get(0).equals("people") && s.get(2).equals("playlists")) {
            object = object(s.get(3), null);
        }
        if (object == null) {
            throw failure("Object not found for URL: " + url);
        }
        return object;
    }

    // ---- look-ups

    private static int number(String key, char prefix) {
        if (key.length() > 1 && key.charAt(0) == prefix && key.substring(1).matches("\\d{1,6}")) {
            return Integer.parseInt(key.substring(1));
        }
        return -1;
    }

    /** The object of a key, or null. */
    private JsonObject object(String key, Req req) {
        if (key.isEmpty()) {
            return null;
        }
        switch (key.charAt(0)) {
            case 't' -> {
                Track track = cat.track(number(key, 't'));
                return track != null && cat.on(P, track) ? track(track) : null;
            }
            case 'a' -> {
                Album album = cat.album(number(key, 'a'));
                return album != null && !cat.tracks(P, album).isEmpty() ? album(album, req) : null;
            }
            case 'r' -> {
                Artist artist = cat.artist(number(key, 'r'));
                return artist != null && !cat.tracks(P, artist).isEmpty() ? artist(artist) : null;
            }
            case 'p' -> {
                Playlist playlist = cat.playlist(number(key, 'p'));
                return playlist != null && cat.user(playlist.owner).provider.equals(P) ? playlist(playlist, req) : null;
            }
            case 's' -> {
                User user = cat.user(number(key, 's'));
                return user != null && user.provider.equals(P) ? user(user) : null;
            }
            default -> {
                return null;
            }
        }
    }

    private Artist artist(String key) {
        Artist artist = cat.artist(number(key, 'r'));
        if (artist == null || cat.tracks(P, artist).isEmpty()) {
            throw failure("Artist not found: " + key);
        }
        return artist;
    }

    private User userByKey(String key) {
        User user = cat.user(number(key, 's'));
        if (user == null || !user.provider.equals(P)) {
            throw failure("User not found: " + key);
        }
        return user;
    }

    // ---- extras

    /** The extras of a request: plain field names, and the paging asked for on list fields. */
    private static final class Extras {
        final List<String> names = new ArrayList<>();
        final Map<String, int[]> paging = new LinkedHashMap<>();

        Extras(Req req) {
            if (req == null) {
                return;
            }
            for (String value : req.params("extras")) {
                if (value.trim().startsWith("[")) {
                    for (JsonElement element : JsonParser.parseString(value).getAsJsonArray()) {
                        JsonObject field = element.getAsJsonObject();
                        paging.put(field.get("field").getAsString(), new int[] {
                                field.has("start") ? field.get("start").getAsInt() : 0,
                                field.has("count") ? field.get("count").getAsInt() : Integer.MAX_VALUE});
                    }
                } else {
                    for (String name : value.split(",")) {
                        names.add(name.trim());
                    }
                }
            }
        }
    }

    private JsonArray tracksField(List<Track> tracks, int[] paging) {
        JsonArray array = new JsonArray();
        for (Track track : Web.page(tracks, paging[0], paging[1])) {
            array.add(track(track));
        }
        return array;
    }

    private static List<String> keys(List<Track> tracks) {
        List<String> keys = new ArrayList<>();
        for (Track track : tracks) {
            keys.add("t" + track.id);
        }
        return keys;
    }

    // ---- API objects

    private static String shortUrl(String key) {
        return WEB + "/x/" + key + "/";
    }

    private static void icons(JsonObject json, String kind, String key) {
        json.addProperty("icon", Catalogue.image(P, kind, key + "-200"));
        json.addProperty("baseIcon", "img/" + kind + "/" + key + ".png");
    }

    private JsonObject track(Track track) {
        String key = "t" + track.id;
        Album album = cat.albumOf(track);
        Artist artist = cat.artistOf(track);
        JsonObject json = Web.obj("key", key, "type", "t", "name", track.title, "artist", artist.name,
                "artistKey", "r" + artist.id, "album", album.title, "albumKey", "a" + album.id);
        icons(json, "album", "a" + album.id);
        json.addProperty("duration", track.seconds);
        json.addProperty("canStream", cat.playable(P, track));
        json.addProperty("canSample", true);
        json.addProperty("isExplicit", false);
        json.addProperty("trackNum", cat.tracks(P, album).indexOf(track) + 1);
        json.addProperty("url", "/artist/" + Catalogue.slug(artist.name) + "/album/" + Catalogue.slug(album.title)
                + "/track/" + Catalogue.slug(track.title) + "/");
        json.addProperty("shortUrl", shortUrl(key));
        return json;
    }

    private JsonObject album(Album album, Req req) {
        String key = "a" + album.id;
        Artist artist = cat.artist(album.artist);
        List<Track> tracks = cat.tracks(P, album);
        JsonObject json = Web.obj("key", key, "type", "a", "name", album.title, "artist", artist.name,
                "artistKey", "r" + artist.id);
        icons(json, "album", key);
        json.addProperty("releaseDate", album.released);
        json.addProperty("displayDate", album.released);
        json.addProperty("length", tracks.size());
        json.addProperty("duration", tracks.stream().mapToInt(t -> t.seconds).sum());
        json.addProperty("canStream", tracks.stream().anyMatch(t -> cat.playable(P, t)));
        json.addProperty("url", "/artist/" + Catalogue.slug(artist.name) + "/album/" + Catalogue.slug(album.title) + "/");
        json.addProperty("shortUrl", shortUrl(key));
        json.add("trackKeys", Web.arr(keys(tracks)));
        Extras extras = new Extras(req);
        if (extras.paging.containsKey("tracks")) {
            json.add("tracks", tracksField(tracks, extras.paging.get("tracks")));
        } else if (extras.names.contains("tracks")) {
            json.add("tracks", tracksField(tracks, new int[] {0, Integer.MAX_VALUE}));
        }
        return json;
    }

    private JsonObject artist(Artist artist) {
        String key = "r" + artist.id;
        JsonObject json = Web.obj("key", key, "type", "r", "name", artist.name);
        icons(json, "artist", key);
        json.addProperty("length", cat.tracks(P, artist).size());
        json.addProperty("albumCount", cat.albums(P, artist).size());
        json.addProperty("url", "/artist/" + Catalogue.slug(artist.name) + "/");
        json.addProperty("shortUrl", shortUrl(key));
        return json;
    }

    private JsonObject playlist(Playlist playlist, Req req) {
        String key = "p" + playlist.id;
        User owner = cat.user(playlist.owner);
        List<Track> tracks = cat.tracks(P, playlist.tracks);
        JsonObject json = Web.obj("key", key, "type", "p", "name", playlist.title, "description", playlist.description,
                "owner", owner.name, "ownerKey", "s" + owner.id, "ownerUrl", "/people/" + owner.login + "/",
                "ownerIcon", Catalogue.image(P, "user", "s" + owner.id));
        icons(json, "playlist", key);
        json.addProperty("length", tracks.size());
        json.addProperty("lastUpdated", playlist.created);
        json.addProperty("url", "/people/" + owner.login + "/playlists/" + key + "/" + Catalogue.slug(playlist.title) + "/");
        json.addProperty("shortUrl", shortUrl(key));
        Extras extras = new Extras(req);
        if (extras.names.contains("trackKeys")) {
            json.add("trackKeys", Web.arr(keys(tracks)));
        }
        if (extras.paging.containsKey("tracks")) {
            json.add("tracks", tracksField(tracks, extras.paging.get("tracks")));
        } else if (extras.names.contains("tracks")) {
            json.add("tracks", tracksField(tracks, new int[] {0, Integer.MAX_VALUE}));
        }
        return json;
    }

    private JsonObject user(User user) {
        String key = "s" + user.id;
        JsonObject json = Web.obj("key", key, "type", "s", "firstName", user.firstName, "lastName", user.lastName,
                "username", user.login);
        icons(json, "user", key);
        json.addProperty("url", "/people/" + user.login + "/");
        return json;
    }
}
