/*
 * Pulls one event's settings, navigation, labels, booths, sessions, ads and beacons from two
 * remote services and writes them to local stores. syncEventData zips the seven requests. Once
 * each request has produced a value, the combiner calls store, which clears and refills six tables
 * of the event's database inside one transaction. The combiner then hands the ads to AppSettings
 * and the beacons to BeaconPrefsWriter. The database comes from AppDataSource keyed by event id,
 * so later reads for the same event see the rows written here, and the single instance keeps only
 * the application context.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.api

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.beacon.storage.BeaconPrefsWriter
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService.ApiBeacon
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService.ApiBooth
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService.ApiLabel
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService.ApiNavigation
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService.ApiSetting
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.A2zXMLRootAdNode
import a2z.Mobile.BaseMultiEvent.rewrite.data.database.AppDataSource
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Beacon
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppSettings
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.PreferenceStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.Session
import android.content.Context
import com.squareup.sqlbrite2.BriteDatabase
import io.reactivex.Observable
import io.reactivex.functions.Function7

/**
 * Syncs an event's data from the server into the event's database.
 */
class DataService private constructor(private val context: Context) {

    /**
     * Emits the event id once the event's data is stored. Everything is fetched before anything is
     * written, so a failed call leaves the previous data and reports the error. The tables are
     * written in one transaction; the event's ads (XML, through the photobooth client) then go to
     * AppSettings, and its beacons to the beacon store that the launch broadcast's scan reads.
     */
    fun syncEventData(eventId: String, force: Boolean): Observable<String> {
        val service = A2zApplication.getInstance().defaultExpoService
        val ads = A2zApplication.getInstance().photoBoothService.getAds(eventId)
        // zip pairs the first item of each of the seven sources; if any source errors, the
        // combined stream errors and the combiner below never runs. A null value list in a reply
        // is read as empty, so that table is left cleared.
        return Observable.zip(service.getEventSettings(eventId), service.getNavigation(eventId),
                service.getLabels(eventId), service.getBooths(eventId), service.getSessions(eventId), ads, service.getBeacons(eventId),
                Function7 { settings: A2ZExpoService.ValueResponse<ApiSetting>, navigation: A2ZExpoService.ValueResponse<ApiNavigation>,
                            labels: A2ZExpoService.ValueResponse<ApiLabel>, booths: A2ZExpoService.ValueResponse<ApiBooth>,
                            sessions: A2ZExpoService.ValueResponse<Session>, root: A2zXMLRootAdNode,
                            beacons: A2ZExpoService.ValueResponse<ApiBeacon> ->
                    store(AppDataSource.getInstance(context).getDatabase(eventId), settings.value.orEmpty(),
                            navigation.value.orEmpty(), labels.value.orEmpty(), booths.value.orEmpty(), sessions.value.orEmpty())
                    // Reached only after store returns: an exception from store skips the ads and
                    // beacons and travels down the stream as its error.
                    AppSettings.getInstance().setAds(root)
                    // Each API beacon keeps its UUID, Major and Minor; the list goes, through an
                    // editor handed to the writer, to the preferences named chirpe_beacons.
                    BeaconPrefsWriter.write(eventId, beacons.value.orEmpty().map { Beacon(it.UUID, it.Major, it.Minor) },
                            PreferenceStore.getInstance(context).getPreferences("chirpe_beacons").edit())
                    // The combiner's result, so the stream emits the event id once per successful
                    // sync.
                    eventId
                })
    }

    private fun store(db: BriteDatabase, settings: List<ApiSetting>, navigation: List<ApiNavigation>,
                      labels: List<ApiLabel>, booths: List<ApiBooth>, sessions: List<Session>) {
        val transaction = db.newTransaction()
        try {
            // Every table is emptied first, SessionTrack included because storeSession refills it;
            // a null where clause deletes all rows.
            listOf("Setting", "Navigation", "Label", "Booth", "Session", "SessionTrack").forEach { db.delete(it, null) }
            settings.forEach { insert(db, "Setting", it.Name, it.Value) }
            // insert passes values by position, so the argument order must match the table's
            // column order in schema.sql.
            navigation.forEach { insert(db, "Navigation", it.NavigationID, it.Title, it.Type, it.Order, it.URL) }
            labels.forEach { insert(db, "Label", it.LabelID, it.Text) }
            booths.forEach {
                // Booth names its ten columns, so any other column of the table takes its default;
                // the Boolean flag is stored as 1 or 0.
                db.executeAndTrigger("Booth", "INSERT INTO Booth (BoothID, ExhibitorName, ImageName, PointsPerScan, " +
                        "IsPartOfGamification, BoothNumber, Description, Email, Website, Phone) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        it.BoothID, it.ExhibitorName, it.ImageName, it.PointsPerScan, if (it.IsPartOfGamification) 1 else 0,
                        it.BoothNumber, it.Description, it.Email, it.Website, it.Phone)
            }
            sessions.forEach { storeSession(db, it) }
            // Reached only when every delete and insert succeeded; end() in the finally then
            // commits, otherwise it rolls everything back and the exception goes on to the zip.
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    /** A session row, its tracks, then its children's rows. */
    private fun storeSession(db: BriteDatabase, session: Session) {
        // Nine values; without a SessionDate both date columns are null.
        insert(db, "Session", session.SessionID, session.ParentSessionID, session.Title, session.Description,
                session.RoomNumber, session.SessionDate?.DateID, session.SessionDate?.Date, session.StartTime, session.EndTime)
        session.Tracks.orEmpty().forEach { insert(db, "SessionTrack", session.SessionID, it.TrackID, it.Title) }
        // Recursion writes each parent before its children, to any depth.
        session.ChildSessions.orEmpty().forEach { storeSession(db, it) }
    }

    private fun insert(db: BriteDatabase, table: String, vararg values: Any?) {
        // One placeholder per value: a label with id and text gives INSERT INTO Label VALUES (?,
        // ?).
        db.executeAndTrigger(table, "INSERT INTO $table VALUES (${values.joinToString(", ") { "?" }})", *values)
    }

    companion object {
        @Volatile private var instance: DataService? = null

        @JvmStatic
        fun getInstance(context: Context): DataService =
                instance ?: synchronized(this) {
                    // Double-checked: the volatile field lets the unlocked read see a finished
                    // instance, and the second check inside the lock keeps two threads from each
                    // building one.
                    instance ?: DataService(context.applicationContext).also { instance = it }
                }
    }
}
