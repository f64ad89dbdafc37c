/*
 * GamificationService endpoints of the event server replacement (the QR-code booth game), as the
 * app's CheckInFetcher and ChartFetcher call them: POST bodies RequestData{sessionId, jsonValue},
 * replies ResponseData{d} whose d is JSON text. Scans go into EventServer.scans.
 */
package a2z.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class GamificationArea {

    static final String BASE = "/ExpoService/GamificationService.svc/";

    static void register(EventServer server) {
        server.handle(BASE + "registerScans", r -> registerScans(server, r.value().getAsJsonArray()));
        server.handle(BASE + "registrations", r -> registrations(server, r.value().getAsJsonObject()));
        server.handle(BASE + "leaderboard", r -> leaderboard(server, r.value().getAsJsonObject()));
    }

    /** jsonValue: [ApiCheckIn{eventId (external), userId, boothId}]; d: [CheckInResult]. */
    private static JsonElement registerScans(EventServer server, JsonArray checkIns) {
        JsonArray results = new JsonArray();
        for (JsonElement element : checkIns) {
            JsonObject checkIn = element.getAsJsonObject();
            int eventId = checkIn.get("eventId").getAsInt();
            int boothId = checkIn.get("boothId").getAsInt();
            JsonObject scan = new JsonObject();
            scan.addProperty("externalEventId", eventId);
            scan.addProperty("userId", checkIn.get("userId").getAsInt());
            scan.addProperty("boothId", boothId);
            scan.addProperty("status", gameBooth(server, eventId, boothId) != null ? "Success" : "Fail");
            server.scans.add(scan);
            results.add(scan);
        }
        return EventServer.envelope(results);
    }

    /** jsonValue: {eventId, userId}; d: the ids of the booths the user checked in at. */
    private static JsonElement registrations(EventServer server, JsonObject query) {
        int userId = query.get("userId").getAsInt();
        Set<Integer> boothIds = checkedBooths(server, query.get("eventId").getAsInt())
                .getOrDefault(userId, new LinkedHashSet<>());
        return EventServer.envelope(boothIds);
    }

    /** jsonValue: {eventId, userId}; d: Chart{rank, score, players} with players best first. */
    private static JsonElement leaderboard(EventServer server, JsonObject query) {
        int eventId = query.get("eventId").getAsInt();
        int userId = query.get("userId").getAsInt();
        List<JsonObject> players = new ArrayList<>();
        checkedBooths(server, eventId).forEach((playerId, boothIds) -> {
            int score = 0;
            for (int boothId : boothIds) {
                JsonObject booth = gameBooth(server, eventId, boothId);
                score += booth == null ? 0 : booth.get("PointsPerScan").getAsInt();
            }
            JsonObject user = server.users.getOrDefault(playerId, new JsonObject());
            JsonObject player = new JsonObject();
            player.addProperty("id", playerId);
            player.addProperty("firstName", text(user, "FirstName"));
            player.addProperty("lastName", text(user, "LastName"));
            player.addProperty("company", text(user, "Company"));
            player.addProperty("score", score);
            players.add(player);
        });
        players.sort(Comparator.comparingInt((JsonObject p) -> -p.get("score").getAsInt())
                .thenComparingInt(p -> p.get("id").getAsInt()));
        JsonObject chart = new JsonObject();
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).get("id").getAsInt() == userId) {
                chart.addProperty("rank", i + 1);
                chart.add("score", players.get(i).get("score"));
            }
        }
        if (!chart.has("score")) {
            chart.addProperty("score", 0);
        }
        chart.add("players", EventServer.GSON.toJsonTree(players));
        return EventServer.envelope(chart);
    }

    /** Each player's successfully scanned booths in an event, each booth once, in scan order. */
    private static Map<Integer, Set<Integer>> checkedBooths(EventServer server, int eventId) {
        Map<Integer, Set<Integer>> booths = new LinkedHashMap<>();
        synchronized (server.scans) {
            for (JsonObject scan : server.scans) {
                if (scan.get("externalEventId").getAsInt() == eventId && "Success".equals(scan.get("status").getAsString())) {
                    booths.computeIfAbsent(scan.get("userId").getAsInt(), k -> new LinkedHashSet<>())
                            .add(scan.get("boothId").getAsInt());
                }
            }
        }
        return booths;
    }

    /** The booth if the event has it in its game, else null. */
    private static JsonObject gameBooth(EventServer server, int eventId, int boothId) {
        JsonObject event = server.event(eventId);
        if (event != null) {
            for (JsonElement element : event.getAsJsonArray("booths")) {
                JsonObject booth = element.getAsJsonObject();
                if (booth.get("BoothID").getAsInt() == boothId && booth.get("IsPartOfGamification").getAsBoolean()) {
                    return booth;
                }
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }
}
