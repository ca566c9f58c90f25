// Stand-in for the media files behind the catalogue's URLs (media.stubs.example): /img/... answers
// a small PNG (its colour taken from the path) for any artwork URL the provider stand-ins hand out;
// /audio/<provider>/<track id>.wav answers a tenth of a second of audio for a track that provider
// can play; /video/<video id>.mp4?signature=<s> answers the same few bytes for a YouTube video when
// the signature is the one get_video_info and the prefetch page give out for that video.
package stubs.providers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.StubServers;
import stubs.providers.Catalogue.Track;
import stubs.providers.Web.Req;

final class MediaStub {

    private final Catalogue cat;
    private final byte[] audio = wav();

    private MediaStub(Catalogue cat) {
        this.cat = cat;
    }

    static void register(Catalogue cat) {
        StubServers.host("media.stubs.example", Web.handler(new MediaStub(cat)::handle));
    }

    private void handle(Req req) throws IOException {
        List<String> s = req.segments("/");
        if (!req.method.equals("GET")) {
            req.text(405, "text/plain", "method not allowed");
        } else if (s.size() >= 2 && s.get(0).equals("img") && req.path.matches(".*\\.(png|jpg)")) {
            req.bytes(200, "image/png", png(req.path.hashCode()));
        } else if (s.size() == 3 && s.get(0).equals("audio") && s.get(2).endsWith(".wav")
                && playable(s.get(1), s.get(2).substring(0, s.get(2).length() - 4))) {
            req.bytes(200, "audio/wav", audio);
        } else if (s.size() == 2 && s.get(0).equals("video") && s.get(1).endsWith(".mp4")) {
            String videoId = s.get(1).substring(0, s.get(1).length() - 4);
            Track track = YouTubeStub.video(cat, videoId);
            if (track == null) {
                req.text(404, "text/plain", "no such video");
            } else if (!YouTubeStub.signature(videoId).equals(req.param("signature"))) {
                req.text(403, "text/plain", "bad signature");
            } else {
                req.bytes(200, "video/mp4", audio);
            }
        } else {
            req.text(404, "text/plain", "not found");
        }
    }

    /** Whether the track with this provider id exists and the provider can play it. */
    private boolean playable(String provider, String id) {
        Track track = switch (provider) {
            case "spotify" -> id.matches("sptrack\\d{4}") ? cat.track(Integer.parseInt(id.substring(7))) : null;
            case "soundcloud" -> byNumber(id, SoundCloudStub.TRACK_BASE);
            case "deezer" -> byNumber(id, DeezerStub.TRACK_BASE);
            case "itunes" -> byNumber(id, ITunesStub.TRACK_BASE);
            case "cyvonix" -> id.matches("t\\d+") ? cat.track(Integer.parseInt(id.substring(1))) : null;
            case "youtube" -> YouTubeStub.video(cat, id);
            default -> null;
        };
        return track != null && cat.playable(provider, track);
    }

    private Track byNumber(String id, long base) {
        try {
            long n = Long.parseLong(id) - base;
            return n > 0 && n < 100000 ? cat.track((int) n) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (seed & 0xBFBFBF);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                image.setRGB(x, y, (x / 4 + y / 4) % 2 == 0 ? colour : colour ^ 0x202020);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A tenth of a second of a 440 Hz tone: 8 kHz, 8 bit, mono PCM in a WAV file. */
    private static byte[] wav() {
        int samples = 800;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        return wav.array();
    }
}
