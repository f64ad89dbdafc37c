package a2z.Mobile.BaseMultiEvent.rewrite.data.store

/**
 * Application-wide holder of domain objects; the application keeps the one instance.
 */
class DomainStore private constructor() {

    companion object {
        private val instance = DomainStore()

        @JvmStatic
        fun getInstance(): DomainStore = instance
    }
}
