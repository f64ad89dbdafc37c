/*
 * Opens one SqlBrite-wrapped SQLite file per event id and caches it for the life of the process,
 * so every caller asking for the same event shares one BriteDatabase. A new file gets its tables
 * from assets/schema.sql on first open.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.squareup.sqlbrite2.BriteDatabase
import com.squareup.sqlbrite2.SqlBrite
import io.reactivex.schedulers.Schedulers

/**
 * One SQLite database per event ("event_<id>.db"), opened through SqlBrite; its tables are made
 * from the schema shipped in assets/schema.sql.
 */
class AppDataSource private constructor(private val context: Context) {

    private val sqlBrite = SqlBrite.Builder().build()
    /**
     * Read and written only inside the synchronized getDatabase.
     */
    private val databases = HashMap<String, BriteDatabase>()

    @Synchronized
    fun getDatabase(eventId: String): BriteDatabase = databases.getOrPut(eventId) {
        sqlBrite.wrapDatabaseHelper(EventDatabaseHelper(context, "event_$eventId.db"), Schedulers.io())
    }

    private class EventDatabaseHelper(private val context: Context, name: String) :
            SQLiteOpenHelper(context, name, null, 1) {

        override fun onCreate(db: SQLiteDatabase) {
            // Statements are split at each semicolon, so the schema file may use semicolons only
            // between statements; blank pieces are dropped.
            context.assets.open("schema.sql").bufferedReader().use { it.readText() }
                    .split(";").map { it.trim() }.filter { it.isNotEmpty() }.forEach { db.execSQL(it) }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    companion object {
        @Volatile private var instance: AppDataSource? = null

        @JvmStatic
        fun getInstance(context: Context): AppDataSource =
                instance ?: synchronized(this) {
                    // Keeps the application context rather than the caller's.
                    instance ?: AppDataSource(context.applicationContext).also { instance = it }
                }
    }
}
