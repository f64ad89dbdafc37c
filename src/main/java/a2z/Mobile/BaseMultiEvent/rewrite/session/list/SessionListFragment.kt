package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import android.support.v4.app.Fragment
import java.io.Serializable

/**
 * Fragment type 6: the session list. Only its Config so far (the sessions screens bring the rest).
 */
class SessionListFragment : Fragment() {

    /** A search (query), one track's or one date's sessions. */
    data class Config(val useHeader: Boolean = false, val showDateHeaders: Boolean = false, val expandAll: Boolean = false,
                      val query: String? = null, val trackId: Int? = null, val dateId: Int? = null,
                      val day: Int? = null, val title: String? = null, val subtitle: String? = null) : Serializable
}
