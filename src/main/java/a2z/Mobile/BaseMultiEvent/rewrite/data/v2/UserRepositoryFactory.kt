/*
 * Each call builds a new UserRepository from the ServiceLocator instance.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator

/**
 * Being a function object, it can be passed wherever a () -> UserRepository is expected.
 */
internal object UserRepositoryFactory : () -> UserRepository {
    override fun invoke(): UserRepository = UserRepository(ServiceLocator.getInstance())
}
