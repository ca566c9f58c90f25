// Stand-in for the app's own backend (https://backend.example/web/): the in-memory state behind
// the routes of Backend - accounts, OAuth tokens, playlists and the saved queue, history,
// crushes, follows, party subscriptions and Facebook share ids. Nothing is persisted.
package stubs.backend;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

final class Store {

    static final String SIP_DOMAIN = "sip.backend.example";
    static final String QUEUE_NAME = "Queue";

    static final class User {
        long id;
        String email;
        String password;
        String nickname;
        String firstName;
        String lastName;
        String gender;
        String country;
        String timezone;
        String birthdate;
        String language;
        String status;
        String avatar;
        String otherSettings;
        Playlist queue;
        final Map<Integer, JsonObject> socialAccounts = new TreeMap<>();
        final Set<Long> followed = new LinkedHashSet<>();
        /** Newest first. */
        final List<JsonObject> history = new ArrayList<>();
        /** Newest first. */
        final List<JsonObject> crushes = new ArrayList<>();
    }

    static final class Playlist {
        long id;
        long uid;
        String name;
        String data;
        final List<JsonObject> songs = new ArrayList<>();
    }

    static final class Token {
        long uid;
        String access;
        String refresh;
        long expiresAt;
    }

    static final class Subscription {
        String djId;
        int djType;
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Playlist> playlists = new LinkedHashMap<>();
    final Map<String, Token> accessTokens = new LinkedHashMap<>();
    final Map<String, Token> refreshTokens = new LinkedHashMap<>();
    /** Subscriber uid to the party it joined. */
    final Map<Long, Subscription> subscriptions = new LinkedHashMap<>();
    /** Shared link to its Facebook share id. */
    final Map<String, String> fbIds = new LinkedHashMap<>();
    final List<String> passwordResets = new ArrayList<>();
    private long nextUserId = 1;
    private long nextPlaylistId = 1;
    private long nextTrackId = 1;

    User userByEmail(String email) {
        for (User user : users.values()) {
            if (email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    User addUser(String email, String password, String nickname) {
        User user = new User();
        user.id = nextUserId++;
        user.email = email;
        user.password = password;
        user.nickname = nickname;
        users.put(user.id, user);
        user.queue = addPlaylist(user.id, QUEUE_NAME, "{\"repeatStatus\":0,\"indexOfCurrentSong\":0}");
        return user;
    }

    Playlist addPlaylist(long uid, String name, String data) {
        Playlist playlist = new Playlist();
        playlist.id = nextPlaylistId++;
        playlist.uid = uid;
        playlist.name = name;
        playlist.data = data;
        playlists.put(playlist.id, playlist);
        return playlist;
    }

    /** The user's playlists without the saved queue, oldest first. */
    List<Playlist> playlistsOf(long uid) {
        List<Playlist> result = new ArrayList<>();
        for (Playlist playlist : playlists.values()) {
            if (playlist.uid == uid && users.get(uid).queue != playlist) {
                result.add(playlist);
            }
        }
        return result;
    }

    int playlistCount(long uid) {
        int count = 0;
        for (Playlist playlist : playlists.values()) {
            if (playlist.uid == uid) {
                count++;
            }
        }
        return count;
    }

    List<User> followersOf(long uid) {
        List<User> result = new ArrayList<>();
        for (User user : users.values()) {
            if (user.followed.contains(uid)) {
                result.add(user);
            }
        }
        return result;
    }

    /** A copy of a track as the app sent it, with a new id, the time it was stored and its position. */
    JsonObject storeTrack(JsonObject track, int position) {
        JsonObject stored = track.deepCopy();
        stored.addProperty("id", nextTrackId++);
        stored.addProperty("updateTime", Backend.now());
        stored.addProperty("position", position);
        return stored;
    }

    Token issueToken(long uid) {
        Token token = new Token();
        token.uid = uid;
        token.refresh = UUID.randomUUID().toString();
        refreshTokens.put(token.refresh, token);
        renew(token);
        return token;
    }

    void renew(Token token) {
        if (token.access != null) {
            accessTokens.remove(token.access);
        }
        token.access = UUID.randomUUID().toString();
        token.expiresAt = Backend.now() + Backend.tokenLifetimeSeconds * 1000L;
        accessTokens.put(token.access, token);
    }

    /** The user an unexpired access token belongs to, or null. */
    User userOfToken(String access) {
        Token token = access == null ? null : accessTokens.get(access);
        if (token == null || token.expiresAt <= Backend.now()) {
            return null;
        }
        return users.get(token.uid);
    }

    String fbId(String url) {
        String id = fbIds.get(url);
        if (id == null) {
            // Ids count up in base 36 from 1000, so the first shared link gets "rs", the second
            // "rt", and a link shared again keeps the id it was given first; Facebook's own ids
            // hold no letters.
            id = Long.toString(1000 + fbIds.size(), 36);
            fbIds.put(url, id);
        }
        return id;
    }

    static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format(Locale.ROOT, "%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
