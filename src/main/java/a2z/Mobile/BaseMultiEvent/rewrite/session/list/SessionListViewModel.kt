/*
 * Builds the session list screen's rows and publishes them through uiState. applyConfig picks one
 * source: a search query, a track, a date, or the user's appointments followed by all sessions.
 * Each load delivers on the main thread into sessionItems and appointmentItems. Every change,
 * whether new data, new search text or an itinerary toggle, goes through rebuildList. It reshapes
 * items by the display setting, filters by search, marks itinerary and registered state, merges
 * appointments, sorts by start time and inserts date headers.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ParentSession
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Session
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.Appointment
import a2z.Mobile.BaseMultiEvent.rewrite.data.repository.SessionRepository
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.StringFormatter
import a2z.Mobile.BaseMultiEvent.utils.v2.BaseViewModel
import a2z.Mobile.BaseMultiEvent.utils.v2.ObservableState
import a2z.Mobile.BaseMultiEvent.utils.v2.ResourceHelper
import a2z.Mobile.BaseMultiEvent.utils.v2.insert
import a2z.Mobile.BaseMultiEvent.utils.v2.matchesSearch
import a2z.Mobile.BaseMultiEvent.utils.v2.onResult
import a2z.Mobile.BaseMultiEvent.utils.v2.str

import android.text.format.DateUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SessionListViewModel : BaseViewModel() {

    /**
     * Starts empty and not expanded; each rebuildList replaces the value with a copy holding the
     * fresh items and the current expand flag.
     */
    val uiState = ObservableState(SessionListState(emptyList(), false))

    private val parentSessionRepository = ServiceLocator.getInstance().sessionRepository
    private val eventId = ServiceLocator.getInstance().eventId
    private val settings = ServiceLocator.getInstance().appSettings
    private val context = ServiceLocator.getInstance().appContext
    private val userRepository = ServiceLocator.getInstance().userRepository
    private val analyticsTracker = ServiceLocator.getInstance().analytics
    private val eventLogger = ServiceLocator.getInstance().googleAnalytics
    /**
     * Read once at construction; it picks the reshaping branch in rebuildList, and any value other
     * than the four handled there produces an empty list.
     */
    private val displayMode = settings.getString("SessionListDisplay")

    /**
     * Parent items with their children as loaded; every displayed list is derived from this, so it
     * is refilled wholesale on each load and edited in place only by an itinerary toggle.
     */
    private val sessionItems = mutableListOf<SessionListDisplay>()
    /**
     * Kept in start-time order and appended after the sessions on every rebuild; only the schedule
     * mode fills it.
     */
    private val appointmentItems = mutableListOf<SessionListDisplay>()
    private var searchText = ""
    private var showDateHeaders = true
    /**
     * Value used until applyConfig runs, which recomputes it with the expanded display setting
     * still forcing it on.
     */
    private var expandAll = displayMode == "parentChildExpanded"
    private var itineraryOnly = false

    init {
        // Both id sets must finish loading before the list is annotated. A rebuild happens here,
        // on the main thread like every other change to the list, only if sessions already
        // arrived; otherwise setParentSessions rebuilds later and reads the loaded ids then.
        GlobalScope.launch(Dispatchers.Main) {
            val registeredSessionIds = userRepository.getRegisteredSessionIds()
            val itinerarySessionIds = userRepository.getItinerarySessionIds()
            registeredSessionIds.await()
            itinerarySessionIds.await()
            if (sessionItems.isNotEmpty()) rebuildList()
        }
    }

    /**
     * Only the first matching case runs, in the order query, track, date, schedule, then all
     * sessions. Loads deliver later on the main thread, so the flags set after the when are in
     * place before the first rebuild reads them.
     */
    fun applyConfig(config: SessionListFragment.Config) {
        when {
            config.query != null -> loadParentSessions(config.query!!)
            config.trackId != null -> loadSessionsByType("id_type_track", config.trackId!!)
            config.dateId != null -> loadSessionsByType("id_type_date", config.dateId!!)
            config.mySchedule -> {
                loadAppointments()
                itineraryOnly = true
            }
            else -> loadParentSessions("")
        }
        showDateHeaders = config.showDateHeaders
        expandAll = config.expandAll || displayMode == "parentChildExpanded"
    }

    fun toggleItinerary(item: SessionListDisplay) {
        // The confirmation message waits for the repository's answer, but the local list below is
        // changed at once without waiting.
        userRepository.updateItinerary(item.sessionId, !item.itinerary)
                .onResult(Dispatchers.Main) { success ->
                    if (success) {
                        // item still holds the state before the toggle, so a false itinerary flag
                        // means the session is being added and the first message is chosen.
                        val messageResourceId = if (!item.itinerary) 6483 else 6484
                        events.value = ShowMessage(messageResourceId.str)
                    }
                }

        val updatedItem = item.copy(itinerary = !item.itinerary)
        // A null parentId marks a top-level item, because toSessionItem maps a parent id of 0 to
        // null; a child has to be replaced inside its parent's children list.
        if (item.parentId == null) {
            replaceItem(updatedItem)
        } else {
            replaceItemById(item.parentId, updatedItem)
        }

        // Track analytics
        val action = if (!item.itinerary) "AddToItinerary" else "RemoveFromItinerary"
        // As with the message, the action name comes from the state before the toggle.
        analyticsTracker.track(AnalyticsEventBuilder.builder()
                .action(action)
                .category("SessionDetail")
                .label(AnalyticsEventBuilder.formatLabel("SessionDetail", "SessionID", item.sessionId.toString()))
                .value(item.sessionId.toString())
                .build())

        // Log the itinerary change
        eventLogger.logEvent("(null)", if (!item.itinerary) "ADDTOITINERARY" else "REMOVEFROMITINERARY", "SessionDetails", 0, 0, item.sessionId, "SessionDetails")
    }

    fun setSearchText(text: String) {
        searchText = text
        // Re-filters the already loaded items; nothing is fetched again.
        rebuildList()
    }

    // Intentionally does nothing
    fun onItemClicked(item: SessionListDisplay) {
    }

    private fun loadAppointments() {
        // Entries with status 3 are dropped and the rest stored by start time; only then are all
        // sessions loaded, so the first rebuild holds both kinds.
        userRepository.appointments
                .onResult(Dispatchers.Main) { appointments ->
                    val items = appointments
                            .filter { it.getStatus() != 3 }
                            .map { toAppointmentItem(it) }
                    appointmentItems.clear()
                    appointmentItems.addAll(items.sortedBy { it.startTime })
                    loadParentSessions("")
                }
    }

    private fun replaceItem(newItem: SessionListDisplay) {
        // Matches top-level items by sessionId only; children are not searched here.
        sessionItems.replaceAll { if (it.sessionId == newItem.sessionId) newItem else it }
        rebuildList()
    }

    /**
     * Finds the parent whose sessionId equals parentId and swaps the matching child in its list;
     * the parent's own fields stay as they were.
     */
    private fun replaceItemById(parentId: Int, newItem: SessionListDisplay) {
        sessionItems.replaceAll { item ->
            if (item.sessionId == parentId) {
                item.copy(children = item.children.map { if (it.sessionId == newItem.sessionId) newItem else it })
            } else {
                item
            }
        }
        rebuildList()
    }

    private fun loadParentSessions(searchText: String) {
        // take(1) ends the subscription after the first list, so later changes to stored sessions
        // are not pushed here; results and errors arrive on the main thread, an error becoming a
        // message event.
        disposables.add(parentSessionRepository.getParentSessions(eventId, searchText, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .take(1)
                .subscribe({ setParentSessions(it) }, { events.value = ShowMessage(ResourceHelper.getErrorMessage(it)) }))
    }

    private fun loadSessionsByType(idType: String, id: Int) {
        // Same pipeline as loadParentSessions; the type string is first mapped to the repository
        // code, an unknown type giving -1.
        disposables.add(parentSessionRepository.getParentSessionsByType(eventId, getIdTypeCode(idType), id, true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .take(1)
                .subscribe({ setParentSessions(it) }, { events.value = ShowMessage(ResourceHelper.getErrorMessage(it)) }))
    }

    private fun setParentSessions(parents: List<ParentSession>) {
        sessionItems.clear()
        val items = parents.map { parentSession ->
            toSessionItem(parentSession.session()).copy(
                    children = parentSession.childList.map { toSessionItem(it) }
            )
        }
        sessionItems.addAll(items)
        rebuildList()
    }

    private fun rebuildList() {
        // Collapsed and expanded share one branch because expansion travels separately as the
        // expanded flag in uiState.
        val itemsToDisplay = when (displayMode) {
            "parentChildCollapsed" -> getMatchingChildren()
            "parentChildIndividually" -> getIndividualItems()
            "parentOnly" -> collapseChildren()
            "parentChildExpanded" -> getMatchingChildren()
            else -> listOf()
        }

        // A top item stays when its own key or any remaining child's key matches; after
        // getMatchingChildren, a parent whose own key fails stays exactly when one of its children
        // matched.
        val filteredItems = itemsToDisplay.filter {
            it.searchKey.matchesSearch(searchText) || it.children.any { it.searchKey.matchesSearch(searchText) }
        }
        // Annotation runs before appointments are merged, and the itinerary filter runs on the
        // merged list, which is why that filter keeps appointment items explicitly.
        val annotatedItems = addAppointments(annotateSessions(filteredItems))
        val processedItems = sortItems(if (itineraryOnly) filterItinerary(annotatedItems) else annotatedItems)

        uiState.value = uiState.value.copy(
                items = if (showDateHeaders) insertDateHeaders(processedItems) else processedItems,
                expanded = expandAll
        )
    }

    private fun filterItinerary(items: List<SessionListDisplay>): List<SessionListDisplay> {
        // Uses the current user's ids at rebuild time; an item stays when it is itself in the
        // itinerary or has a child that is, and its children are cut down to those in the
        // itinerary.
        val itineraryIds = userRepository.currentUser.itinerarySessionIds
        val result = mutableListOf<SessionListDisplay>()
        for (item in items) {
            // Items whose appointmentId is not -1 are added regardless of the itinerary ids.
            if (item.appointmentId != -1) {
                result.add(item)
            }
            val children = item.children.filter { itineraryIds.contains(it.sessionId) }
            // Neither parent nor any children are in itinerary
            if (children.isEmpty() && !itineraryIds.contains(item.sessionId)) continue
            result.add(item.copy(children = children))
        }
        return result
    }

    private fun sortItems(items: List<SessionListDisplay>): List<SessionListDisplay> {
        // compareValues puts a null startTime before any value, and sortedWith is stable, so items
        // with equal times keep their merged order, sessions before appointments.
        return items.sortedWith(Comparator { first, second -> compareValues(first.startTime, second.startTime) })
    }

    private fun addAppointments(items: List<SessionListDisplay>): MutableList<SessionListDisplay> {
        val list = items.toMutableList()
        list.addAll(appointmentItems)
        return list
    }

    private fun insertDateHeaders(items: List<SessionListDisplay>): MutableList<SessionListDisplay> {
        val list = items.toMutableList()
        var previous: SessionListDisplay? = null
        val iter = list.listIterator()
        while (iter.hasNext()) {
            val item = iter.next()

            item.startTime?.let {
                val time = toTimeItem(item.startTime!!)
                // Headers compare by formatted day text, so on the sorted list all items of one
                // day share a header. If formatTime returns null before any header exists, null
                // equals null and no header is inserted; items without startTime never change
                // previous.
                if (time.sessionTitle != previous?.sessionTitle) {
                    iter.insert(time)
                    previous = time
                }
            }
        }

        return list
    }

    private fun collapseChildren() = sessionItems.map {
        it.copy(children = listOf())
    }

    /**
     * Children are narrowed to search matches; the set then drops items that became equal after
     * the copy, keeping first-seen order.
     */
    private fun getMatchingChildren() = sessionItems.map { item ->
        item.copy(
                children = item.children.filter { it.searchKey.matchesSearch(searchText) }
        )
    }.toSet().toList()

    /**
     * Flags come from the current user's id sets as they stand at rebuild time, for parents and
     * children alike, which is why the init block waits for both sets.
     */
    private fun annotateSessions(items: List<SessionListDisplay>): List<SessionListDisplay> {
        val itineraryIds = userRepository.currentUser.itinerarySessionIds
        val registeredIds = userRepository.currentUser.registeredSessionIds
        return items.map { item ->
            item.copy(
                    itinerary = itineraryIds.contains(item.sessionId),
                    registered = registeredIds.contains(item.sessionId),
                    children = item.children.map { child ->
                        child.copy(
                                itinerary = itineraryIds.contains(child.sessionId),
                                registered = registeredIds.contains(child.sessionId)
                        )
                    }
            )
        }
    }

    private fun getIndividualItems(): List<SessionListDisplay> {
        // Flattens one level: each parent without children, then its children as separate entries;
        // the set removes equal duplicates and keeps insertion order.
        val set = mutableSetOf<SessionListDisplay>()
        for (item in sessionItems) {
            set.add(item.copy(children = listOf()))
            item.children.forEach { child ->
                set.add(child)
            }
        }
        return set.toList()
    }

    private fun getIdTypeCode(idType: String): Int {
        return when (idType) {
            "id_type_date" -> SessionRepository.TYPE_DATE
            "id_type_track" -> SessionRepository.TYPE_TRACK
            else -> -1
        }
    }

    /**
     * Start and end become epoch milliseconds so items can be sorted and grouped under day
     * headers.
     */
    private fun toSessionItem(session: Session): SessionListDisplay {
        val searchKey = sessionSearchKey(session)
        return SessionListDisplay(
                parentId = if (session.parentId() == 0) null else session.parentId(),
                sessionId = session.id(),
                sessionTitle = session.title(),
                sessionTimeString = sessionTimeRange(session),
                location = sessionLocation(session),
                startTime = parseSessionTime(session, true),
                endTime = parseSessionTime(session, false),
                searchKey = searchKey
        )
    }

    /**
     * Appointment items carry no session id; types "Appointment" and "MyAppointment" share one
     * status string and every other type gets the second.
     */
    private fun toAppointmentItem(appointment: Appointment) = SessionListDisplay(
            appointmentId = appointment.getId(),
            sessionTitle = appointment.getTitle(),
            sessionTimeString = appointmentTimeRange(appointment),
            startTime = appointment.getStartTime().time,
            endTime = appointment.getEndTime().time,
            description = appointment.getNotes(),
            sessionStatus = when (appointment.getAppointmentType()) {
                "Appointment", "MyAppointment" -> 6525.str
                else -> 6526.str
            }
    )

    /**
     * A header row whose title is the formatted day and whose start and end are the timestamp of
     * the item it precedes.
     */
    private fun toTimeItem(timestamp: Long): SessionListDisplay {
        return SessionListDisplay(
                sessionTitle = formatTime(timestamp),
                startTime = timestamp,
                endTime = timestamp)
    }

    private fun formatTime(timestamp: Long): String? {
        // Weekday and date only, no time, so every item of one day formats identically; blank
        // output becomes null.
        val timeString = DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY)
        return if (timeString.isNullOrBlank()) null else timeString

    }

    /**
     * The fields are joined with no separator, so a query can match across the boundary between
     * two fields. A null field adds nothing.
     */
    @Suppress("DEPRECATION")
    private fun sessionSearchKey(session: Session): String = listOfNotNull(session.id(), session.title(),
            session.location(), session.description()).joinToString("")

    private fun sessionLocation(session: Session): String? {
        // A null or blank location gives null; otherwise a localized prefix string is put in
        // front.
        return if (session.location().isNullOrBlank()) null
        else "${6351.str} ${session.location()}"
    }

    private fun sessionTimeRange(session: Session): String? {
        // Date and time are joined with a hyphen to fit the pattern below: weekday, day, month
        // name, year, hyphen, then hour, minute and AM/PM marker.
        val startString = "${session.date()}-${session.startTime()}"
        val endString = "${session.date()}-${session.endTime()}"
        val formatString = "cccc', 'd' 'MMMM' 'yyyy'-'h':'m' 'a"
        val startDate = StringFormatter.toMillis(startString, formatString)
        val endDate = StringFormatter.toMillis(endString, formatString)

        val dateTimeString = DateUtils.formatDateRange(context, startDate, endDate, DateUtils.FORMAT_SHOW_TIME)
        return if (dateTimeString.isNullOrBlank()) null else dateTimeString
    }

    private fun appointmentTimeRange(appointment: Appointment): String? {
        val timeString = DateUtils.formatDateRange(context, appointment.getStartTime().time, appointment.getEndTime().time, DateUtils.FORMAT_SHOW_TIME)
        return if (timeString.isNullOrBlank()) null else timeString
    }

    @Suppress("DEPRECATION")
    private fun parseSessionTime(session: Session, isStart: Boolean): Long {
        // US locale lets English day and month names parse whatever the device language; a null
        // parse result falls back to the current time.
        val dateFormat = SimpleDateFormat("EEEE, dd MMMMM yyyy", Locale.US)
        val dateTime = (dateFormat.parse(session.date()) ?: Date()).time

        val timeFormat = SimpleDateFormat("h:mm a", Locale.US)
        // A bare time parses onto the epoch day, so only its hour and minute are used below.
        val time = (timeFormat.parse(if (isStart) session.startTime() else session.endTime()) ?: Date()).time

        // Year and day of year come from the date, hour and minute from the time, in a calendar
        // that starts at now. For "2:30 PM", HOUR_OF_DAY reads 14 and MINUTE 30, while seconds and
        // milliseconds stay those of the moment of the call.
        val cal = Calendar.getInstance()
        cal.timeInMillis = dateTime
        val cal2 = Calendar.getInstance()
        cal2.set(Calendar.YEAR, cal.get(Calendar.YEAR))
        cal2.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR))
        cal.timeInMillis = time
        cal2.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY))
        cal2.set(Calendar.MINUTE, cal.get(Calendar.MINUTE))
        return cal2.timeInMillis
    }
}
