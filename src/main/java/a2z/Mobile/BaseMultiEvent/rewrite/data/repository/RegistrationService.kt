package a2z.Mobile.BaseMultiEvent.rewrite.data.repository

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.A2ZExpoService
import io.reactivex.Observable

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

    /** Emits the new contact id; a refusal (e.g. a taken e-mail) fails with the server's message. */
    fun register(firstName: String, lastName: String, email: String, password: String): Observable<Int> =
            expoService.registerUser(mapOf("FirstName" to firstName, "LastName" to lastName,
                    "Email" to email, "Password" to password))
                    .map { it.ContactId ?: throw Exception(it.Message) }
}
