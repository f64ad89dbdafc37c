package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.ResourceHelper
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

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

    /** Marks the exhibitor a favourite of the user (or not) on the device at once; true once the server has it too. */
    fun updateFavoritedExhibitor(boothId: Int, isFavorite: Boolean): Deferred<Boolean> {
        setUser(currentUser.run { copy(favoritedExhibitors = if (isFavorite) favoritedExhibitors + boothId else favoritedExhibitors - boothId) })
        return send { expoServiceApi.updateFavoritedExhibitor(mapOf("SessionId" to inject.sessionId, "BoothID" to boothId, "IsFavorite" to isFavorite)) }
    }

    /** Marks the exhibitor visited by the user (or not) on the device at once; true once the server has it too. */
    fun updateVisitedExhibitor(boothId: Int, isVisited: Boolean): Deferred<Boolean> {
        setUser(currentUser.run { copy(visitedExhibitors = if (isVisited) visitedExhibitors + boothId else visitedExhibitors - boothId) })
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

    private fun setUser(user: User) {
        localStorage.setCurrentEvent(localStorage.currentEvent.copy(currentUser = user))
    }
}
