package a2z.Mobile.BaseMultiEvent.rewrite.data.manager

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator

/**
 * The current event's navigation entries, as the sync stored them in its database.
 */
class NavigationManager private constructor() {

    /** Entries by NavigationID, in their sort order; read anew on each access. */
    val navigationMap: Map<Int, Navigation>
        get() = ServiceLocator.getInstance().briteDatabase
                .query("SELECT NavigationID, Title, Type, URL FROM Navigation ORDER BY SortOrder").use {
                    val map = LinkedHashMap<Int, Navigation>()
                    while (it.moveToNext()) map[it.getInt(0)] = Navigation(it.getString(1), it.getString(2), it.getString(3))
                    map
                }

    companion object {
        private val instance = NavigationManager()

        @JvmStatic
        fun get(): NavigationManager = instance
    }
}
