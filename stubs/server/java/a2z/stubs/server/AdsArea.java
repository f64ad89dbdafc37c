/*
 * Ads endpoint of the event server replacement, as the app's PhotoBoothService calls it:
 * GET /GetAds?eventId=<EventId> answers the event's ads in the XML the app's A2zXMLRootAdNode
 * reads, <A2zXMLRoot FlipInterval=".."><Ad BannerID BoothID AdURL DefaultUrl/>...</A2zXMLRoot>,
 * computed from the event's "ads" (AdID, BoothID, URL, ImageName: the image's URL) and
 * "adFlipInterval"; an unknown event is a 404.
 */
package a2z.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class AdsArea {

    static final String PATH = "/GetAds";

    static void register(EventServer server) {
        server.handle(PATH, r -> {
            for (JsonObject event : server.events()) {
                if (event.getAsJsonObject("settings").get("EventId").getAsString().equals(r.query.get("eventId"))) {
                    return new JsonPrimitive(xml(event));
                }
            }
            return null;
        });
    }

    private static String xml(JsonObject event) {
        StringBuilder xml = new StringBuilder("<A2zXMLRoot").append(attribute("FlipInterval", event.get("adFlipInterval"))).append(">");
        for (JsonElement element : event.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject();
            xml.append("<Ad").append(attribute("BannerID", ad.get("AdID"))).append(attribute("BoothID", ad.get("BoothID")))
                    .append(attribute("AdURL", ad.get("URL")))
                    .append(attribute("DefaultUrl", ad.get("ImageName")))
                    .append("/>");
        }
        return xml.append("</A2zXMLRoot>").toString();
    }

    /** name="value" with the value escaped, or nothing for a missing value. */
    private static String attribute(String name, JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        String text = value.getAsString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
        return " " + name + "=\"" + text + "\"";
    }
}
