package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.Appointment
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.ResourceHelper
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The signed-in user of the current event and what they did on the server.
 */
class UserRepository(private val inject: ServiceLocator) : BaseRepository(inject) {

    companion object {
        val INSTANCE by lazy(UserRepositoryFactory)
    }

    private val localStorage: LocalStorage = inject.localStorage

    val currentUser: User get() = localStorage.currentEventUser

    /** Null once signed in (user and session stored for the current event), else the error message. */
    fun loginWithEmail(email: String, password: String): Deferred<String?> = GlobalScope.async {
        try {
            val reply = expoServiceApi.loginWithEmail(mapOf("Email" to email, "Password" to password)).await()
            reply.ContactId?.let { contactId ->
                inject.sharedPreferences.edit().putString("session_id", reply.SessionId).apply()
                setUser(User(contactId, reply.FirstName, reply.LastName))
                null
            } ?: reply.Message
        } catch (e: Exception) {
            ResourceHelper.getErrorMessage(e)
        }
    }

    /** True once the server ended the session and the user is removed; false if the server can't be reached. */
    fun logout(): Deferred<Boolean> = GlobalScope.async {
        try {
            expoServiceApi.logout(mapOf("SessionId" to inject.sessionId)).await()
            inject.sharedPreferences.edit().remove("session_id").apply()
            setUser(User())
            true
        } catch (e: Exception) {
            false
        }
    }

    /** The itinerary as the server keeps it, stored in the user; the stored one if the server can't tell. */
    fun getItinerarySessionIds(): Deferred<Set<Int>> = GlobalScope.async {
        try {
            expoServiceApi.getItinerary(inject.sessionId).await().value.orEmpty().toSet()
                    .also { ids -> updateUser { it.copy(itinerarySessionIds = ids) } }
        } catch (e: Exception) {
            currentUser.itinerarySessionIds
        }
    }

    /** The sessions the user is registered for, as the server keeps them, stored in the user. */
    fun getRegisteredSessionIds(): Deferred<Set<Int>> = GlobalScope.async {
        try {
            expoServiceApi.getRegisteredSessions(inject.sessionId).await().value.orEmpty().toSet()
                    .also { ids -> updateUser { it.copy(registeredSessionIds = ids) } }
        } catch (e: Exception) {
            currentUser.registeredSessionIds
        }
    }

    /** Adds the session to the itinerary (or removes it) in the user at once, then on the server; true once the server has it. */
    fun updateItinerary(sessionId: Int, add: Boolean): Deferred<Boolean> {
        updateUser { it.copy(itinerarySessionIds = if (add) it.itinerarySessionIds + sessionId else it.itinerarySessionIds - sessionId) }
        return GlobalScope.async {
            try {
                expoServiceApi.updateItinerary(mapOf("SessionId" to inject.sessionId, "ID" to sessionId, "Add" to add)).await()
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    /** The user's appointments on the server; none if it can't be reached. */
    val appointments: Deferred<List<Appointment>> get() = GlobalScope.async {
        try {
            val format = SimpleDateFormat("EEEE, dd MMMM yyyy h:mm a", Locale.US)
            expoServiceApi.getAppointments(inject.sessionId).await().value.orEmpty().map {
                Appointment(it.ID, it.Title, format.parse("${it.Date} ${it.StartTime}"), format.parse("${it.Date} ${it.EndTime}"),
                        it.Notes, it.TableType, it.Status)
            }
        } catch (e: Exception) {
            emptyList<Appointment>()
        }
    }

    /** Marks the exhibitor a favourite of the user (or not) on the device at once; true once the server has it too. */
    fun updateFavoritedExhibitor(boothId: Int, isFavorite: Boolean): Deferred<Boolean> {
        updateUser { it.run { copy(favoritedExhibitors = if (isFavorite) favoritedExhibitors + boothId else favoritedExhibitors - boothId) } }
        return send { expoServiceApi.updateFavoritedExhibitor(mapOf("SessionId" to inject.sessionId, "BoothID" to boothId, "IsFavorite" to isFavorite)) }
    }

    /** Marks the exhibitor visited by the user (or not) on the device at once; true once the server has it too. */
    fun updateVisitedExhibitor(boothId: Int, isVisited: Boolean): Deferred<Boolean> {
        updateUser { it.run { copy(visitedExhibitors = if (isVisited) visitedExhibitors + boothId else visitedExhibitors - boothId) } }
        return send { expoServiceApi.updateVisitedExhibitor(mapOf("SessionId" to inject.sessionId, "BoothID" to boothId, "IsVisited" to isVisited)) }
    }

    /** False if the server refused (no session) or can't be reached. */
    private fun send(call: () -> Deferred<ExpoServiceApi.MessageResponse>): Deferred<Boolean> = GlobalScope.async {
        try {
            call().await().Message == null
        } catch (e: Exception) {
            false
        }
    }

    /** Reads and changes the stored user in one step, so changes made at once on two threads both stay. */
    @Synchronized
    private fun updateUser(change: (User) -> User) = setUser(change(currentUser))

    private fun setUser(user: User) {
        localStorage.setCurrentEvent(localStorage.currentEvent.copy(currentUser = user))
    }
}
