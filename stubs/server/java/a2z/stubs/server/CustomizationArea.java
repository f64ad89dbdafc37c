/*
 * Client customization endpoint of the event server replacement: GET /customClient.json answers
 * the CustomClient JSON the app's CustomClientFetcher reads, computed from the event data: the
 * "client" section gives logo, splash and strings, the first event's ThemeColor the theme colour,
 * and each event its entry from its settings and "about" section.
 */
package a2z.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class CustomizationArea {

    static final String PATH = "/customClient.json";

    static void register(EventServer server) {
        server.handle(PATH, r -> customClient(server));
    }

    private static JsonObject customClient(EventServer server) {
        List<JsonObject> events = server.events();
        JsonObject configuration = server.data.getAsJsonObject("client").deepCopy();
        configuration.add("theme_color", events.get(0).getAsJsonObject("settings").get("ThemeColor"));
        JsonArray entries = new JsonArray();
        for (JsonObject event : events) {
            JsonObject settings = event.getAsJsonObject("settings");
            JsonObject entry = event.getAsJsonObject("about").deepCopy();
            entry.add("EventID", settings.get("EventId"));
            entry.add("ExternalEventID", settings.get("ExternalEventId"));
            entry.add("Name", settings.get("AppName"));
            entry.add("StartDate", settings.get("EventStartDate"));
            entry.add("EndDate", settings.get("EventEndDate"));
            entries.add(entry);
        }
        JsonObject client = new JsonObject();
        client.add("configuration", configuration);
        client.add("events", entries);
        return client;
    }
}
