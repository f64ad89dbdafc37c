/*
 * Analytics endpoints of the event server replacement, as the app's A2ZAnalyticsService calls
 * them: plain-text replies. One user id per device id (a device without an id is one device too),
 * a new session id per GetSessionID call;
 * Track bodies go into EventServer.analytics.
 */
package a2z.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AnalyticsArea {

    static final String BASE = "/analytics/";

    static void register(EventServer server) {
        Map<String, String> userIds = new ConcurrentHashMap<>();  // device id -> user id
        server.handle(BASE + "GetUserID", r -> new JsonPrimitive(
                userIds.computeIfAbsent(r.query.getOrDefault("deviceId", ""), d -> UUID.randomUUID().toString())));
        server.handle(BASE + "GetSessionID", r -> new JsonPrimitive(UUID.randomUUID().toString()));
        server.handle(BASE + "Track", r -> track(server, r.json()));
    }

    /** {UserID, SessionID, DeviceID, ExternalEventID, Action, Category, Screen, Source, ItemID, Timestamp, Extra}. */
    private static JsonElement track(EventServer server, JsonElement body) {
        server.analytics.add(body.getAsJsonObject());
        return new JsonPrimitive("true");
    }
}
