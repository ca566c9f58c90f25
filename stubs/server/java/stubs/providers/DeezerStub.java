// Stand-in for Deezer: the login dialog's page (connect.deezer.com/oauth/auth.php, token flow:
// redirects to redirect_uri#access_token=..&expires=.., expires=0 for the offline_access
// permission) and the API (api.deezer.com: search/track, search/artist, search/album,
// artist/{id}/albums, album/{id}, album/{id}/tracks, playlist/{id}/tracks, track/{id},
// radio/genres, radio/{id}/tracks, user/me and user/{id}/ history, playlists, artists, albums,
// tracks, radios and recommendations/{playlists,albums,tracks,radios}), answering from the
// catalogue. Lists are {data, total, next} paged with index (and limit, default 25). Like Deezer,
// errors are HTTP 200 answers {"error":{type,message,code}}. user/me, history and recommendations
// need the user's access_token; an unknown token fails every call.
// Ids (catalogue number n): tracks 3100000 + n, albums 310000 + n, artists 3100 + n, playlists
// 1310000000 + n, radios 37150 + n, users 5100000 + n, genres n.
package stubs.providers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import stubs.StubServers;
import stubs.providers.Catalogue.Album;
import stubs.providers.Catalogue.Artist;
import stubs.providers.Catalogue.Genre;
import stubs.providers.Catalogue.Playlist;
import stubs.providers.Catalogue.Radio;
import stubs.providers.Catalogue.Track;
import stubs.providers.Catalogue.User;
import stubs.providers.Web.Fail;
import stubs.providers.Web.Req;

/**
 * Serves both Deezer hosts from one shared catalogue and OAuth token store: register builds a
 * single instance and binds its connect and api methods to their hosts. The api handler first
 * turns any access_token into the signed-in user. It then rewrites the path's second segment to
 * {id}, except for search and radio/genres, so that one switch picks the route while the real
 * segments still feed the look-ups. Look-ups subtract the id base, accept only offsets from 1 to
 * 99999, and throw a DataException answer for ids that are unknown or not found on Deezer. The
 * JSON builders nest, and each richer object starts from a leaner one.
 */
final class DeezerStub {

    private static final String P = "deezer";
    private static final String API = "https://api.deezer.com/";
    static final long TRACK_BASE = 3100000L;
    private static final long ALBUM_BASE = 310000L;
    private static final long ARTIST_BASE = 3100L;
    private static final long PLAYLIST_BASE = 1310000000L;
    private static final long RADIO_BASE = 37150L;
    private static final long USER_BASE = 5100000L;

    private final Catalogue cat;
    private final OAuth oauth;

    private DeezerStub(Catalogue cat) {
        this.cat = cat;
        this.oauth = new OAuth(cat, P, "dz", 3600);
    }

    static void register(Catalogue cat) {
        DeezerStub stub = new DeezerStub(cat);
        StubServers.host("connect.deezer.com", Web.handler(stub::connect));
        StubServers.host("api.deezer.com", Web.handler(stub::api));
    }

    // ---- connect.deezer.com

    /** The user is signed in already (the catalogue's first Deezer user) and grants the permissions. */
    private void connect(Req req) throws IOException {
        if (!req.path.equals("/oauth/auth.php")) {
            req.text(404, "text/html", "<html><body>Page not found</body></html>");
            return;
        }
        String redirectUri = req.param("redirect_uri");
        if (!oauth.app().clientId.equals(req.param("app_id")) || !oauth.app().redirectUri.equals(redirectUri)) {
            req.text(400, "text/html", "<html><body>Wrong parameter: app_id or redirect_uri</body></html>");
            return;
        }
        if (!"token".equals(req.param("response_type"))) {
            req.redirect(302, redirectUri + "?error_reason=unsupported_response_type");
            return;
        }
        boolean offline = List.of(req.param("perms", "").split(",")).contains("offline_access");
        OAuth.Grant grant = oauth.issue(oauth.signedIn(), false, offline ? 0 : 3600);
        req.redirect(302, redirectUri + "#access_token=" + grant.accessToken + "&expires=" + grant.expiresIn);
    }

    // ---- api.deezer.com

    private static Fail error(String type, String message, int code) {
        return Fail.json(200, Web.obj("error", Web.obj("type", type, "message", message, "code", code)));
    }

    private static Fail noData() {
        return error("DataException", "no data", 800);
    }

    private void api(Req req) throws IOException {
        String token = req.param("access_token");
        User me = null;
        if (token != null && !token.isEmpty()) {
            OAuth.Grant grant = oauth.grant(token);
            if (grant == null || OAuth.expired(grant)) {
                throw error("OAuthException", "Invalid OAuth access token.", 300);
            }
            me = grant.user;
        }
        List<String> s = req.segments("/");
        List<String> route = new ArrayList<>(s);
        if (s.size() >= 2 && !s.get(0).equals("search") && !(s.get(0).equals("radio") && s.get(1).equals("genres"))) {
            route.set(1, "{id}");
        }
        String path = String.join("/", s);
        switch (String.join("/", route)) {
            case "search/track" -> req.json(200, list(req, path,
                    Catalogue.filter(cat.byPlays(cat.tracks(P)), t -> query(req).matches(cat.fields(t))), this::track));
            case "search/artist" -> req.json(200, list(req, path,
                    Catalogue.filter(cat.artists(P), a -> query(req).matches(cat.fields(a))), this::artistWithStats));
            case "search/album" -> req.json(200, list(req, path,
                    Catalogue.filter(cat.albums(P), a -> query(req).matches(cat.fields(a))), this::albumWithArtist));
            case "artist/{id}/albums" -> req.json(200, list(req, path,
                    cat.byRelease(cat.albums(P, artist(s.get(1)))), this::album));
            case "album/{id}" -> req.json(200, fullAlbum(album(s.get(1))));
            case "album/{id}/tracks" -> req.json(200, list(req, path, cat.tracks(P, album(s.get(1))), this::albumTrack));
            case "playlist/{id}/tracks" -> req.json(200, list(req, path, cat.tracks(P, playlist(s.get(1)).tracks), this::track));
            case "track/{id}" -> req.json(200, track(track(s.get(1))));
            case "radio/genres" -> radioGenres(req);
            case "radio/{id}/tracks" -> req.json(200, list(req, path, radioTracks(radio(s.get(1))), this::track));
            case "user/{id}" -> req.json(200, userObject(s.get(1).equals("me") ? signedIn(me) : user(s.get(1))));
            case "user/{id}/history" -> req.json(200, list(req, path, cat.tracks(P, own(s.get(1), me).history), this::track));
            case "user/{id}/playlists" -> req.json(200, list(req, path, cat.playlistsOf(user(s.get(1))), this::playlist));
            case "user/{id}/artists" -> req.json(200, list(req, path, artists(user(s.get(1)).artists), this::artistWithStats));
            case "user/{id}/albums" -> req.json(200, list(req, path, cat.albums(P, user(s.get(1)).albums), this::albumWithArtist));
            case "user/{id}/tracks" -> req.json(200, list(req, path, cat.tracks(P, user(s.get(1)).tracks), this::track));
            case "user/{id}/radios" -> req.json(200, list(req, path, radios(user(s.get(1)).radios), this::radio));
            case "user/{id}/recommendations/tracks" -> req.json(200, list(req, path, recommendedTracks(own(s.get(1), me)), this::track));
            case "user/{id}/recommendations/albums" -> req.json(200, list(req, path, recommendedAlbums(own(s.get(1), me)), this::albumWithArtist));
            case "user/{id}/recommendations/playlists" -> req.json(200, list(req, path, recommendedPlaylists(own(s.get(1), me)), this::playlist));
            case "user/{id}/recommendations/radios" -> req.json(200, list(req, path, recommendedRadios(own(s.get(1), me)), this::radio));
            default -> throw error("DataException", "no data", 800);
        }
    }

    private static Catalogue.Query query(Req req) {
        String q = req.param("q");
        if (q == null || q.trim().isEmpty()) {
            throw error("MissingParameterException", "Missing parameters: q", 501);
        }
        return new Catalogue.Query(q);
    }

    private <T> JsonObject list(Req req, String path, List<T> all, Function<T, JsonObject> item) {
        int index = Math.max(0, req.intParam("index", 0, error("ParameterException", "Wrong parameter: index", 500)));
        int limit = req.intParam("limit", 25, error("ParameterException", "Wrong parameter: limit", 500));
        limit = limit <= 0 ? 25 : Math.min(limit, 2000);
        JsonArray data = new JsonArray();
        for (T t : Web.page(all, index, limit)) {
            data.add(item.apply(t));
        }
        JsonObject answer = Web.obj("data", data, "total", all.size());
        if (index > 0) {
            answer.addProperty("prev", API + path + "?index=" + Math.max(0, index - limit));
        }
        if (index + limit < all.size()) {
            answer.addProperty("next", API + path + "?index=" + (index + limit));
        }
        return answer;
    }

    private void radioGenres(Req req) throws IOException {
        JsonArray data = new JsonArray();
        for (Genre genre : cat.genres) {
            JsonArray radios = new JsonArray();
            for (Radio radio : cat.radios) {
                if (radio.genre.equalsIgnoreCase(genre.name)) {
                    radios.add(radio(radio));
                }
            }
            if (radios.size() > 0) {
                data.add(Web.obj("id", genre.id, "title", genre.name, "radios", radios));
            }
        }
        req.json(200, Web.obj("data", data));
    }

    // ---- look-ups

    private static <T> T byId(String id, long base, java.util.function.IntFunction<T> lookup) {
        try {
            long n = Long.parseLong(id) - base;
            return n > 0 && n < 100000 ? lookup.apply((int) n) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Track track(String id) {
        Track track = byId(id, TRACK_BASE, cat::track);
        if (track == null || !cat.on(P, track)) {
            throw noData();
        }
        return track;
    }

    private Album album(String id) {
        Album album = byId(id, ALBUM_BASE, cat::album);
        if (album == null || cat.tracks(P, album).isEmpty()) {
            throw noData();
        }
        return album;
    }

    private Artist artist(String id) {
        Artist artist = byId(id, ARTIST_BASE, cat::artist);
        if (artist == null || cat.tracks(P, artist).isEmpty()) {
            throw noData();
        }
        return artist;
    }

    private Playlist playlist(String id) {
        Playlist playlist = byId(id, PLAYLIST_BASE, cat::playlist);
        if (playlist == null || !cat.user(playlist.owner).provider.equals(P)) {
            throw noData();
        }
        return playlist;
    }

    private Radio radio(String id) {
        Radio radio = byId(id, RADIO_BASE, cat::radio);
        if (radio == null) {
            throw noData();
        }
        return radio;
    }

    private User user(String id) {
        User user = byId(id, USER_BASE, cat::user);
        if (user == null || !user.provider.equals(P)) {
            throw noData();
        }
        return user;
    }

    private static User signedIn(User me) {
        if (me == null) {
            throw error("OAuthException", "An active access token must be used to query information about the current user.", 200);
        }
        return me;
    }

    /** A user whose private data is asked for: "me" or an id, with that user's token. */
    private User own(String id, User me) {
        User user = id.equals("me") ? signedIn(me) : user(id);
        if (me == null || me.id != user.id) {
            throw error("OAuthException", "An active access token must be used to query information about the current user.", 200);
        }
        return user;
    }

    private List<Artist> artists(List<Integer> ids) {
        List<Artist> artists = new ArrayList<>();
        for (int id : ids) {
            Artist artist = cat.artist(id);
            if (artist != null && !cat.tracks(P, artist).isEmpty()) {
                artists.add(artist);
            }
        }
        return artists;
    }

    private List<Radio> radios(List<Integer> ids) {
        List<Radio> radios = new ArrayList<>();
        for (int id : ids) {
            if (cat.radio(id) != null) {
                radios.add(cat.radio(id));
            }
        }
        return radios;
    }

    private List<Track> radioTracks(Radio radio) {
        return cat.byPlays(Catalogue.filter(cat.tracks(P), t -> cat.genreOf(t).equalsIgnoreCase(radio.genre)));
    }

    // ---- recommendations: what the user does not have yet, from the genres the user listens to

    private Set<String> genres(User user) {
        Set<String> genres = new LinkedHashSet<>();
        for (Track track : cat.tracks(P, user.tracks)) {
            genres.add(cat.genreOf(track));
        }
        for (Track track : cat.tracks(P, user.history)) {
            genres.add(cat.genreOf(track));
        }
        for (Artist artist : artists(user.artists)) {
            genres.add(artist.genre);
        }
        for (Album album : cat.albums(P, user.albums)) {
            genres.add(cat.genreOf(album));
        }
        return genres;
    }

    private List<Track> recommendedTracks(User user) {
        Set<String> genres = genres(user);
        return cat.byPlays(Catalogue.filter(cat.tracks(P), t -> genres.contains(cat.genreOf(t))
                && !user.tracks.contains(t.id) && !user.history.contains(t.id)));
    }

    private List<Album> recommendedAlbums(User user) {
        Set<String> genres = genres(user);
        return cat.byRelease(Catalogue.filter(cat.albums(P), a -> genres.contains(cat.genreOf(a)) && !user.albums.contains(a.id)));
    }

    private List<Playlist> recommendedPlaylists(User user) {
        Set<String> genres = genres(user);
        List<Playlist> playlists = Catalogue.filter(cat.playlists(P), p -> p.owner != user.id
                && cat.tracks(P, p.tracks).stream().anyMatch(t -> genres.contains(cat.genreOf(t))));
        playlists.sort((a, b) -> Long.compare(cat.plays(P, b), cat.plays(P, a)));
        return playlists;
    }

    private List<Radio> recommendedRadios(User user) {
        Set<String> genres = genres(user);
        return Catalogue.filter(cat.radios, r -> genres.stream().anyMatch(g -> g.equalsIgnoreCase(r.genre))
                && !user.radios.contains(r.id));
    }

    // ---- API objects

    private static JsonObject pictures(JsonObject json, String name, String kind, long id) {
        json.addProperty(name, Catalogue.image(P, kind, id));
        for (String size : List.of("small", "medium", "big", "xl")) {
            json.addProperty(name + "_" + size, Catalogue.image(P, kind, id + "-" + size));
        }
        return json;
    }

    private JsonObject artist(Artist artist) {
        long id = ARTIST_BASE + artist.id;
        JsonObject json = Web.obj("id", id, "name", artist.name, "link", "https://www.deezer.com/artist/" + id);
        pictures(json, "picture", "artist", id);
        json.addProperty("tracklist", API + "artist/" + id + "/top?limit=50");
        json.addProperty("type", "artist");
        return json;
    }

    private JsonObject artistWithStats(Artist artist) {
        JsonObject json = artist(artist);
        json.addProperty("nb_album", cat.albums(P, artist).size());
        json.addProperty("nb_fan", cat.plays(P, artist) / 20);
        json.addProperty("radio", true);
        return json;
    }

    private JsonObject albumRef(Album album) {
        long id = ALBUM_BASE + album.id;
        JsonObject json = Web.obj("id", id, "title", album.title, "link", "https://www.deezer.com/album/" + id);
        pictures(json, "cover", "album", id);
        json.addProperty("tracklist", API + "album/" + id + "/tracks");
        json.addProperty("type", "album");
        return json;
    }

    /** An album in a list of one artist's albums: no artist object. */
    private JsonObject album(Album album) {
        JsonObject json = albumRef(album);
        json.addProperty("genre_id", cat.genre(cat.genreOf(album)).id);
        json.addProperty("fans", cat.plays(P, album) / 40);
        json.addProperty("release_date", album.released);
        // In this stub, record_type is always "album" and explicit_lyrics is always false, unlike
        // Deezer, which reports singles and EPs as such and marks explicit albums true.
        json.addProperty("record_type", "album");
        json.addProperty("explicit_lyrics", false);
        return json;
    }

    private JsonObject albumWithArtist(Album album) {
        JsonObject json = album(album);
        json.addProperty("nb_tracks", cat.tracks(P, album).size());
        json.add("artist", artist(cat.artist(album.artist)));
        return json;
    }

    private JsonObject fullAlbum(Album album) {
        JsonObject json = albumWithArtist(album);
        Genre genre = cat.genre(cat.genreOf(album));
        json.add("genres", Web.obj("data", List.of(Web.obj("id", genre.id, "name", genre.name,
                "picture", Catalogue.image(P, "genre", genre.id), "type", "genre"))));
        // The label is made up from the artist's name here, unlike Deezer, which gives the album's
        // actual record label.
        json.addProperty("label", cat.artist(album.artist).name + " Records");
        json.addProperty("duration", cat.tracks(P, album).stream().mapToInt(t -> t.seconds).sum());
        json.addProperty("available", true);
        JsonArray tracks = new JsonArray();
        for (Track track : cat.tracks(P, album)) {
            tracks.add(albumTrack(track));
        }
        json.add("tracks", Web.obj("data", tracks));
        return json;
    }

    /** A track of an album's track list: no album object. */
    private JsonObject albumTrack(Track track) {
        long id = TRACK_BASE + track.id;
        boolean readable = cat.playable(P, track);
        // Here every track has explicit_lyrics false and an empty title_version, and title_short
        // repeats the full title, unlike Deezer, where these vary by track.
        return Web.obj("id", id, "readable", readable, "title", track.title, "title_short", track.title,
                "title_version", "", "link", "https://www.deezer.com/track/" + id, "duration", track.seconds,
                "rank", track.plays * 10, "explicit_lyrics", false,
                "preview", readable ? Catalogue.audio(P, id) : "", "artist", artist(cat.artistOf(track)), "type", "track");
    }

    private JsonObject track(Track track) {
        JsonObject json = albumTrack(track);
        json.add("album", albumRef(cat.albumOf(track)));
        return json;
    }

    private JsonObject playlist(Playlist playlist) {
        long id = PLAYLIST_BASE + playlist.id;
        User owner = cat.user(playlist.owner);
        // Every playlist is reported as public in this stub, unlike Deezer, which gives false for
        // private playlists.
        JsonObject json = Web.obj("id", id, "title", playlist.title, "public", true,
                "nb_tracks", cat.tracks(P, playlist.tracks).size(), "link", "https://www.deezer.com/playlist/" + id);
        pictures(json, "picture", "playlist", id);
        json.addProperty("checksum", Integer.toHexString(playlist.tracks.hashCode()));
        json.addProperty("tracklist", API + "playlist/" + id + "/tracks");
        // Only the date is kept, and the time is fixed at noon, unlike Deezer, which gives the
        // playlist's actual creation time.
        json.addProperty("creation_date", playlist.created + " 12:00:00");
        json.add("user", Web.obj("id", USER_BASE + owner.id, "name", owner.name,
                "tracklist", API + "user/" + (USER_BASE + owner.id) + "/flow", "type", "user"));
        json.addProperty("type", "playlist");
        return json;
    }

    private JsonObject radio(Radio radio) {
        long id = RADIO_BASE + radio.id;
        JsonObject json = Web.obj("id", id, "title", radio.title, "description", radio.title);
        pictures(json, "picture", "radio", id);
        json.addProperty("tracklist", API + "radio/" + id + "/tracks");
        json.addProperty("type", "radio");
        return json;
    }

    private JsonObject userObject(User user) {
        long id = USER_BASE + user.id;
        JsonObject json = Web.obj("id", id, "name", user.name, "lastname", user.lastName, "firstname", user.firstName,
                "status", 0, "link", "https://www.deezer.com/profile/" + id);
        pictures(json, "picture", "user", id);
        json.addProperty("country", user.country);
        json.addProperty("lang", user.country);
        json.addProperty("is_kid", false);
        json.addProperty("tracklist", API + "user/" + id + "/flow");
        json.addProperty("type", "user");
        return json;
    }
}
