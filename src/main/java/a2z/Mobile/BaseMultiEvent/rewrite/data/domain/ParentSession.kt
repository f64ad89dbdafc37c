package a2z.Mobile.BaseMultiEvent.rewrite.data.domain

/** A top-level session with its child sessions. */
class ParentSession(private val session: Session, val childList: List<Session>) {

    fun session() = session
}
