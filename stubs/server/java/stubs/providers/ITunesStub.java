// Stand-in for the iTunes Search API's lookup (itunes.apple.com/lookup?id=<ids>&country=<cc>):
// answers {resultCount, results} with a song result for each catalogue track id (920000000 + n)
// sold in that country's store (a track's markets, else every catalogue market), an album result
// for collection ids (910000000 + n) and an artist result for artist ids (900000000 + n).
package stubs.providers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import stubs.StubServers;
import stubs.providers.Catalogue.Album;
import stubs.providers.Catalogue.Artist;
import stubs.providers.Catalogue.Track;
import stubs.providers.Web.Fail;
import stubs.providers.Web.Req;

final class ITunesStub {

    private static final String P = "itunes";
    static final long TRACK_BASE = 920000000L;
    static final long COLLECTION_BASE = 910000000L;
    static final long ARTIST_BASE = 900000000L;

    private final Catalogue cat;

    private ITunesStub(Catalogue cat) {
        this.cat = cat;
    }

    static void register(Catalogue cat) {
        StubServers.host("itunes.apple.com", Web.handler(new ITunesStub(cat)::handle));
    }

    private static Fail invalid(String key) {
        return Fail.json(400, Web.obj("errorMessage", "Invalid value(s) for key(s): [" + key + "]",
                "queryParameters", Web.obj()));
    }

    private void handle(Req req) throws IOException {
        if (!req.path.equals("/lookup")) {
            req.text(404, "text/html", "<html><body>Not Found</body></html>");
            return;
        }
        String country = req.param("country", "US").toUpperCase(Locale.ROOT);
        if (!country.matches("[A-Z]{2}")) {
            throw invalid("country");
        }
        String ids = req.param("id");
        if (ids == null || ids.isEmpty()) {
            throw invalid("id");
        }
        JsonArray results = new JsonArray();
        for (String id : ids.split(",")) {
            long n;
            try {
                n = Long.parseLong(id.trim());
            } catch (NumberFormatException e) {
                throw invalid("id");
            }
            JsonObject result = lookup(n, country);
            if (result != null) {
                results.add(result);
            }
        }
        req.json(200, Web.obj("resultCount", results.size(), "results", results));
    }

    private JsonObject lookup(long n, String country) {
        if (n > TRACK_BASE && n < TRACK_BASE + 100000) {
            Track track = cat.track((int) (n - TRACK_BASE));
            if (track != null && cat.on(P, track) && sold(track, country)) {
                return song(track, country);
            }
        } else if (n > COLLECTION_BASE && n < COLLECTION_BASE + 100000) {
            Album album = cat.album((int) (n - COLLECTION_BASE));
            if (album != null && !cat.tracks(P, album).isEmpty()) {
                JsonObject json = collection(album, country);
                json.addProperty("wrapperType", "collection");
                json.addProperty("collectionType", "Album");
                return json;
            }
        } else if (n > ARTIST_BASE && n < ARTIST_BASE + 100000) {
            Artist artist = cat.artist((int) (n - ARTIST_BASE));
            if (artist != null) {
                return Web.obj("wrapperType", "artist", "artistType", "Artist", "artistName", artist.name,
                        "artistLinkUrl", artistUrl(artist, country), "artistId", ARTIST_BASE + artist.id,
                        "primaryGenreName", artist.genre);
            }
        }
        return null;
    }

    private boolean sold(Track track, String country) {
        List<String> markets = track.markets != null ? track.markets : cat.markets;
        return markets.contains(country);
    }

    private static String artistUrl(Artist artist, String country) {
        return "https://itunes.apple.com/" + country.toLowerCase(Locale.ROOT) + "/artist/" + Catalogue.slug(artist.name)
                + "/id" + (ARTIST_BASE + artist.id) + "?uo=4";
    }

    private static String albumUrl(Album album, String country) {
        return "https://itunes.apple.com/" + country.toLowerCase(Locale.ROOT) + "/album/" + Catalogue.slug(album.title)
                + "/id" + (COLLECTION_BASE + album.id);
    }

    private JsonObject collection(Album album, String country) {
        Artist artist = cat.artist(album.artist);
        long collectionId = COLLECTION_BASE + album.id;
        // The currency is always USD whatever the country asked for, whereas the iTunes store
        // answers in each storefront's own currency.
        return Web.obj("artistId", ARTIST_BASE + artist.id, "collectionId", collectionId, "artistName", artist.name,
                "collectionName", album.title, "collectionCensoredName", album.title,
                "artistViewUrl", artistUrl(artist, country), "collectionViewUrl", albumUrl(album, country) + "?uo=4",
                "artworkUrl60", Catalogue.image(P, "album", collectionId + "-60"),
                "artworkUrl100", Catalogue.image(P, "album", collectionId + "-100"),
                "trackCount", cat.tracks(P, album).size(), "country", country, "currency", "USD",
                "releaseDate", album.released + "T07:00:00Z", "primaryGenreName", cat.genreOf(album));
    }

    private JsonObject song(Track track, String country) {
        Album album = cat.albumOf(track);
        long trackId = TRACK_BASE + track.id;
        JsonObject json = collection(album, country);
        json.addProperty("wrapperType", "track");
        json.addProperty("kind", "song");
        json.addProperty("trackId", trackId);
        json.addProperty("trackName", track.title);
        json.addProperty("trackCensoredName", track.title);
        json.addProperty("trackViewUrl", albumUrl(album, country) + "?i=" + trackId + "&uo=4");
        json.addProperty("previewUrl", Catalogue.audio(P, trackId));
        // Every track costs 1.29 in this stub, whereas the iTunes store reports each track's own
        // price.
        json.addProperty("trackPrice", 1.29);
        json.addProperty("trackNumber", cat.tracks(P, album).indexOf(track) + 1);
        json.addProperty("trackTimeMillis", track.seconds * 1000L);
        json.addProperty("artworkUrl100", Catalogue.image(P, "album", (COLLECTION_BASE + album.id) + "-100"));
        return json;
    }
}
