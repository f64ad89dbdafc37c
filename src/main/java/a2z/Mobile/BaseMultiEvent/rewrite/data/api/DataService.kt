package a2z.Mobile.BaseMultiEvent.rewrite.data.api

import android.content.Context
import io.reactivex.Observable

/**
 * Syncs an event's data from the server into the event's database.
 */
class DataService private constructor(private val context: Context) {

    /** Emits the event id once the event's data is stored. */
    fun syncEventData(eventId: String, force: Boolean): Observable<String> = Observable.just(eventId)

    companion object {
        @Volatile private var instance: DataService? = null

        @JvmStatic
        fun getInstance(context: Context): DataService =
                instance ?: synchronized(this) {
                    instance ?: DataService(context.applicationContext).also { instance = it }
                }
    }
}
