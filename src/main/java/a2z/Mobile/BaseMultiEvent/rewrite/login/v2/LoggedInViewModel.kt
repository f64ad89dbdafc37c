/*
 * Shows the signed-in user's name and runs logout, publishing the result in loggedOut.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoggedInViewModel : ViewModel() {

    private val userRepository: UserRepository = ServiceLocator.getInstance().userRepository

    val contactName: MutableLiveData<String> = MutableLiveData<String>().apply {
        // Read once when the view model is made, so a later change of user is not picked up.
        value = userRepository.currentUser.let { "${it.firstName} ${it.lastName}" }
    }

    /** True once logged out, false when the logout did not reach the server. */
    val loggedOut: MutableLiveData<Boolean> = MutableLiveData()

    fun logout() {
        GlobalScope.launch(Dispatchers.Main) {
            // Runs on the main dispatcher, so value is set directly; GlobalScope keeps the call
            // running after the screen closes.
            loggedOut.value = userRepository.logout().await()
        }
    }
}
