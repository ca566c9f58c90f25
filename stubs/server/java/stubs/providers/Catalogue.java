// The one music catalogue behind every provider stand-in, loaded from stubs/server/catalogue.json:
// genres, artists, albums, tracks, users (each of one provider), playlists (of their owner's
// provider), Deezer radios and YouTube channels. Tracks are on every provider unless listed in
// missingOn (and, on SoundCloud, only when a SoundCloud user uploads their artist's music), and
// playable unless listed in restrictedOn. Also holds each provider's id scheme, the artwork and
// audio URLs on media.stubs.example, and the search query matcher.
package stubs.providers;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class Catalogue {

    static final String MEDIA = "https://media.stubs.example";

    static final class App {
        String clientId;
        String clientSecret;
        String redirectUri;
    }

    static final class Genre {
        int id;
        String name;
    }

    static final class Artist {
        int id;
        String name;
        String genre;
    }

    static final class Album {
        int id;
        String title;
        int artist;
        String released;
    }

    static final class Track {
        int id;
        String title;
        int album;
        int seconds;
        long plays;
        List<String> markets;
        List<String> missingOn = new ArrayList<>();
        List<String> restrictedOn = new ArrayList<>();
    }

    static final class User {
        int id;
        String provider;
        String login;
        String name;
        String firstName;
        String lastName;
        String country;
        String product;
        String code;
        String accessToken;
        String refreshToken;
        Integer artist;
        List<Integer> follows = new ArrayList<>();
        List<Integer> tracks = new ArrayList<>();
        List<Integer> albums = new ArrayList<>();
        List<Integer> artists = new ArrayList<>();
        List<Integer> radios = new ArrayList<>();
        List<Integer> history = new ArrayList<>();
        List<Integer> favorites = new ArrayList<>();
        List<Integer> watchLater = new ArrayList<>();
        List<String> subscriptions = new ArrayList<>();
    }

    static final class Playlist {
        int id;
        String title;
        int owner;
        boolean featured;
        String created;
        String description;
        List<Integer> tracks = new ArrayList<>();
    }

    static final class Radio {
        int id;
        String title;
        String genre;
    }

    static final class Section {
        String type;
        String title;
        List<String> channels = new ArrayList<>();
    }

    static final class Channel {
        String id;
        int user;
        String title;
        long views;
        long subscribers;
        long comments;
        List<Section> sections = new ArrayList<>();
    }

    List<String> markets;
    Map<String, App> apps;
    List<Genre> genres;
    List<Artist> artists;
    List<Album> albums;
    List<Track> tracks;
    List<User> users;
    List<Playlist> playlists;
    List<Radio> radios;
    List<Channel> channels;

    static Catalogue load(Path file) {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Catalogue.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the catalogue " + file.toAbsolutePath(), e);
        }
    }

    // ---- look-ups

    Artist artist(int id) {
        return artists.stream().filter(a -> a.id == id).findFirst().orElse(null);
    }

    Album album(int id) {
        return albums.stream().filter(a -> a.id == id).findFirst().orElse(null);
    }

    Track track(int id) {
        return tracks.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    User user(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    Playlist playlist(int id) {
        return playlists.stream().filter(p -> p.id == id).findFirst().orElse(null);
    }

    Radio radio(int id) {
        return radios.stream().filter(r -> r.id == id).findFirst().orElse(null);
    }

    Channel channel(String id) {
        return channels.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    Genre genre(String name) {
        return genres.stream().filter(g -> g.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    User userByLogin(String provider, String login) {
        return users.stream().filter(u -> u.provider.equals(provider) && u.login.equals(login)).findFirst().orElse(null);
    }

    List<User> users(String provider) {
        return filter(users, u -> u.provider.equals(provider));
    }

    /** The provider's user who uploads the music of an artist (SoundCloud, YouTube), or null. */
    User uploader(String provider, int artistId) {
        return users.stream().filter(u -> u.provider.equals(provider) && u.artist != null && u.artist == artistId)
                .findFirst().orElse(null);
    }

    Album albumOf(Track track) {
        return album(track.album);
    }

    Artist artistOf(Track track) {
        return artist(albumOf(track).artist);
    }

    String genreOf(Track track) {
        return artistOf(track).genre;
    }

    String genreOf(Album album) {
        return artist(album.artist).genre;
    }

    // ---- what each provider carries

    boolean on(String provider, Track track) {
        if (track.missingOn.contains(provider)) {
            return false;
        }
        return !provider.equals("soundcloud") || uploader(provider, artistOf(track).id) != null;
    }

    boolean playable(String provider, Track track) {
        return on(provider, track) && !track.restrictedOn.contains(provider);
    }

    List<Track> tracks(String provider) {
        return filter(tracks, t -> on(provider, t));
    }

    /** The album's tracks on the provider, in album order. */
    List<Track> tracks(String provider, Album album) {
        return filter(tracks, t -> t.album == album.id && on(provider, t));
    }

    List<Track> tracks(String provider, Artist artist) {
        return filter(tracks, t -> artistOf(t).id == artist.id && on(provider, t));
    }

    List<Track> tracks(String provider, List<Integer> ids) {
        List<Track> result = new ArrayList<>();
        for (int id : ids) {
            Track track = track(id);
            if (track != null && on(provider, track)) {
                result.add(track);
            }
        }
        return result;
    }

    /** Albums with at least one track on the provider. */
    List<Album> albums(String provider) {
        return filter(albums, a -> !tracks(provider, a).isEmpty());
    }

    List<Album> albums(String provider, Artist artist) {
        return filter(albums(provider), a -> a.artist == artist.id);
    }

    List<Album> albums(String provider, List<Integer> ids) {
        List<Album> result = new ArrayList<>();
        for (int id : ids) {
            Album album = album(id);
            if (album != null && !tracks(provider, album).isEmpty()) {
                result.add(album);
            }
        }
        return result;
    }

    List<Artist> artists(String provider) {
        return filter(artists, a -> !tracks(provider, a).isEmpty());
    }

    List<Playlist> playlists(String provider) {
        return filter(playlists, p -> user(p.owner).provider.equals(provider));
    }

    List<Playlist> playlistsOf(User owner) {
        return filter(playlists, p -> p.owner == owner.id);
    }

    /** Newest first. */
    List<Album> byRelease(List<Album> albums) {
        List<Album> sorted = new ArrayList<>(albums);
        sorted.sort(Comparator.comparing((Album a) -> a.released).reversed());
        return sorted;
    }

    /** Most played first. */
    List<Track> byPlays(List<Track> tracks) {
        List<Track> sorted = new ArrayList<>(tracks);
        sorted.sort(Comparator.comparingLong((Track t) -> t.plays).reversed());
        return sorted;
    }

    long plays(String provider, Album album) {
        return tracks(provider, album).stream().mapToLong(t -> t.plays).sum();
    }

    long plays(String provider, Artist artist) {
        return tracks(provider, artist).stream().mapToLong(t -> t.plays).sum();
    }

    long plays(String provider, Playlist playlist) {
        return tracks(provider, playlist.tracks).stream().mapToLong(t -> t.plays).sum();
    }

    static <T> List<T> filter(List<T> items, Predicate<T> test) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (test.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    // ---- media

    /** An artwork URL; SoundCloud style names end in "-large" so that the app can ask for other sizes. */
    static String image(String provider, String kind, Object id) {
        return MEDIA + "/img/" + provider + "/" + kind + "/" + id + (provider.equals("soundcloud") ? "-large.jpg" : ".png");
    }

    static String audio(String provider, Object trackId) {
        return MEDIA + "/audio/" + provider + "/" + trackId + ".wav";
    }

    static String slug(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    // ---- search

    /**
     * A search query: words that must all occur in an item's text, quoted phrases counting as
     * one word, and field:value (or field:"some value") terms that must occur in that field. A word
     * with no letter or digit (the "-" of "song - artist") is not required, as on the real services.
     */
    static final class Query {
        final List<String> words = new ArrayList<>();
        final Map<String, String> fields = new LinkedHashMap<>();

        Query(String text) {
            String rest = text == null ? "" : text.trim();
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("(?:(\\w+):)?(?:\"([^\"]*)\"|(\\S+))").matcher(rest);
            while (m.find()) {
                String value = (m.group(2) != null ? m.group(2) : m.group(3)).toLowerCase(Locale.ROOT);
                if (m.group(1) != null) {
                    fields.put(m.group(1).toLowerCase(Locale.ROOT), value);
                } else if (value.codePoints().anyMatch(Character::isLetterOrDigit)) {
                    words.add(value);
                }
            }
        }

        boolean isEmpty() {
            return words.isEmpty() && fields.isEmpty();
        }

        /** itemFields maps field names to the item's values; the text searched by words is all of them. */
        boolean matches(Map<String, String> itemFields) {
            StringBuilder all = new StringBuilder();
            for (String value : itemFields.values()) {
                all.append(value == null ? "" : value.toLowerCase(Locale.ROOT)).append(' ');
            }
            for (String word : words) {
                if (all.indexOf(word) < 0) {
                    return false;
                }
            }
            for (Map.Entry<String, String> field : fields.entrySet()) {
                String value = itemFields.get(field.getKey());
                if (value == null || !value.toLowerCase(Locale.ROOT).contains(field.getValue())) {
                    return false;
                }
            }
            return true;
        }
    }

    Map<String, String> fields(Track track) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("track", track.title);
        fields.put("artist", artistOf(track).name);
        fields.put("album", albumOf(track).title);
        fields.put("genre", genreOf(track));
        fields.put("year", albumOf(track).released.substring(0, 4));
        return fields;
    }

    Map<String, String> fields(Album album) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("album", album.title);
        fields.put("artist", artist(album.artist).name);
        fields.put("genre", genreOf(album));
        fields.put("year", album.released.substring(0, 4));
        return fields;
    }

    Map<String, String> fields(Artist artist) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("artist", artist.name);
        fields.put("genre", artist.genre);
        return fields;
    }

    Map<String, String> fields(Playlist playlist) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("playlist", playlist.title);
        fields.put("description", playlist.description);
        fields.put("owner", user(playlist.owner).name);
        return fields;
    }

    Map<String, String> fields(User user) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("user", user.login);
        fields.put("name", user.name);
        fields.put("country", user.country);
        return fields;
    }
}
