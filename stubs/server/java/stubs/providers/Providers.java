// Stand-ins for the music providers' web services the app calls (Spotify, SoundCloud, iTunes,
// YouTube and Google APIs, Deezer, the cyvonix streaming service, TinyURL) and for the media files
// their answers point at, all answering from the one catalogue in stubs/server/catalogue.json
// (read relative to the working directory).
package stubs.providers;

import java.nio.file.Path;

public final class Providers {

    static final Path CATALOGUE = Path.of("stubs/server/catalogue.json");

    private Providers() {
    }

    /** Registers every provider host with StubServers. */
    public static void register() {
        Catalogue catalogue = Catalogue.load(CATALOGUE);
        SpotifyStub.register(catalogue);
        SoundCloudStub.register(catalogue);
        ITunesStub.register(catalogue);
        YouTubeStub.register(catalogue);
        DeezerStub.register(catalogue);
        CyvonixStub.register(catalogue);
        TinyUrlStub.register();
        MediaStub.register(catalogue);
    }
}
