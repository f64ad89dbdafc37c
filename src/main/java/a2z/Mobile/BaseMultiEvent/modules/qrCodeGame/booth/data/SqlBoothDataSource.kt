/*
 * Reads booths from the database that AppDataSource returns for an event id passed as text. Both
 * lookups open that database, run a statement from BoothQueries and walk the cursor row by row
 * through mapBooth. Each lookup closes the cursor and the database in its finally block. Errors
 * are logged and become null or an empty list instead of being thrown.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.booth.data

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.Booth
import a2z.Mobile.BaseMultiEvent.rewrite.data.database.AppDataSource

import android.database.Cursor

import timber.log.Timber

import com.squareup.sqlbrite2.BriteDatabase

class SqlBoothDataSource(private val sqlManager: AppDataSource) : BoothDataSource {

    /**
     * LIMIT 1 means at most one row comes back. An empty result or any thrown error gives null,
     * and the cursor and database are closed either way.
     */
    override fun findBooth(eventId: Int, boothId: Int): Booth? {
        var db : BriteDatabase? = null
        var cursor: Cursor? = null
        return try {
            // The event id is passed as text, so event 42 opens database "42".
            db = sqlManager.getDatabase("$eventId")
            val query = BoothQueries.boothByIdQuery(boothId)
            cursor = db.query(query.statement, *query.args)
            // On an empty result the cursor already reports isAfterLast after moveToFirst, so the
            // loop body never runs.
            cursor.moveToFirst()
            val booths = mutableListOf<Booth>()
            while (!cursor.isAfterLast) {
                 booths.add(mapBooth(cursor))
                cursor.moveToNext()
            }

            booths.firstOrNull()
        } catch (throwable: Throwable) {
            Timber.d(throwable)
            null
        } finally {
            cursor?.close()
            db?.close()
        }
    }

    override fun listBooths(eventId: Int): List<Booth> {
        var db: BriteDatabase? = null
        var cursor: Cursor? = null
        return try {
            db = sqlManager.getDatabase("$eventId")
            val query = BoothQueries.allBoothsQuery()
            cursor = db.query(query.statement, *query.args)
            cursor.moveToFirst()
            val booths = mutableListOf<Booth>()
            while (!cursor.isAfterLast) {
                booths.add(mapBooth(cursor))
                cursor.moveToNext()
            }

            // only booths that take part in the game
            booths.filter { it.isPartOfGamification }

        } catch (throwable: Throwable) {
            Timber.d(throwable)
            // A failure at any step, including opening the database, gives an empty list rather
            // than an exception.
            emptyList()
        } finally {
            cursor?.close()
            db?.close()
        }
    }

    /**
     * Columns are looked up by name, so column order in SELECT * does not matter, and any
     * IsPartOfGamification value above zero counts as taking part.
     */
    private fun mapBooth(cursor: Cursor): Booth {
        return Booth(
                id = cursor.getInt(cursor.getColumnIndex("BoothID")),
                title = cursor.getString(cursor.getColumnIndex("ExhibitorName")),
                iconUrl = cursor.getString(cursor.getColumnIndex("ImageName")),
                score = cursor.getInt(cursor.getColumnIndex("PointsPerScan")),
                isPartOfGamification = cursor.getInt(cursor.getColumnIndex("IsPartOfGamification")) > 0
        )
    }
}
