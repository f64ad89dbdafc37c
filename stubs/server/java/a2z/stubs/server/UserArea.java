/*
 * ExpoService user endpoints of the event server replacement (registration, sign-in, sign-out),
 * as the app's A2ZExpoService and ExpoServiceApi call them: plain JSON bodies and replies; a
 * refusal answers {Message}. Users go into EventServer.users (FirstName, LastName, Company,
 * Email, Password), sessions into EventServer.userSessions.
 */
package a2z.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

final class UserArea {

    static final String BASE = "/ExpoService/ExpoService.svc/";

    static void register(EventServer server) {
        server.handle(BASE + "RegisterUser", r -> registerUser(server, r.json().getAsJsonObject()));
        server.handle(BASE + "LoginWithEmail", r -> login(server, r.json().getAsJsonObject()));
        server.handle(BASE + "Logout", r -> logout(server, r.json().getAsJsonObject()));
    }

    /** {FirstName, LastName, Email, Password}; answers {ContactId}, or {Message} for a taken e-mail. */
    private static JsonElement registerUser(EventServer server, JsonObject body) {
        synchronized (server.users) {
            String email = body.get("Email").getAsString();
            if (findByEmail(server, email) != null) {
                return message("This e-mail address is already registered.");
            }
            int contactId = server.users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
            JsonObject user = new JsonObject();
            user.addProperty("FirstName", body.get("FirstName").getAsString());
            user.addProperty("LastName", body.get("LastName").getAsString());
            user.addProperty("Company", "");
            user.addProperty("Email", email);
            user.addProperty("Password", body.get("Password").getAsString());
            server.users.put(contactId, user);
            JsonObject reply = new JsonObject();
            reply.addProperty("ContactId", contactId);
            return reply;
        }
    }

    /** {Email, Password}; answers {ContactId, FirstName, LastName, SessionId}, or {Message}. */
    private static JsonElement login(EventServer server, JsonObject body) {
        Map.Entry<Integer, JsonObject> user = findByEmail(server, body.get("Email").getAsString());
        if (user == null || !user.getValue().get("Password").getAsString().equals(body.get("Password").getAsString())) {
            return message("The e-mail address or password is not correct.");
        }
        String sessionId = UUID.randomUUID().toString();
        server.userSessions.put(sessionId, user.getKey());
        JsonObject reply = new JsonObject();
        reply.addProperty("ContactId", user.getKey());
        reply.add("FirstName", user.getValue().get("FirstName"));
        reply.add("LastName", user.getValue().get("LastName"));
        reply.addProperty("SessionId", sessionId);
        return reply;
    }

    /** {SessionId}; ends that session and answers {}. */
    private static JsonElement logout(EventServer server, JsonObject body) {
        server.userSessions.remove(body.get("SessionId").getAsString());
        return new JsonObject();
    }

    private static Map.Entry<Integer, JsonObject> findByEmail(EventServer server, String email) {
        for (Map.Entry<Integer, JsonObject> e : server.users.entrySet()) {
            if (e.getValue().has("Email") && e.getValue().get("Email").getAsString().equalsIgnoreCase(email)) {
                return e;
            }
        }
        return null;
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Message", text);
        return reply;
    }
}
