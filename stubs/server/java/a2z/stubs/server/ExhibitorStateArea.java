/*
 * ExpoService favourite and visited exhibitor endpoints of the event server replacement, as the
 * app's ExpoServiceApi calls them: POST {SessionId, BoothID, IsFavorite} to
 * UpdateFavoritedExhibitor and {SessionId, BoothID, IsVisited} to UpdateVisitedExhibitor. The
 * session id names the signed-in user (EventServer.userSessions); EventServer.favourites and
 * visits hold one {ContactId, BoothID} per marked booth. Answers {}, or {Message} for an unknown
 * session.
 */
package a2z.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class ExhibitorStateArea {

    static final String BASE = "/ExpoService/ExpoService.svc/";

    static void register(EventServer server) {
        server.handle(BASE + "UpdateFavoritedExhibitor", r -> update(server, server.favourites, r.json().getAsJsonObject(), "IsFavorite"));
        server.handle(BASE + "UpdateVisitedExhibitor", r -> update(server, server.visits, r.json().getAsJsonObject(), "IsVisited"));
    }

    private static JsonElement update(EventServer server, List<JsonObject> marks, JsonObject body, String flag) {
        Integer contactId = server.userSessions.get(body.get("SessionId").getAsString());
        JsonObject reply = new JsonObject();
        if (contactId == null) {
            reply.addProperty("Message", "Please log in.");
            return reply;
        }
        JsonObject mark = new JsonObject();
        mark.addProperty("ContactId", contactId);
        mark.add("BoothID", body.get("BoothID"));
        synchronized (marks) {
            marks.remove(mark);
            if (body.get(flag).getAsBoolean()) {
                marks.add(mark);
            }
        }
        return reply;
    }
}
