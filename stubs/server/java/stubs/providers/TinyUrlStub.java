// Stand-in for TinyURL: api-create.php?url=<long URL> answers the short URL as plain text,
// http://tinyurl.com/<n> with n counting up from 1 per new long URL (the same URL always gets the
// same n), and GET /<n> redirects to the long URL.
package stubs.providers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServers;
import stubs.providers.Web.Req;

final class TinyUrlStub {

    private final List<String> urls = new ArrayList<>();

    static void register() {
        StubServers.host("tinyurl.com", Web.handler(new TinyUrlStub()::handle));
    }

    private void handle(Req req) throws IOException {
        if (req.path.equals("/api-create.php")) {
            String url = req.param("url");
            if (url == null || url.trim().isEmpty()) {
                req.text(400, "text/plain", "Error");
                return;
            }
            int n;
            synchronized (urls) {
                n = urls.indexOf(url) + 1;
                if (n == 0) {
                    urls.add(url);
                    n = urls.size();
                }
            }
            req.text(200, "text/plain", "http://tinyurl.com/" + n);
        } else if (req.path.matches("/\\d+")) {
            int n = Integer.parseInt(req.path.substring(1));
            String url;
            synchronized (urls) {
                url = n >= 1 && n <= urls.size() ? urls.get(n - 1) : null;
            }
            if (url == null) {
                req.text(404, "text/html", "<html><body>This TinyURL does not exist.</body></html>");
            } else {
                req.redirect(301, url);
            }
        } else {
            req.text(404, "text/html", "<html><body>Not Found</body></html>");
        }
    }
}
