/*
 * Registers a new account and signs users in, reporting each outcome as a string in the message
 * LiveData. register runs the registration call on the io scheduler. On success it signs in with
 * the same email and password inside a main-thread coroutine, and login performs only that sign-in
 * step. In both paths "Success" means done and any other value is an error message.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.ResourceHelper
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class RegisterViewModel : ViewModel() {

    private val registrationService = ServiceLocator.getInstance().loginRepository
    private val userRepository: UserRepository = ServiceLocator.getInstance().userRepository
    val message: MutableLiveData<String> = MutableLiveData()
    /**
     * Holds the register subscriptions so onCleared can dispose any still in flight, and their
     * callbacks then no longer update message.
     */
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun register(req: RegisterRequest) {
        disposables.add(
            registrationService.register(req.firstName, req.lastName, req.email, req.password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // After a successful registration, sign the new user in; a non-null result is an error message
                    GlobalScope.launch(Dispatchers.Main) {
                        val userResult =
                            userRepository.loginWithEmail(req.email, req.password).await()
                        // A non-null result is posted and return@launch ends the coroutine, so
                        // "Success" is written only when the sign-in returned null.
                        userResult?.let { message.value = it; return@launch }
                        message.value = "Success"
                    }

                }, { error ->
                    Timber.d(error)
                    // Registration failures skip the sign-in entirely; the throwable is turned
                    // into display text here.
                    message.value = ResourceHelper.getErrorMessage(error)
                })
        )
    }

    /** Signs an existing account in; message is "Success" or the error message. */
    fun login(email: String, password: String) {
        GlobalScope.launch(Dispatchers.Main) {
            // await suspends the main-dispatched coroutine until sign-in finishes, and the elvis
            // operator turns a null result into "Success".
            message.value = userRepository.loginWithEmail(email, password).await() ?: "Success"
        }
    }

    data class RegisterRequest(
        val firstName: String,
        val lastName: String,
        val email: String,
        val password: String
    )

}
