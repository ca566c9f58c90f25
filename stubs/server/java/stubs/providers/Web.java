// Small HTTP and JSON helpers shared by the stand-ins for the music providers' web services: one
// request read whole (path, query and form parameters, with repeated names kept), answers of each
// kind, and a failure that carries the provider's own error answer.
package stubs.providers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.StubServers;

final class Web {

    private Web() {
    }

    /** A provider's error answer, thrown from anywhere in a handler and sent by Req.run. */
    static final class Fail extends RuntimeException {
        final int status;
        final String type;
        final String body;

        Fail(int status, String type, String body) {
            super(status + " " + body);
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Fail json(int status, JsonElement body) {
            return new Fail(status, "application/json", body.toString());
        }
    }

    interface Handler {
        void handle(Req req) throws IOException;
    }

    /** Wraps a handler so that a Fail becomes its answer. */
    static com.sun.net.httpserver.HttpHandler handler(Handler handler) {
        return exchange -> {
            Req req = new Req(exchange);
            try {
                handler.handle(req);
            } catch (Fail fail) {
                StubServers.send(exchange, fail.status, fail.type, fail.body);
            }
        };
    }

    static final class Req {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, List<String>> params;

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.params = parse(exchange.getRequestURI().getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(StubServers.body(exchange)).forEach((name, values) ->
                        params.computeIfAbsent(name, n -> new ArrayList<>()).addAll(values));
            }
        }

        /** The last value given for name, or null. */
        String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
        }

        String param(String name, String fallback) {
            String value = param(name);
            return value == null ? fallback : value;
        }

        List<String> params(String name) {
            return params.getOrDefault(name, Collections.emptyList());
        }

        /** An integer parameter; a value that is not a number is answered with failure. */
        int intParam(String name, int fallback, Fail failure) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                return fallback;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw failure;
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The token of an "Authorization: <scheme> <token>" header, or null. */
        String authorization(String scheme) {
            String value = header("Authorization");
            if (value != null && value.regionMatches(true, 0, scheme + " ", 0, scheme.length() + 1)) {
                return value.substring(scheme.length() + 1).trim();
            }
            return null;
        }

        /** The path below prefix split at '/', without empty segments. */
        List<String> segments(String prefix) {
            List<String> segments = new ArrayList<>();
            if (path.startsWith(prefix)) {
                for (String segment : path.substring(prefix.length()).split("/")) {
                    if (!segment.isEmpty()) {
                        segments.add(StubServers.decode(segment));
                    }
                }
            }
            return segments;
        }

        void json(int status, JsonElement body) throws IOException {
            StubServers.json(exchange, status, body.toString());
        }

        void text(int status, String type, String body) throws IOException {
            StubServers.send(exchange, status, type, body);
        }

        void redirect(int status, String location) throws IOException {
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(status, -1);
        }

        void bytes(int status, String type, byte[] body) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        }
    }

    /** Decodes an x-www-form-urlencoded text, keeping every value of a repeated name. */
    static Map<String, List<String>> parse(String encoded) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = StubServers.decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : StubServers.decode(pair.substring(eq + 1));
                params.computeIfAbsent(name, n -> new ArrayList<>()).add(value);
            }
        }
        return params;
    }

    static String encode(String text) {
        return java.net.URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** A JSON object from name/value pairs; values are JSON elements, strings, numbers, booleans, lists or null. */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], el(pairs[i + 1]));
        }
        return object;
    }

    static JsonArray arr(Collection<?> values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(el(value));
        }
        return array;
    }

    static JsonElement el(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement element) {
            return element;
        } else if (value instanceof String text) {
            return new JsonPrimitive(text);
        } else if (value instanceof Number number) {
            return new JsonPrimitive(number);
        } else if (value instanceof Boolean bool) {
            return new JsonPrimitive(bool);
        } else if (value instanceof Collection<?> values) {
            return arr(values);
        }
        throw new IllegalArgumentException("not a JSON value: " + value);
    }

    /** The page [offset, offset + limit) of all; empty past the end. */
    static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, all.size()));
        int to = Math.max(from, Math.min(all.size(), from + Math.max(0, limit)));
        return new ArrayList<>(all.subList(from, to));
    }
}
