package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.StringProvider
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.utils.NetworkStatus
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.Event5969.R
import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.Toast
import java.io.IOException
import retrofit2.HttpException

/**
 * Texts, labels, login state and connectivity for screens and view models that have no context of
 * their own.
 */
object ResourceHelper {

    /** A user is logged in to the current event once it has a contact id. */
    fun isLoggedIn(): Boolean = LocalStorage.INSTANCE.currentEventUser.contactId != null

    /** The event's label with the given numeric id. */
    fun getLabel(id: Int): String = StringProvider.getInstance(A2zApplication.getInstance()).get(id)

    fun getString(id: Int): String = getLabel(id)

    /** A failed request reads as the generic network error; any other error as its own message. */
    fun getErrorMessage(error: Throwable): String =
            if (error is IOException || error is HttpException || error.message.isNullOrBlank())
                ServiceLocator.getInstance().appContext.getString(R.string.generic_network_error)
            else error.message!!

    fun isConnected(): Boolean = NetworkStatus.isNetworkAvailable()

    fun showNoConnection() {
        Toast.makeText(ServiceLocator.getInstance().appContext, R.string.no_connection, Toast.LENGTH_LONG).show()
    }

    fun getColor(colorRes: Int, context: Context): Int = ContextCompat.getColor(context, colorRes)
}
