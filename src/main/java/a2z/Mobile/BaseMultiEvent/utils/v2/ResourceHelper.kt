package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home.QrCodeGameHomeFragment
import a2z.Mobile.BaseMultiEvent.rewrite.buzz.list.BuzzListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.rewrite.data.config.StringProvider
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.list.exhibitor.ExhibitorListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.login.v2.LoggedInFragment
import a2z.Mobile.BaseMultiEvent.rewrite.login.v2.LoginFragment
import a2z.Mobile.BaseMultiEvent.rewrite.other.NativeContentFragment
import a2z.Mobile.BaseMultiEvent.rewrite.other.TextFragment
import a2z.Mobile.BaseMultiEvent.rewrite.other.WebviewFragment
import a2z.Mobile.BaseMultiEvent.rewrite.session.list.SessionListFragment
import a2z.Mobile.BaseMultiEvent.rewrite.session.list.SessionPagerFragment
import a2z.Mobile.BaseMultiEvent.rewrite.speaker.list.SpeakerListFragment
import a2z.Mobile.BaseMultiEvent.utils.NetworkStatus
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.Event5969.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.widget.Toast
import java.io.IOException
import java.lang.reflect.Modifier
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

    /** The app's own settings do not mark it private. */
    @JvmStatic
    fun isAppPublic(): Boolean = !AppConfig.getInstance().getBoolean("PrivateEvent")

    /**
     * The fragment a host shows for its key_fragment_type, with the intent's "config". Pages with
     * no screen of their own here show what they were opened with ([describePage]).
     */
    fun createFragment(type: Int, intent: Intent): Fragment {
        val config = intent.getSerializableExtra("config")
        return when (type) {
            0 -> if (isLoggedIn()) LoggedInFragment() else LoginFragment()
            1, 2 -> ExhibitorListFragment().apply { arguments = intent.extras }
            5 -> SessionPagerFragment()
            6 -> SessionListFragment.newInstance(config as SessionListFragment.Config)
            8 -> SpeakerListFragment()
            12 -> SessionListFragment.newInstance(SessionListFragment.Config(mySchedule = true))
            14 -> BuzzListFragment()
            15 -> WebviewFragment.newInstance(config as WebviewFragment.Config)
            16 -> QrCodeGameHomeFragment.newInstance()
            18 -> NativeContentFragment().apply { arguments = intent.extras }
            else -> TextFragment().apply { arguments = intent.extras }
        }
    }

    /**
     * What a page with no screen of its own here was opened with, in words: its title (the
     * navigation entry's name, else key_title), then one line per id, read from the config's
     * fields if it has one, else from the extras: productCategoryId 8 gives "Product category id 8",
     * "sessionid" 12 gives "Session id 12".
     */
    fun describePage(extras: Bundle?): String {
        val config = extras?.getSerializable("config")
        val values = config?.javaClass?.declaredFields?.filterNot { Modifier.isStatic(it.modifiers) }
                ?.associate { it.isAccessible = true; it.name to it.get(config) }
                ?: extras?.keySet()?.sorted()?.associate { it to extras.get(it) }.orEmpty()
        val ids = values.filter { it.key.endsWith("id", ignoreCase = true) && (it.value ?: "") != "" }.map { (name, value) ->
            "${name.dropLast(2).replace(Regex("[A-Z]")) { " " + it.value.lowercase() }} id $value".trim().replaceFirstChar { it.uppercase() }
        }
        val title = (extras?.getSerializable("navigation") as Navigation?)?.Name() ?: extras?.getString("key_title")
        return (listOfNotNull(title) + ids).joinToString("\n")
    }

    fun getColor(colorRes: Int, context: Context): Int = ContextCompat.getColor(context, colorRes)
}
