/*
 * ExpoService speaker and buzz endpoints of the event server replacement, as the app's v2
 * ExpoServiceApi calls them: GET /ExpoService/ExpoService.svc/GetSpeakers?eventId=<EventId> and
 * GetBuzzList?eventId=<EventId>, replies {"value": [...]} from the event's entry in the event data
 * (an unknown event is a 404). Speakers carry every field of the app's Speaker, "" where the data
 * has none; buzz messages keep their "/Date(ms)/" DateScheduled.
 */
package a2z.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class SpeakerBuzzArea {

    private static final List<String> SPEAKER_TEXTS = List.of("Prefix", "FirstName", "LastName", "Suffix",
            "Company", "Title", "Type", "City", "State", "Address1", "Address2", "Zip", "Country", "Phone", "Fax",
            "Profile", "ContactPhotoUrl");

    static void register(EventServer server) {
        server.handle(ExpoArea.BASE + "GetSpeakers", r -> ExpoArea.reply(server, r, event -> speakers(event.getAsJsonArray("speakers"))));
        server.handle(ExpoArea.BASE + "GetBuzzList", r -> ExpoArea.reply(server, r, event -> event.getAsJsonArray("buzz")));
    }

    private static JsonArray speakers(JsonArray speakers) {
        JsonArray replies = new JsonArray();
        for (JsonElement element : speakers) {
            JsonObject speaker = element.getAsJsonObject().deepCopy();
            for (String name : SPEAKER_TEXTS) {
                if (!speaker.has(name)) {
                    speaker.addProperty(name, "");
                }
            }
            replies.add(speaker);
        }
        return replies;
    }
}
