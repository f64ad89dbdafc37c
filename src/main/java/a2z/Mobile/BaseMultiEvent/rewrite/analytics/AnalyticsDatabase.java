package a2z.Mobile.BaseMultiEvent.rewrite.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store of analytics events: one AnalyticsEvent table keyed by _id.
 */
public class AnalyticsDatabase extends SQLiteOpenHelper {
    public AnalyticsDatabase(Context context) {
        super(context, "analytics.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AnalyticsEvent.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
