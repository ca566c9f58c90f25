package com.eldetix.qus;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * The web engine of a WebView, which loads nothing under Robolectric: loads the page the view was
 * last told to load from the stand-in servers and follows their redirects, offering each one to
 * the view's WebViewClient as the engine does, until the client takes one over or a page shows.
 */
public final class Browser {

    private Browser() {
    }

    /** Returns the redirect URL the client took over, or null when a page was shown instead. */
    public static String open(WebView view) throws Exception {
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = shadowOf(view).getLastLoadedUrl();
        while (true) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            if (status / 100 != 3 || location == null) {
                client.onPageFinished(view, url);
                return null;
            }
            location = URI.create(url).resolve(location).toString();
            if (client.shouldOverrideUrlLoading(view, location)) {
                return location;
            }
            url = location;
        }
    }

    /** The first WebView in the view tree. */
    public static WebView find(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
