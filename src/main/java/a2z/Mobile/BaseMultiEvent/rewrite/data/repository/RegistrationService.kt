package a2z.Mobile.BaseMultiEvent.rewrite.data.repository

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService

/**
 * Registers new users on the event server.
 */
class RegistrationService private constructor(private val expoService: A2ZExpoService) {

    companion object {
        private lateinit var instance: RegistrationService

        @JvmStatic
        fun init(expoService: A2ZExpoService) {
            instance = RegistrationService(expoService)
        }

        @JvmStatic
        fun getInstance(): RegistrationService = instance
    }
}
