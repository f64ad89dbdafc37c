/*
 * Walks the sign-up, logout and sign-in flow through the real screens against the stub server,
 * starting from a logged-out user. The long test starts at the launcher: the splash screen opens
 * the QR code game home, whose login button opens an overlay where registering shows the user's
 * name. The drawer's Login entry then opens a screen for logging out and signing in again. Along
 * the way the test checks layout by measuring windows at 480x800, and checks server users and
 * sessions after each step. Two shorter tests drive registration through the view model and the
 * logged-in fragment alone.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.components.TextInputComponent
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home.QrCodeGameHomeActivity
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User
import a2z.Mobile.BaseMultiEvent.rewrite.meta.splash.SplashActivity2
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.Event5969.R
import a2z.stubs.server.EventServer
import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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

    /**
     * This wait asserts at the end, so a condition that never becomes true fails right here.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /**
     * Registers through the view model and returns the message it posts, waiting until one is set.
     */
    private fun register(email: String): String? = RegisterViewModel().run {
        register(RegisterViewModel.RegisterRequest("Ann", "Lee", email, "secret"))
        waitUntil { message.value != null }
        message.value
    }

    @Suppress("UNCHECKED_CAST")
    private fun next(from: Activity) = shadowOf(from).nextStartedActivity.let {
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup()
    }

    /** The view's top and bottom in a 480x800 window. */
    private fun Activity.span(id: Int): Pair<Int, Int> {
        window.decorView.run {
            // An exact 480x800 measure and layout gives every view a position that can be
            // compared, with no real screen.
            measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            layout(0, 0, 480, 800)
        }
        val view = findViewById<View>(id)
        val xy = IntArray(2).also { view.getLocationInWindow(it) }
        // Returns the view's top and bottom y in window coordinates.
        return xy[1] to xy[1] + view.height
    }

    /** At least 48dp high, as the app's other buttons (density 1 here). */
    private fun Activity.buttonIsWhole(id: Int) = span(id).let { (top, bottom) -> assertTrue(bottom - top >= 48) }

    private fun Activity.type(id: Int, text: String) {
        findViewById<TextInputComponent>(id).text = text
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun fromTheLauncherANewUserRegistersLogsOutAndSignsInAgain() {
        val splash = Robolectric.buildActivity(SplashActivity2::class.java).setup().get()
        waitUntil { splash.isFinishing }
        val home = next(splash)
        assertTrue(home.get() is QrCodeGameHomeActivity)
        // A bottom of at most 800 means the button lies inside the window rather than below its
        // edge.
        assertTrue(home.get().span(R.id.qr_code_game_home_f_login_btn).second <= 800)
        home.get().tap(R.id.qr_code_game_home_f_login_btn)
        val overlay = next(home.get()).get() as OverlayActivity
        // Pausing and stopping home mimics it going behind the overlay; home is restarted and
        // resumed after the overlay finishes.
        home.pause().stop()

        listOf(R.id.registerBtn, R.id.signInBtn).forEach { overlay.buttonIsWhole(it) }
        overlay.type(R.id.lastName, "Lee")
        overlay.type(R.id.email, "ann@example.com")
        overlay.type(R.id.password, "secret")
        // First name is still empty, so registering must stop at validation. The error shows on
        // that field's inner TextInputLayout, and the server gains no user.
        overlay.tap(R.id.registerBtn)
        assertEquals("This field is required.", overlay.findViewById<View>(R.id.firstName).findViewById<TextInputLayout>(R.id.tip).error)
        assertEquals(0, server.users.size)
        overlay.type(R.id.firstName, "Ann")
        overlay.tap(R.id.registerBtn)
        waitUntil { overlay.findViewById<TextView>(R.id.contactName) != null }
        assertEquals("Ann Lee", overlay.findViewById<TextView>(R.id.contactName).text.toString())
        // The stored contact id must be the key of the single user the server now holds.
        assertEquals(server.users.keys.single(), storage.currentEventUser.contactId)

        overlay.finish()
        home.restart().resume()
        waitUntil { home.get().findViewById<View>(R.id.qr_code_game_home_f_scan_btn).visibility == View.VISIBLE }
        assertTrue(home.get().span(R.id.qr_code_game_home_f_scan_btn).second <= 800)

        fun openLogin(): FragmentDrawerActivity {
            val list = home.get().findViewById<ListView>(R.id.drawer_list)
            // Finds the drawer row whose item is the string Login and clicks it; first() throws if
            // there is no such row.
            list.performItemClick(null, (0 until list.count).first { list.getItemAtPosition(it) == "Login" }, 0)
            return next(home.get()).get() as FragmentDrawerActivity
        }
        val loggedIn = openLogin()
        // A name top at or below the toolbar's bottom means the toolbar does not cover it.
        assertTrue(loggedIn.span(R.id.contactName).first >= loggedIn.span(R.id.toolbar).second)
        loggedIn.buttonIsWhole(R.id.logoutBtn)
        loggedIn.tap(R.id.logoutBtn)
        waitUntil { storage.currentEventUser.contactId == null && ShadowToast.getTextOfLatestToast() != null }
        assertEquals("You have been logged out.", ShadowToast.getTextOfLatestToast())
        // Logging out also ends the session on the server.
        assertEquals(emptyMap<String, Int>(), server.userSessions)

        val login = openLogin()
        assertTrue(login.span(R.id.firstName).first >= login.span(R.id.toolbar).second)
        login.type(R.id.email, "ann@example.com")
        login.type(R.id.password, "wrong")
        login.tap(R.id.signInBtn)
        // A wrong password only shows a toast and leaves the user logged out.
        waitUntil { ShadowToast.getTextOfLatestToast() == "The e-mail address or password is not correct." }
        assertNull(storage.currentEventUser.contactId)
        login.type(R.id.password, "secret")
        login.tap(R.id.signInBtn)
        waitUntil { login.findViewById<TextView>(R.id.contactName) != null }
        assertEquals("Ann Lee", login.findViewById<TextView>(R.id.contactName).text.toString())
        // Signing in again creates exactly one server session.
        assertEquals(1, server.userSessions.size)
    }

    @Test
    fun aTakenEmailIsRefused() {
        register("ann@example.com")
        // The second address differs only in letter case and is still refused, leaving one user.
        assertEquals("This e-mail address is already registered.", register("ANN@example.com"))
        assertEquals(1, server.users.size)
    }

    @Test
    fun offlineTheLoggedInScreenShowsNoConnection() {
        // Registering logs the user in and creates one server session.
        register("ann@example.com")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Hosts the logged-in fragment alone in a bare activity; commitNow adds it at once so its
        // views can be tapped.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, LoggedInFragment()).commitNow()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        activity.tap(R.id.logoutBtn)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast())
        // The session count stays at 1, so no logout reached the server.
        assertEquals(1, server.userSessions.size)
    }
}
