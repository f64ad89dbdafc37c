package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import android.database.Cursor

/** A session day: its id and label ("Wednesday, 10 June 2026"). */
data class SessionDateDisplay(val dayId: Int, val dateLabel: String) {

    companion object {
        /** Reads a row of Session.FACTORY.selectDates(). */
        fun fromCursor(cursor: Cursor) = SessionDateDisplay(cursor.getInt(0), cursor.getString(1))
    }
}
