package a2z.Mobile.BaseMultiEvent.rewrite.data.domain;

import android.database.Cursor;

import com.squareup.sqldelight.SqlDelightStatement;

import java.util.Collections;

/**
 * A row of the event database's Session table, as the sync writes it: a child names its parent in
 * parentId (0 for a top-level session); date is the day label ("Wednesday, 10 June 2026"), the
 * times read like "9:00 AM".
 */
public final class Session {

    public static final Factory FACTORY = new Factory();

    private final int id;
    private final int parentId;
    private final String title;
    private final String description;
    private final String location;
    private final String date;
    private final String startTime;
    private final String endTime;

    private Session(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndexOrThrow("SessionID"));
        parentId = cursor.getInt(cursor.getColumnIndexOrThrow("ParentSessionID"));
        title = cursor.getString(cursor.getColumnIndexOrThrow("Title"));
        description = cursor.getString(cursor.getColumnIndexOrThrow("Description"));
        location = cursor.getString(cursor.getColumnIndexOrThrow("Location"));
        date = cursor.getString(cursor.getColumnIndexOrThrow("Date"));
        startTime = cursor.getString(cursor.getColumnIndexOrThrow("StartTime"));
        endTime = cursor.getString(cursor.getColumnIndexOrThrow("EndTime"));
    }

    public int id() { return id; }

    public int parentId() { return parentId; }

    public String title() { return title; }

    public String description() { return description; }

    public String location() { return location; }

    public String date() { return date; }

    public String startTime() { return startTime; }

    public String endTime() { return endTime; }

    public static final class Factory {

        private Factory() {
        }

        /** Reads the current row of a query over the Session table. */
        public Session map(Cursor cursor) {
            return new Session(cursor);
        }

        /** One row per session day (DateID, Date), in day order. */
        public SqlDelightStatement selectDates() {
            return new SqlDelightStatement("SELECT DateID, Date FROM Session WHERE DateID IS NOT NULL"
                    + " GROUP BY DateID ORDER BY DateID", new String[0], Collections.singleton("Session"));
        }
    }
}
