package a2z.Mobile.BaseMultiEvent.rewrite.session.list

/** The rows the list shows; expanded opens every parent's children. */
data class SessionListState(val items: List<SessionListDisplay>, val expanded: Boolean)

/** A message for the user, shown once. */
data class ShowMessage(val message: String)
