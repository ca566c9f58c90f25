// One provider's OAuth 2 state for the stand-ins: the authorization codes (one per catalogue user
// who can sign in, reusable), the access and refresh tokens the catalogue hands out from the
// start (they never expire), and the tokens issued since, which expire after the provider's
// lifetime (0 = never). Issued access tokens are "<prefix>-at-<n>-<user id>", n counting up from 1.
package stubs.providers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class OAuth {

    /** An issued grant: what a token endpoint answers. */
    static final class Grant {
        final Catalogue.User user;
        final String accessToken;
        final String refreshToken;
        final long expiresIn;
        final long expiresAt;

        Grant(Catalogue.User user, String accessToken, String refreshToken, long expiresIn) {
            this.user = user;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresIn = expiresIn;
            this.expiresAt = expiresIn == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + expiresIn * 1000;
        }
    }

    private final Catalogue catalogue;
    private final String provider;
    private final String prefix;
    private final long lifetime;
    private final Map<String, Grant> tokens = new ConcurrentHashMap<>();
    private final Map<String, Catalogue.User> refreshTokens = new ConcurrentHashMap<>();
    private final AtomicInteger issued = new AtomicInteger();

    OAuth(Catalogue catalogue, String provider, String prefix, long lifetime) {
        this.catalogue = catalogue;
        this.provider = provider;
        this.prefix = prefix;
        this.lifetime = lifetime;
        for (Catalogue.User user : catalogue.users(provider)) {
            if (user.accessToken != null) {
                tokens.put(user.accessToken, new Grant(user, user.accessToken, user.refreshToken, 0));
            }
            if (user.refreshToken != null) {
                refreshTokens.put(user.refreshToken, user);
            }
        }
    }

    Catalogue.App app() {
        return catalogue.apps.get(provider);
    }

    boolean client(String clientId, String clientSecret) {
        Catalogue.App app = app();
        return app.clientId.equals(clientId) && app.clientSecret.equals(clientSecret);
    }

    /** The user signed in at the provider's web site: its first user who can sign in. */
    Catalogue.User signedIn() {
        return catalogue.users(provider).stream().filter(u -> u.accessToken != null).findFirst().orElse(null);
    }

    Catalogue.User userForCode(String code) {
        return code == null ? null : catalogue.users(provider).stream()
                .filter(u -> code.equals(u.code)).findFirst().orElse(null);
    }

    Catalogue.User userForRefreshToken(String refreshToken) {
        return refreshToken == null ? null : refreshTokens.get(refreshToken);
    }

    /** A new access token for user, with the user's refresh token when withRefresh. */
    Grant issue(Catalogue.User user, boolean withRefresh) {
        return issue(user, withRefresh, lifetime);
    }

    Grant issue(Catalogue.User user, boolean withRefresh, long expiresIn) {
        String accessToken = prefix + "-at-" + issued.incrementAndGet() + "-" + user.id;
        String refreshToken = null;
        if (withRefresh) {
            refreshToken = user.refreshToken != null ? user.refreshToken : prefix + "-rt-" + user.id;
            refreshTokens.put(refreshToken, user);
        }
        Grant grant = new Grant(user, accessToken, refreshToken, expiresIn);
        tokens.put(accessToken, grant);
        return grant;
    }

    /** The grant of a known access token, expired or not, or null. */
    Grant grant(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }

    /** The user of a valid, unexpired access token, or null. */
    Catalogue.User user(String accessToken) {
        Grant grant = grant(accessToken);
        return grant == null || expired(grant) ? null : grant.user;
    }

    static boolean expired(Grant grant) {
        return System.currentTimeMillis() >= grant.expiresAt;
    }
}
