// Stand-in for Spotify's accounts service (accounts.spotify.com: the authorize page and the token
// endpoint, authorization code and refresh token grants) and its Web API (api.spotify.com/v1: me,
// search, browse/featured-playlists, browse/new-releases, users/{id}/playlists,
// users/{id}/playlists/{id}/tracks, albums, albums/{id}, albums/{id}/tracks, artists/{id}/albums,
// tracks/{id}), answering from the catalogue with the Web API's objects and paging.
// Ids: sptrack0001, spalbum0001, spartist0001, spplaylist0001 (catalogue number, 4 digits); users
// are their login. Access tokens live 3600 s; the catalogue's own tokens never expire.
// The Web API does not know a "Market" parameter (the app sends it with a capital M), so tracks
// always carry available_markets.
package stubs.providers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;

import stubs.StubServers;
import stubs.providers.Catalogue.Album;
import stubs.providers.Catalogue.Artist;
import stubs.providers.Catalogue.Playlist;
import stubs.providers.Catalogue.Track;
import stubs.providers.Catalogue.User;
import stubs.providers.Web.Fail;
import stubs.providers.Web.Req;

final class SpotifyStub {

    private static final String P = "spotify";
    private static final String API = "https://api.spotify.com/v1/";

    private final Catalogue cat;
    private final OAuth oauth;

    private SpotifyStub(Catalogue cat) {
        this.cat = cat;
        this.oauth = new OAuth(cat, P, "sp", 3600);
    }

    static void register(Catalogue cat) {
        SpotifyStub stub = new SpotifyStub(cat);
        StubServers.host("accounts.spotify.com", Web.handler(stub::accounts));
        StubServers.host("api.spotify.com", Web.handler(stub::api));
    }

    // ---- accounts.spotify.com

    private void accounts(Req req) throws IOException {
        if (req.path.matches("(/[a-z]{2}(-[A-Za-z]{2})?)?/authorize/?")) {
            authorize(req);
        } else if (req.path.equals("/api/token") && req.method.equals("POST")) {
            token(req);
        } else {
            req.text(404, "text/html", "<html><body>Page not found</body></html>");
        }
    }

    /** The user is already signed in (the catalogue's first Spotify user) and agrees at once. */
    private void authorize(Req req) throws IOException {
        String redirectUri = req.param("redirect_uri");
        if (!oauth.app().clientId.equals(req.param("client_id"))) {
            req.text(400, "text/html", "<html><body>INVALID_CLIENT: Invalid client</body></html>");
            return;
        }
        if (!oauth.app().redirectUri.equals(redirectUri)) {
            req.text(400, "text/html", "<html><body>INVALID_CLIENT: Invalid redirect URI</body></html>");
            return;
        }
        String state = req.param("state") == null ? "" : "&state=" + Web.encode(req.param("state"));
        if (!"code".equals(req.param("response_type"))) {
            req.redirect(302, redirectUri + "?error=unsupported_response_type" + state);
            return;
        }
        req.redirect(302, redirectUri + "?code=" + Web.encode(oauth.signedIn().code) + state);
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
            throw tokenError("invalid_client", "Invalid client");
        }
        String grantType = req.param("grant_type");
        if ("authorization_code".equals(grantType)) {
            User user = oauth.userForCode(req.param("code"));
            if (user == null) {
                throw tokenError("invalid_grant", "Invalid authorization code");
            }
            if (!oauth.app().redirectUri.equals(req.param("redirect_uri"))) {
                throw tokenError("invalid_grant", "Invalid redirect URI");
            }
            OAuth.Grant grant = oauth.issue(user, true);
            // Spotify answers with the scopes the user granted, but this stub always sends this
            // one fixed scope list, because authorize never reads a scope parameter.
            req.json(200, Web.obj("access_token", grant.accessToken, "token_type", "Bearer",
                    "scope", "playlist-read-private user-library-read user-read-private streaming",
                    "expires_in", grant.expiresIn, "refresh_token", grant.refreshToken));
        } else if ("refresh_token".equals(grantType)) {
            User user = oauth.userForRefreshToken(req.param("refresh_token"));
            if (user == null) {
                throw tokenError("invalid_grant", "Invalid refresh token");
            }
            OAuth.Grant grant = oauth.issue(user, false);
            req.json(200, Web.obj("access_token", grant.accessToken, "token_type", "Bearer",
                    "scope", "playlist-read-private user-library-read user-read-private streaming",
                    "expires_in", grant.expiresIn));
        } else {
            // Only the authorization_code and refresh_token grants are served here. A
            // client_credentials grant, which Spotify's token endpoint accepts, lands on this
            // unsupported_grant_type answer like any unknown grant.
            throw tokenError("unsupported_grant_type", "grant_type must be client_credentials, authorization_code or refresh_token");
        }
    }

    private static Fail tokenError(String error, String description) {
        return Fail.json(400, Web.obj("error", error, "error_description", description));
    }

    // ---- api.spotify.com

    private static Fail apiError(int status, String message) {
        return Fail.json(status, Web.obj("error", Web.obj("status", status, "message", message)));
    }

    private void api(Req req) throws IOException {
        // Only GET is served, so Web API calls that write get 405 in this stub, where Spotify
        // would carry them out; adding tracks to a playlist is one example.
        if (!req.method.equals("GET")) {
            throw apiError(405, "Method not allowed");
        }
        String token = req.authorization("Bearer");
        if (token == null) {
            throw apiError(401, "No token provided");
        }
        OAuth.Grant grant = oauth.grant(token);
        if (grant == null) {
            throw apiError(401, "Invalid access token");
        }
        if (OAuth.expired(grant)) {
            throw apiError(401, "The access token expired");
        }
        List<String> s = req.segments("/v1/");
        // The route with its ids replaced: albums/{id}/tracks, users/{user}/playlists/{id}/tracks, ...
        List<String> route = new ArrayList<>(s);
        if (s.size() >= 2 && List.of("albums", "artists", "tracks").contains(s.get(0))) {
            route.set(1, "{id}");
        } else if (s.size() >= 2 && s.get(0).equals("users")) {
            route.set(1, "{user}");
            if (s.size() >= 4) {
                route.set(3, "{id}");
            }
        }
        switch (String.join("/", route)) {
            case "me" -> req.json(200, privateUser(grant.user));
            case "search" -> search(req);
            // The message here is always the same text, while Spotify's changes with the request's
            // locale and timestamp parameters.
            case "browse/featured-playlists" -> req.json(200, Web.obj("message", "Featured playlists",
                    "playlists", paging(req, "browse/featured-playlists", featured(), 20, this::simplePlaylist)));
            case "browse/new-releases" -> req.json(200, Web.obj("albums",
                    paging(req, "browse/new-releases", cat.byRelease(cat.albums(P)), 20, this::simpleAlbum)));
            case "users/{user}/playlists" -> req.json(200,
                    paging(req, "users/" + s.get(1) + "/playlists", cat.playlistsOf(user(s.get(1))), 20, this::simplePlaylist));
            case "users/{user}/playlists/{id}/tracks" -> {
                Playlist playlist = playlist(s.get(3));
                if (playlist.owner != user(s.get(1)).id) {
                    throw apiError(404, "Not found.");
                }
                req.json(200, paging(req, "users/" + s.get(1) + "/playlists/" + s.get(3) + "/tracks",
                        cat.tracks(P, playlist.tracks), 100, t -> Web.obj("added_at", playlist.created + "T12:00:00Z",
                                "is_local", false, "track", fullTrack(t))));
            }
            case "albums" -> severalAlbums(req);
            case "albums/{id}" -> req.json(200, fullAlbum(album(s.get(1))));
            case "albums/{id}/tracks" -> req.json(200,
                    paging(req, "albums/" + s.get(1) + "/tracks", cat.tracks(P, album(s.get(1))), 20, this::simpleTrack));
            case "artists/{id}/albums" -> req.json(200,
                    paging(req, "artists/" + s.get(1) + "/albums", cat.byRelease(cat.albums(P, artist(s.get(1)))), 20, this::simpleAlbum));
            case "tracks/{id}" -> req.json(200, fullTrack(track(s.get(1))));
            default -> throw apiError(404, "Service not found");
        }
    }

    private void search(Req req) throws IOException {
        Catalogue.Query query = new Catalogue.Query(req.param("q"));
        if (query.isEmpty()) {
            throw apiError(400, "No search query");
        }
        String types = req.param("type");
        if (types == null) {
            throw apiError(400, "Missing parameter type");
        }
        JsonObject result = new JsonObject();
        for (String type : types.split(",")) {
            String path = "search?q=" + Web.encode(req.param("q")) + "&type=" + type;
            switch (type) {
                case "track" -> result.add("tracks", paging(req, path,
                        Catalogue.filter(cat.byPlays(cat.tracks(P)), t -> query.matches(cat.fields(t))), 20, this::fullTrack));
                case "album" -> result.add("albums", paging(req, path,
                        Catalogue.filter(cat.albums(P), a -> query.matches(cat.fields(a))), 20, this::simpleAlbum));
                case "artist" -> result.add("artists", paging(req, path,
                        Catalogue.filter(cat.artists(P), a -> query.matches(cat.fields(a))), 20, this::fullArtist));
                case "playlist" -> result.add("playlists", paging(req, path,
                        Catalogue.filter(cat.playlists(P), p -> query.matches(cat.fields(p))), 20, this::simplePlaylist));
                default -> throw apiError(400, "Bad search type field " + type);
            }
        }
        req.json(200, result);
    }

    private void severalAlbums(Req req) throws IOException {
        String ids = req.param("ids");
        if (ids == null || ids.isEmpty()) {
            throw apiError(400, "invalid id");
        }
        String[] list = ids.split(",");
        if (list.length > 20) {
            throw apiError(400, "Too many ids requested");
        }
        JsonArray albums = new JsonArray();
        for (String id : list) {
            Album album = find(id, "spalbum", cat::album);
            albums.add(album == null || cat.tracks(P, album).isEmpty() ? null : fullAlbum(album));
        }
        req.json(200, Web.obj("albums", albums));
    }

    private List<Playlist> featured() {
        return Catalogue.filter(cat.playlists(P), p -> p.featured);
    }

    private <T> JsonObject paging(Req req, String path, List<T> all, int defaultLimit, Function<T, JsonObject> item) {
        Fail badLimit = apiError(400, "Invalid limit");
        int limit = req.intParam("limit", defaultLimit, badLimit);
        int offset = req.intParam("offset", 0, apiError(400, "Invalid offset"));
        // Playlist track lists take up to 100 items a page, the other lists up to 50.
        if (limit < 1 || limit > (defaultLimit > 50 ? 100 : 50)) {
            throw badLimit;
        }
        if (offset < 0) {
            throw apiError(400, "Invalid offset");
        }
        JsonArray items = new JsonArray();
        for (T t : Web.page(all, offset, limit)) {
            items.add(item.apply(t));
        }
        String href = API + path + (path.contains("?") ? "&" : "?");
        return Web.obj("href", href + "offset=" + offset + "&limit=" + limit, "items", items, "limit", limit,
                "next", offset + limit < all.size() ? href + "offset=" + (offset + limit) + "&limit=" + limit : null,
                "offset", offset,
                "previous", offset > 0 ? href + "offset=" + Math.max(0, offset - limit) + "&limit=" + limit : null,
                "total", all.size());
    }

    // ---- ids

    static String id(String kind, int n) {
        return String.format(Locale.ROOT, "sp%s%04d", kind, n);
    }

    private static <T> T find(String id, String prefix, java.util.function.IntFunction<T> lookup) {
        if (id.matches(prefix + "\\d{4}")) {
            return lookup.apply(Integer.parseInt(id.substring(prefix.length())));
        }
        return null;
    }

    private Track track(String id) {
        if (!id.matches("sptrack\\d{4}")) {
            throw apiError(400, "invalid id");
        }
        Track track = find(id, "sptrack", cat::track);
        if (track == null || !cat.on(P, track)) {
            throw apiError(404, "non existing id");
        }
        return track;
    }

    private Album album(String id) {
        if (!id.matches("spalbum\\d{4}")) {
            throw apiError(400, "invalid id");
        }
        Album album = find(id, "spalbum", cat::album);
        if (album == null || cat.tracks(P, album).isEmpty()) {
            throw apiError(404, "non existing id");
        }
        return album;
    }

    private Artist artist(String id) {
        if (!id.matches("spartist\\d{4}")) {
            throw apiError(400, "invalid id");
        }
        Artist artist = find(id, "spartist", cat::artist);
        if (artist == null || cat.tracks(P, artist).isEmpty()) {
            throw apiError(404, "non existing id");
        }
        return artist;
    }

    private Playlist playlist(String id) {
        Playlist playlist = find(id, "spplaylist", cat::playlist);
        if (playlist == null || !cat.user(playlist.owner).provider.equals(P)) {
            throw apiError(404, "Not found.");
        }
        return playlist;
    }

    private User user(String login) {
        User user = cat.userByLogin(P, login);
        if (user == null) {
            throw apiError(404, "No such user");
        }
        return user;
    }

    // ---- Web API objects

    private static JsonObject urls(String kind, String id) {
        return Web.obj("spotify", "https://open.spotify.com/" + kind + "/" + id);
    }

    private static JsonArray images(String kind, String id) {
        return Web.arr(List.of(
                Web.obj("url", Catalogue.image(P, kind, id), "height", 640, "width", 640),
                Web.obj("url", Catalogue.image(P, kind, id + "-300"), "height", 300, "width", 300)));
    }

    private List<String> markets(Track track) {
        return track.markets != null ? track.markets : cat.markets;
    }

    private JsonObject simpleArtist(Artist artist) {
        String id = id("artist", artist.id);
        return Web.obj("external_urls", urls("artist", id), "href", API + "artists/" + id, "id", id,
                "name", artist.name, "type", "artist", "uri", "spotify:artist:" + id);
    }

    private JsonObject fullArtist(Artist artist) {
        JsonObject json = simpleArtist(artist);
        String id = id("artist", artist.id);
        // followers.total is the artist's catalogue play count divided by ten. genres always holds
        // exactly the artist's single catalogue genre in lower case, whereas Spotify reports real
        // follower counts and may list several genres or none.
        json.add("followers", Web.obj("href", null, "total", cat.plays(P, artist) / 10));
        json.add("genres", Web.arr(List.of(artist.genre.toLowerCase(Locale.ROOT))));
        json.add("images", images("artist", id));
        json.addProperty("popularity", popularity(cat.plays(P, artist) / Math.max(1, cat.tracks(P, artist).size())));
        return json;
    }

    private JsonObject simpleAlbum(Album album) {
        String id = id("album", album.id);
        Set<String> markets = new LinkedHashSet<>();
        for (Track track : cat.tracks(P, album)) {
            markets.addAll(markets(track));
        }
        // album_type is always "album" and release_date_precision is always "day", where Spotify
        // also gives single or compilation and year or month precision. available_markets is the
        // union of the markets of the album's Spotify tracks, kept in first-seen order.
        return Web.obj("album_type", "album", "artists", List.of(simpleArtist(cat.artist(album.artist))),
                "available_markets", new ArrayList<>(markets), "external_urls", urls("album", id),
                "href", API + "albums/" + id, "id", id, "images", images("album", id), "name", album.title,
                "release_date", album.released, "release_date_precision", "day", "type", "album",
                "uri", "spotify:album:" + id);
    }

    private JsonObject fullAlbum(Album album) {
        JsonObject json = simpleAlbum(album);
        String id = id("album", album.id);
        json.add("genres", Web.arr(List.of(cat.genreOf(album).toLowerCase(Locale.ROOT))));
        json.addProperty("popularity", popularity(cat.plays(P, album) / Math.max(1, cat.tracks(P, album).size())));
        List<Track> tracks = cat.tracks(P, album);
        JsonArray items = new JsonArray();
        for (Track track : Web.page(tracks, 0, 50)) {
            items.add(simpleTrack(track));
        }
        String href = API + "albums/" + id + "/tracks?offset=";
        json.add("tracks", Web.obj("href", href + "0&limit=50", "items", items, "limit", 50,
                "next", tracks.size() > 50 ? href + "50&limit=50" : null, "offset", 0, "previous", null,
                "total", tracks.size()));
        return json;
    }

    private JsonObject simpleTrack(Track track) {
        String id = id("track", track.id);
        List<Track> albumTracks = cat.tracks(P, cat.albumOf(track));
        // disc_number is always 1 and explicit is always false, unlike Spotify's per-track values.
        // track_number is the track's index in its album's Spotify track list plus one, so the
        // first listed track gets 1.
        return Web.obj("artists", List.of(simpleArtist(cat.artistOf(track))), "available_markets", markets(track),
                "disc_number", 1, "duration_ms", track.seconds * 1000L, "explicit", false,
                "external_urls", urls("track", id), "href", API + "tracks/" + id, "id", id, "name", track.title,
                "preview_url", cat.playable(P, track) ? Catalogue.audio(P, id) : null,
                "track_number", albumTracks.indexOf(track) + 1, "type", "track", "uri", "spotify:track:" + id);
    }

    private JsonObject fullTrack(Track track) {
        JsonObject json = simpleTrack(track);
        json.add("album", simpleAlbum(cat.albumOf(track)));
        json.addProperty("popularity", popularity(track.plays));
        return json;
    }

    /**
     * Spotify computes popularity itself on a 0 to 100 scale. Here it is plays divided by 125 and
     * capped at 100, so 5,000 plays give 40 and 12,500 or more give 100. Artists and albums pass
     * their mean plays per track.
     */
    private static int popularity(long plays) {
        return (int) Math.min(100, plays / 125);
    }

    private JsonObject publicUser(User user) {
        return Web.obj("display_name", user.name, "external_urls", urls("user", user.login),
                "href", API + "users/" + user.login, "id", user.login, "type", "user", "uri", "spotify:user:" + user.login);
    }

    private JsonObject privateUser(User user) {
        JsonObject json = publicUser(user);
        json.addProperty("country", user.country);
        // followers.total is always 0 and images is always empty here, whereas Spotify reports the
        // account's own followers and profile images.
        json.add("followers", Web.obj("href", null, "total", 0));
        json.add("images", new JsonArray());
        json.addProperty("product", user.product);
        return json;
    }

    private JsonObject simplePlaylist(Playlist playlist) {
        String id = id("playlist", playlist.id);
        User owner = cat.user(playlist.owner);
        String href = API + "users/" + owner.login + "/playlists/" + id;
        // collaborative is always false and public is always true. snapshot_id stays "snap" plus
        // the playlist number, while Spotify issues a new snapshot id each time a playlist
        // changes.
        return Web.obj("collaborative", false, "external_urls", urls("user/" + owner.login + "/playlist", id),
                "href", href, "id", id, "images", images("playlist", id), "name", playlist.title,
                "owner", publicUser(owner), "public", true, "snapshot_id", "snap" + playlist.id,
                "tracks", Web.obj("href", href + "/tracks", "total", cat.tracks(P, playlist.tracks).size()),
                "type", "playlist", "uri", "spotify:user:" + owner.login + ":playlist:" + id);
    }
}
