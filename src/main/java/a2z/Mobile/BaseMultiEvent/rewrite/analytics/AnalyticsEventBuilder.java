package a2z.Mobile.BaseMultiEvent.rewrite.analytics;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a screen reports to {@link AnalyticsManager#track}. Label, value, referrer and details
 * travel together as the event's extra JSON; a screen change (the default) with a screen set makes
 * that screen the current one.
 */
public class AnalyticsEventBuilder {
    private String action = "", category = "", screen = "", source = "", itemId = "";
    private boolean screenChange = true;
    private final Map<String, String> extra = new LinkedHashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    /** A label or details text of the form "SessionDetail:SessionID=12". */
    public static String formatLabel(String screen, String key, Object id) {
        return screen + ":" + key + "=" + id;
    }

    public String action() { return action; }
    public String category() { return category; }
    public String screen() { return screen; }
    public String source() { return source; }
    public String itemId() { return itemId; }
    public boolean isScreenChange() { return screenChange; }

    /** Label, value, referrer and details as a JSON object; empty ones are left out. */
    public String extra() {
        return new Gson().toJson(extra);
    }

    public static class Builder {
        private final AnalyticsEventBuilder event = new AnalyticsEventBuilder();

        public Builder action(String action) { event.action = action; return this; }
        public Builder category(String category) { event.category = category; return this; }
        public Builder screen(String screen) { event.screen = screen; return this; }
        public Builder source(String source) { event.source = source; return this; }
        public Builder itemId(String itemId) { event.itemId = itemId; return this; }
        public Builder screenChange(boolean screenChange) { event.screenChange = screenChange; return this; }
        public Builder label(String label) { return extra("Label", label); }
        public Builder value(String value) { return extra("Value", value); }
        public Builder referrer(String referrer) { return extra("Referrer", referrer); }
        public Builder details(String details) { return extra("Details", details); }

        private Builder extra(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                event.extra.put(key, value);
            }
            return this;
        }

        public AnalyticsEventBuilder build() {
            return event;
        }
    }
}
