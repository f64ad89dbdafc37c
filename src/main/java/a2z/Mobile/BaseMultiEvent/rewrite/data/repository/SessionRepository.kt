package a2z.Mobile.BaseMultiEvent.rewrite.data.repository

/**
 * The sessions of an event, read from its database.
 */
class SessionRepository private constructor() {

    companion object {
        private val instance = SessionRepository()

        @JvmStatic
        fun getInstance(): SessionRepository = instance
    }
}
