package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import android.support.v7.util.DiffUtil

/**
 * One row of the session list: a session (with its children), an appointment (appointmentId set)
 * or a date header (neither id set). The adapter reads the row through the names below.
 */
data class SessionListDisplay(
        val parentId: Int? = null,
        val sessionId: Int = -1,
        val appointmentId: Int = -1,
        val sessionTitle: String? = null,
        val sessionTimeString: String? = null,
        val location: String? = null,
        val description: String? = null,
        val sessionStatus: String? = null,
        val startTime: Long? = null,
        val endTime: Long? = null,
        val searchKey: String = "",
        val itinerary: Boolean = false,
        val registered: Boolean = false,
        val children: List<SessionListDisplay> = emptyList()
) {
    /** -1 for rows that are no session (headers and appointments). */
    val id get() = sessionId
    /** -1 for date headers, the appointment's id for appointments. */
    val groupId get() = appointmentId
    val title get() = sessionTitle
    val subtitle get() = sessionTimeString
    val tertiary get() = location
    val note get() = description
    val source get() = sessionStatus
    val isFavorite get() = itinerary
    val isRegistered get() = registered
}

/** Rows are the same row when they show the same session, appointment or day. */
class SessionDiffCallback : DiffUtil.ItemCallback<SessionListDisplay>() {

    override fun areItemsTheSame(oldItem: SessionListDisplay, newItem: SessionListDisplay) =
            oldItem.id == newItem.id && oldItem.groupId == newItem.groupId && (oldItem.id != -1 || oldItem.title == newItem.title)

    override fun areContentsTheSame(oldItem: SessionListDisplay, newItem: SessionListDisplay) = oldItem == newItem
}
