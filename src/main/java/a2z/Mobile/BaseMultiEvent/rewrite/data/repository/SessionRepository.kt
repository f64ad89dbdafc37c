package a2z.Mobile.BaseMultiEvent.rewrite.data.repository

import a2z.Mobile.BaseMultiEvent.rewrite.data.database.AppDataSource
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.ParentSession
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Session
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import io.reactivex.Observable

/**
 * The sessions of an event, read from its database.
 */
class SessionRepository private constructor() {

    companion object {
        private val instance = SessionRepository()

        @JvmStatic
        fun getInstance(): SessionRepository = instance

        /** Id type codes of [getParentSessionsByType]. */
        const val TYPE_DATE = 333
        const val TYPE_TRACK = 334
    }

    /** Parents whose title, description or location, or a child's, contains the search text. */
    fun getParentSessions(eventId: String, searchText: String, withChildren: Boolean): Observable<List<ParentSession>> {
        val like = "%$searchText%"
        return query(eventId, "Title LIKE ? OR Description LIKE ? OR Location LIKE ?", withChildren, like, like, like)
    }

    /** Parents held on the day ([TYPE_DATE]) or in the track ([TYPE_TRACK]) with this id, or with a child that is. */
    fun getParentSessionsByType(eventId: String, type: Int, id: Int, withChildren: Boolean): Observable<List<ParentSession>> {
        val condition = when (type) {
            TYPE_DATE -> "DateID = ?"
            TYPE_TRACK -> "SessionID IN (SELECT SessionID FROM SessionTrack WHERE TrackID = ?)"
            else -> throw IllegalArgumentException("Unknown id type $type")
        }
        return query(eventId, condition, withChildren, id.toString())
    }

    /** Every session of each family (a parent and its children) in which one session meets the condition. */
    private fun query(eventId: String, condition: String, withChildren: Boolean, vararg args: String): Observable<List<ParentSession>> {
        val family = "CASE WHEN ParentSessionID > 0 THEN ParentSessionID ELSE SessionID END"
        return AppDataSource.getInstance(ServiceLocator.getInstance().appContext).getDatabase(eventId)
                .createQuery(listOf("Session", "SessionTrack"),
                        "SELECT * FROM Session WHERE $family IN (SELECT $family FROM Session WHERE $condition) ORDER BY SessionID", *args)
                .mapToList { Session.FACTORY.map(it) }
                .map { sessions ->
                    val children = sessions.filter { it.parentId() > 0 }.groupBy { it.parentId() }
                    sessions.filter { it.parentId() <= 0 }
                            .map { ParentSession(it, if (withChildren) children[it.id()].orEmpty() else emptyList()) }
                }
    }
}
