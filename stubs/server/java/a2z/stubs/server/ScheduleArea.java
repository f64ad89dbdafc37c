/*
 * ExpoService schedule endpoints of the event server replacement, as the app's ExpoServiceApi
 * calls them for the signed-in user (found by the SessionId the login handed out, in
 * EventServer.userSessions): the itinerary (rows {ContactId, SessionID} in EventServer.itineraries),
 * the sessions the user registered for (the user's "RegisteredSessions" array in EventServer.users)
 * and appointments (rows in EventServer.appointments, in the app's ApiAppointment form, that name
 * the user as SenderID or RecipientID; at start the events' "appointments" of the event data).
 * Replies {"value": [...]}; an unknown session is a 404.
 */
package a2z.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ScheduleArea {

    static final String BASE = "/ExpoService/ExpoService.svc/";

    static void register(EventServer server) {
        for (JsonObject event : server.events()) {
            if (event.has("appointments")) {
                event.getAsJsonArray("appointments").forEach(appointment -> server.appointments.add(appointment.getAsJsonObject()));
            }
        }
        server.handle(BASE + "GetItinerary", r -> reply(server, r.query.get("sessionId"), user -> itinerary(server, user)));
        server.handle(BASE + "UpdateItinerary", r -> {
            JsonObject body = r.json().getAsJsonObject();
            return reply(server, body.get("SessionId").getAsString(), user -> update(server, user,
                    body.get("ID").getAsInt(), body.get("Add").getAsBoolean()));
        });
        server.handle(BASE + "GetRegisteredSessions", r -> reply(server, r.query.get("sessionId"), user -> {
            JsonArray registered = server.users.get(user).getAsJsonArray("RegisteredSessions");
            return registered == null ? new JsonArray() : registered;
        }));
        server.handle(BASE + "GetAppointments", r -> reply(server, r.query.get("sessionId"), user -> {
            JsonArray list = new JsonArray();
            synchronized (server.appointments) {
                for (JsonObject appointment : server.appointments) {
                    if (appointment.get("SenderID").getAsInt() == user || appointment.get("RecipientID").getAsInt() == user) {
                        list.add(appointment);
                    }
                }
            }
            return list;
        }));
    }

    private interface UserList {
        JsonArray of(int contactId);
    }

    private static JsonElement reply(EventServer server, String sessionId, UserList list) {
        Integer contactId = sessionId == null ? null : server.userSessions.get(sessionId);
        if (contactId == null) {
            return null;
        }
        JsonObject reply = new JsonObject();
        reply.add("value", list.of(contactId));
        return reply;
    }

    private static JsonArray itinerary(EventServer server, int contactId) {
        JsonArray ids = new JsonArray();
        synchronized (server.itineraries) {
            for (JsonObject row : server.itineraries) {
                if (row.get("ContactId").getAsInt() == contactId) {
                    ids.add(row.get("SessionID"));
                }
            }
        }
        return ids;
    }

    private static JsonArray update(EventServer server, int contactId, int sessionId, boolean add) {
        synchronized (server.itineraries) {
            server.itineraries.removeIf(row -> row.get("ContactId").getAsInt() == contactId
                    && row.get("SessionID").getAsInt() == sessionId);
            if (add) {
                JsonObject row = new JsonObject();
                row.addProperty("ContactId", contactId);
                row.addProperty("SessionID", sessionId);
                server.itineraries.add(row);
            }
        }
        return itinerary(server, contactId);
    }
}
