/*
 * ExpoService event-data endpoints of the event server replacement, as the app's A2ZExpoService
 * calls them for the sync: GET /ExpoService/ExpoService.svc/<call>?eventId=<EventId>, replies
 * {"value": [...]} computed from the event's entry in the event data; an unknown event is a 404.
 * Sessions get their speakers from the event's speaker list, and their days and times as the app
 * stores them ("EEEE, dd MMMM yyyy", "h:mm a", UTC) from the "/Date(ms)/" times.
 */
package a2z.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;

final class ExpoArea {

    static final String BASE = "/ExpoService/ExpoService.svc/";

    static void register(EventServer server) {
        server.handle(BASE + "GetEventSettings", r -> reply(server, r, event -> entries(event.getAsJsonObject("settings"), "Name", "Value")));
        server.handle(BASE + "GetNavigation", r -> reply(server, r, event -> event.getAsJsonArray("navigation")));
        server.handle(BASE + "GetLabels", r -> reply(server, r, event -> entries(event.getAsJsonObject("labels"), "LabelID", "Text")));
        server.handle(BASE + "GetBooths", r -> reply(server, r, event -> event.getAsJsonArray("booths")));
        server.handle(BASE + "GetBeacons", r -> reply(server, r, event -> event.getAsJsonArray("beacons")));
        server.handle(BASE + "GetSessions", r -> reply(server, r, event -> sessions(event, event.getAsJsonArray("sessions"))));
    }

    /** {"value": the list made from the event whose EventId setting is the eventId asked}, or null. */
    static JsonElement reply(EventServer server, EventServer.Request request, Function<JsonObject, JsonArray> list) {
        for (JsonObject event : server.events()) {
            if (event.getAsJsonObject("settings").get("EventId").getAsString().equals(request.query.get("eventId"))) {
                JsonObject reply = new JsonObject();
                reply.add("value", list.apply(event));
                return reply;
            }
        }
        return null;
    }

    /** Each key and value of an object as {keyName: key, valueName: value}. */
    private static JsonArray entries(JsonObject object, String keyName, String valueName) {
        JsonArray entries = new JsonArray();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty(keyName, e.getKey());
            entry.addProperty(valueName, e.getValue().getAsString());
            entries.add(entry);
        }
        return entries;
    }

    private static JsonArray sessions(JsonObject event, JsonArray sessions) {
        JsonArray replies = new JsonArray();
        for (JsonElement element : sessions) {
            JsonObject session = element.getAsJsonObject().deepCopy();
            JsonArray speakers = new JsonArray();
            for (JsonElement id : session.getAsJsonArray("Speakers")) {
                for (JsonElement speaker : event.getAsJsonArray("speakers")) {
                    if (speaker.getAsJsonObject().get("SpeakerID").equals(id)) {
                        speakers.add(speaker);
                    }
                }
            }
            session.add("Speakers", speakers);
            long start = millis(session.get("StartTime").getAsString());
            JsonObject day = new JsonObject();
            day.addProperty("DateID", Integer.parseInt(format("yyyyMMdd", start)));
            day.addProperty("Date", format("EEEE, dd MMMM yyyy", start));
            session.add("SessionDate", day);
            session.addProperty("StartTime", format("h:mm a", start));
            session.addProperty("EndTime", format("h:mm a", millis(session.get("EndTime").getAsString())));
            session.add("ChildSessions", sessions(event, session.getAsJsonArray("ChildSessions")));
            replies.add(session);
        }
        return replies;
    }

    private static long millis(String date) {
        return Long.parseLong(date.replace("/Date(", "").replace(")/", ""));
    }

    private static String format(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
