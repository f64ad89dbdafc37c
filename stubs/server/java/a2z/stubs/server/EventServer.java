/*
 * Replacement for the event server the app talks to (ExpoService, GamificationService, analytics,
 * photobooth, client customization), which cannot be had here. A small JDK HttpServer on
 * 127.0.0.1: it keeps its state in memory and computes every reply from that state and from the
 * event data file stubs/server/event-data.json (read relative to the project root). The image URLs
 * in the event data are answered by path with the plain placeholder PNGs under stubs/server/images
 * (e.g. https://images.example/ads/ad_anchor.png: images/ads/ad_anchor.png).
 * This class is the core (state, data, JSON helpers, handler registry); each area of endpoints is
 * a class of its own, listed in AREAS.
 * Run alone from the project root: see README.md ("Server replacement").
 */
package a2z.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class EventServer {

    /** Each area registers its endpoints; add a line for a new area. */
    private static final List<Consumer<EventServer>> AREAS = List.of(
            GamificationArea::register,
            CustomizationArea::register,
            ExpoArea::register,
            UserArea::register,
            AnalyticsArea::register,
            SpeakerBuzzArea::register,
            AdsArea::register,
            ScheduleArea::register,
            ExhibitorStateArea::register);

    public static final Gson GSON = new Gson();

    private static final Path IMAGES = Paths.get("stubs/server/images").toAbsolutePath();

    /** The event data file as loaded; tests may change it to make the server answer otherwise. */
    public final JsonObject data;

    // State kept by the areas
    public final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();       // user id -> user
    public final Map<String, Integer> userSessions = new ConcurrentHashMap<>();    // session id -> user id
    public final List<JsonObject> scans = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> itineraries = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> favourites = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> visits = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> appointments = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> analytics = Collections.synchronizedList(new ArrayList<>());

    /** Answers a request with a JSON reply (a JSON string: plain text), or null for 404. */
    public interface Handler {
        JsonElement handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The body as JSON (lenient: the app sends single-quoted JSON too). */
        public JsonElement json() {
            return JsonParser.parseString(body);
        }

        /** The jsonValue of a RequestData{sessionId, jsonValue} body, parsed. */
        public JsonElement value() {
            return JsonParser.parseString(json().getAsJsonObject().get("jsonValue").getAsString());
        }
    }

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final HttpServer http;

    private EventServer(HttpServer http) throws IOException {
        this.http = http;
        this.data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/event-data.json")))
                .getAsJsonObject();
        AREAS.forEach(area -> area.accept(this));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1:port; port 0 takes a free one. */
    public static EventServer start(int port) {
        try {
            return new EventServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler for a path; a path ending in "*" takes every path under it. */
    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    // Data helpers

    public List<JsonObject> events() {
        List<JsonObject> events = new ArrayList<>();
        data.getAsJsonArray("events").forEach(e -> events.add(e.getAsJsonObject()));
        return events;
    }

    /** The event whose settings carry this ExternalEventId, or null. */
    public JsonObject event(int externalEventId) {
        for (JsonObject event : events()) {
            if (event.getAsJsonObject("settings").get("ExternalEventId").getAsInt() == externalEventId) {
                return event;
            }
        }
        return null;
    }

    /** A ResponseData{d} envelope: d holds the value as JSON text. */
    public static JsonObject envelope(Object value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("d", GSON.toJson(value));
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Handler handler = handlers.get(path);
        for (Map.Entry<String, Handler> e : handlers.entrySet()) {
            String key = e.getKey();
            if (handler == null && key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                handler = e.getValue();
            }
        }
        int status = 404;
        byte[] reply = new byte[0];
        String type = "application/json; charset=utf-8";
        try {
            Path image = IMAGES.resolve(path.substring(1)).normalize();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(), path, query(exchange), body);
            JsonElement json = handler == null ? null : handler.handle(request);
            if (json != null) {
                status = 200;
                // A string answers as plain text (the analytics API), anything else as JSON
                String text = json.isJsonPrimitive() && json.getAsJsonPrimitive().isString() ? json.getAsString() : GSON.toJson(json);
                reply = text.getBytes(StandardCharsets.UTF_8);
            } else if (handler == null && image.startsWith(IMAGES) && Files.isRegularFile(image)) {
                status = 200;
                type = "image/png";
                reply = Files.readAllBytes(image);
            }
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    public static void main(String[] args) {
        EventServer server = start(Integer.parseInt(args[0]));
        System.out.println(server.baseUrl());
    }
}
