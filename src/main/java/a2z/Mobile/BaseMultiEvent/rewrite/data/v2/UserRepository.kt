package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator

/**
 * The signed-in user of the current event and what they did on the server.
 */
class UserRepository(inject: ServiceLocator) : BaseRepository(inject) {

    companion object {
        val INSTANCE by lazy(UserRepositoryFactory)
    }
}
