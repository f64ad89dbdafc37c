/*
 * Models one analytics event in three forms: the values read through its accessors, the SQLite row
 * that CREATE_TABLE describes, and the map that payload() posts to Track. Events are made through
 * AnalyticsEventEditor, either empty from builder() or as a copy from editor().
 * AnalyticsEventValues.from turns an event into column values, and AnalyticsEventReader.read turns
 * a cursor row back into an event. CREATE_TABLE, AnalyticsEventValues and AnalyticsEventReader
 * each spell out the column names by hand, so all three must agree.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.analytics;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of the AnalyticsEvent table: an event as stored locally and sent to the analytics API.
 */
public class AnalyticsEvent {
    /**
     * synced and attempts default to 0, so a row inserted without them counts as unsynced with no
     * attempts, which is what selectAll's synced = 0 filter picks up. _id is AUTOINCREMENT, so
     * SQLite never hands a deleted row's id to a new row.
     */
    static final String CREATE_TABLE = "CREATE TABLE AnalyticsEvent ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, action TEXT, item_id TEXT, category TEXT, "
            + "screen TEXT, source TEXT, user_id TEXT, session_id TEXT, external_event_id TEXT, "
            + "device_id TEXT, timestamp TEXT, synced INTEGER NOT NULL DEFAULT 0, "
            + "attempts INTEGER NOT NULL DEFAULT 0, extra TEXT)";

    /**
     * Stays 0 until it is set from the _id column, because AnalyticsEventValues.from never writes
     * it.
     */
    private int id;
    private String action, itemId, category, screen, source, userId, sessionId, externalEventId,
            deviceId, timestamp, extra;
    /**
     * Stored as INTEGER 1 or 0 in the synced column.
     */
    private boolean synced;
    private int attempts;

    /**
     * Starts from an event whose strings are all null and whose id and attempts are 0.
     */
    public static AnalyticsEventEditor builder() {
        return new AnalyticsEventEditor(new AnalyticsEvent());
    }

    /** A builder holding a copy of this event. */
    public AnalyticsEventEditor editor() {
        // Copies field by field, so changes made through the editor reach only the copy and this
        // event stays as it was. A field added to the class must also be added here, or editor()
        // will drop it.
        AnalyticsEvent copy = new AnalyticsEvent();
        copy.id = id; copy.action = action; copy.itemId = itemId; copy.category = category;
        copy.screen = screen; copy.source = source; copy.userId = userId; copy.sessionId = sessionId;
        copy.externalEventId = externalEventId; copy.deviceId = deviceId; copy.timestamp = timestamp;
        copy.extra = extra; copy.synced = synced; copy.attempts = attempts;
        return new AnalyticsEventEditor(copy);
    }

    public int id() { return id; }
    public String action() { return action; }
    public String itemId() { return itemId; }
    public String category() { return category; }
    public String screen() { return screen; }
    public String source() { return source; }
    public String userId() { return userId; }
    public String sessionId() { return sessionId; }
    public String externalEventId() { return externalEventId; }
    public String deviceId() { return deviceId; }
    public String timestamp() { return timestamp; }
    public String extra() { return extra; }
    public boolean synced() { return synced; }
    public int attempts() { return attempts; }

    /** The JSON body sent to the analytics API's Track call. */
    public Map<String, Object> payload() {
        // LinkedHashMap keeps the keys in the order they are put, so the body lists them in this
        // order. id, synced and attempts are local bookkeeping and are not sent.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("UserID", userId);
        body.put("SessionID", sessionId);
        body.put("DeviceID", deviceId);
        body.put("ExternalEventID", externalEventId);
        body.put("Action", action);
        body.put("Category", category);
        body.put("Screen", screen);
        body.put("Source", source);
        body.put("ItemID", itemId);
        body.put("Timestamp", timestamp);
        body.put("Extra", extra);
        return body;
    }

    public static class AnalyticsEventEditor {
        private final AnalyticsEvent event;

        AnalyticsEventEditor(AnalyticsEvent event) {
            this.event = event;
        }

        public AnalyticsEventEditor id(int id) { event.id = id; return this; }
        public AnalyticsEventEditor action(String action) { event.action = action; return this; }
        public AnalyticsEventEditor itemId(String itemId) { event.itemId = itemId; return this; }
        public AnalyticsEventEditor category(String category) { event.category = category; return this; }
        public AnalyticsEventEditor screen(String screen) { event.screen = screen; return this; }
        public AnalyticsEventEditor source(String source) { event.source = source; return this; }
        public AnalyticsEventEditor userId(String userId) { event.userId = userId; return this; }
        public AnalyticsEventEditor sessionId(String sessionId) { event.sessionId = sessionId; return this; }
        public AnalyticsEventEditor externalEventId(String id) { event.externalEventId = id; return this; }
        public AnalyticsEventEditor deviceId(String deviceId) { event.deviceId = deviceId; return this; }
        public AnalyticsEventEditor timestamp(String timestamp) { event.timestamp = timestamp; return this; }
        public AnalyticsEventEditor extra(String extra) { event.extra = extra; return this; }
        public AnalyticsEventEditor synced(boolean synced) { event.synced = synced; return this; }
        public AnalyticsEventEditor attempts(int attempts) { event.attempts = attempts; return this; }

        /**
         * Returns the held instance, not a copy, so setter calls made on the editor after build()
         * still change the returned event.
         */
        public AnalyticsEvent build() {
            return event;
        }
    }

    /** The column values of one event; the row id is left to SQLite. */
    public static class AnalyticsEventValues {
        private final ContentValues values = new ContentValues();

        /**
         * Writes every column except _id. synced goes in as 1 or 0, which matches the reader's ==
         * 1 test.
         */
        public static AnalyticsEventValues from(AnalyticsEvent e) {
            AnalyticsEventValues v = new AnalyticsEventValues();
            v.values.put("action", e.action);
            v.values.put("item_id", e.itemId);
            v.values.put("category", e.category);
            v.values.put("screen", e.screen);
            v.values.put("source", e.source);
            v.values.put("user_id", e.userId);
            v.values.put("session_id", e.sessionId);
            v.values.put("external_event_id", e.externalEventId);
            v.values.put("device_id", e.deviceId);
            v.values.put("timestamp", e.timestamp);
            v.values.put("synced", e.synced ? 1 : 0);
            v.values.put("attempts", e.attempts);
            v.values.put("extra", e.extra);
            return v;
        }

        public ContentValues toContentValues() {
            // Hands out a new ContentValues built from the held one, so a caller can change it
            // without touching this object.
            return new ContentValues(values);
        }

        /** The stored rows not yet synced. */
        public static Query selectAll() {
            return new Query("SELECT * FROM AnalyticsEvent WHERE synced = 0");
        }
    }

    /**
     * Wraps a raw SQL string. Its constructor is package-private, so only code in this package can
     * make one.
     */
    public static class Query {
        public final String sql;

        Query(String sql) {
            this.sql = sql;
        }
    }

    public static class AnalyticsEventReader {
        /**
         * Reads the row the cursor is on, so the cursor must already be moved to a row.
         * getColumnIndexOrThrow throws IllegalArgumentException when a query leaves out one of
         * these columns. A synced value of 1 reads as true and any other value as false.
         */
        public static AnalyticsEvent read(Cursor c) {
            return builder()
                    .id(c.getInt(c.getColumnIndexOrThrow("_id")))
                    .action(c.getString(c.getColumnIndexOrThrow("action")))
                    .itemId(c.getString(c.getColumnIndexOrThrow("item_id")))
                    .category(c.getString(c.getColumnIndexOrThrow("category")))
                    .screen(c.getString(c.getColumnIndexOrThrow("screen")))
                    .source(c.getString(c.getColumnIndexOrThrow("source")))
                    .userId(c.getString(c.getColumnIndexOrThrow("user_id")))
                    .sessionId(c.getString(c.getColumnIndexOrThrow("session_id")))
                    .externalEventId(c.getString(c.getColumnIndexOrThrow("external_event_id")))
                    .deviceId(c.getString(c.getColumnIndexOrThrow("device_id")))
                    .timestamp(c.getString(c.getColumnIndexOrThrow("timestamp")))
                    .synced(c.getInt(c.getColumnIndexOrThrow("synced")) == 1)
                    .attempts(c.getInt(c.getColumnIndexOrThrow("attempts")))
                    .extra(c.getString(c.getColumnIndexOrThrow("extra")))
                    .build();
        }
    }
}
