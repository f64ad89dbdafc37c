package a2z.Mobile.BaseMultiEvent.rewrite.data.repository

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.rewrite.data.database.AppDataSource
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Booth
import android.content.Context
import android.database.Cursor
import io.reactivex.Observable

/**
 * The booths of the current event, read from its database.
 */
class BoothRepository private constructor(
        private val expoService: A2ZExpoService,
        private val appConfig: AppConfig,
        private val context: Context
) {

    /** The booth with this id, read when subscribed; nothing is emitted if the event has no such booth. */
    fun getBooth(eventId: String, id: Int): Observable<Booth> = Observable.defer {
        AppDataSource.getInstance(context).getDatabase(eventId)
                .query("SELECT * FROM Booth WHERE BoothID = ?", id.toString()).use {
                    if (it.moveToFirst()) Observable.just(toBooth(it)) else Observable.empty()
                }
    }

    /** The Booth table's columns by name; the user's flags start unset. */
    private fun toBooth(cursor: Cursor): Booth {
        fun text(column: String) = cursor.getString(cursor.getColumnIndexOrThrow(column))
        return Booth.Factory.create(cursor.getInt(cursor.getColumnIndexOrThrow("BoothID")), text("ExhibitorName"),
                text("ImageName"), cursor.getInt(cursor.getColumnIndexOrThrow("PointsPerScan")),
                cursor.getInt(cursor.getColumnIndexOrThrow("IsPartOfGamification")) > 0, text("BoothNumber"),
                text("Description"), text("Email"), text("Website"), text("Phone"), *arrayOfNulls(27),
                false, null, null, null, false, null, null)
    }

    /** Called when the event changes; nothing read is cached, so there is nothing to forget. */
    fun reset() {}

    companion object {
        private lateinit var instance: BoothRepository

        @JvmStatic
        fun init(expoService: A2ZExpoService, appConfig: AppConfig, context: Context) {
            instance = BoothRepository(expoService, appConfig, context)
        }

        @JvmStatic
        fun getInstance(): BoothRepository = instance
    }
}
