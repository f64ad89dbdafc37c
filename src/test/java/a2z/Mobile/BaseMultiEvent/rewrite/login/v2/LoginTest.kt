package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.repository.RegistrationService
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User
import a2z.Mobile.Event5969.R
import a2z.stubs.server.EventServer
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val server = EventServer.start(0).also { System.setProperty("a2z.server", it.baseUrl()) }
    private val storage = LocalStorage.INSTANCE

    @Before
    fun loggedOut() = storage.setCurrentEvent(storage.currentEvent.copy(currentUser = User()))

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("a2z.server")
    }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun register(email: String): String? = RegisterViewModel().run {
        register(RegisterViewModel.RegisterRequest("Ann", "Lee", email, "secret"))
        waitUntil { message.value != null }
        message.value
    }

    @Test
    fun registerSignsTheNewUserIn() {
        assertEquals("Success", register("ann@example.com"))
        val user = storage.currentEventUser
        assertEquals(server.users.keys.single(), user.contactId)
        assertEquals("Ann" to "Lee", user.firstName to user.lastName)
    }

    @Test
    fun aTakenEmailIsRefused() {
        register("ann@example.com")
        assertEquals("This e-mail address is already registered.", register("ANN@example.com"))
        assertEquals(1, server.users.size)
    }

    @Test
    fun aWrongPasswordIsRefused() {
        RegistrationService.getInstance().register("Ann", "Lee", "ann@example.com", "secret").blockingFirst()
        val result = runBlocking { UserRepository.INSTANCE.loginWithEmail("ann@example.com", "wrong").await() }
        assertEquals("The e-mail address or password is not correct.", result)
        assertNull(storage.currentEventUser.contactId)
    }

    private fun loggedInScreen(): TextView {
        register("ann@example.com")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, LoggedInFragment()).commitNow()
        assertEquals("Ann Lee", activity.findViewById<TextView>(R.id.contactName).text.toString())
        return activity.findViewById(R.id.logoutBtn)
    }

    @Test
    fun theLoggedInScreenLogsOut() {
        loggedInScreen().performClick()
        waitUntil { storage.currentEventUser.contactId == null && ShadowToast.getTextOfLatestToast() != null }
        assertNull(storage.currentEventUser.contactId)
        assertEquals("You have been logged out.", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyMap<String, Int>(), server.userSessions)
    }

    @Test
    fun offlineTheLoggedInScreenShowsNoConnection() {
        val logout = loggedInScreen()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        logout.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast())
        assertEquals(1, server.userSessions.size)
    }
}
