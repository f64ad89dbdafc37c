/*
 * Drives the booth game's home, scanner and profile screens under Robolectric against a stub event
 * server. Before each test, two game booths are written into the current event's local database.
 * Every test first sets who is signed in by rewriting the current user in the shared
 * LocalStorage.INSTANCE. It then builds activities and feeds the scanner JSON codes. Because
 * replies arrive asynchronously, the test waits by advancing the main looper's clock while real
 * time passes. The server's recorded users and scans then decide the home grid's checked marks and
 * the profile's points and leaderboard.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.model.BoothQrCode
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home.QrCodeGameHomeActivity
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.profile.PlayerViewHolder
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.profile.QrCodeGameProfileActivity
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner.FailFragment
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner.QrCodeGameScannerActivity
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner.ScannerFragment
import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner.SuccessFragment
import a2z.Mobile.BaseMultiEvent.rewrite.data.database.AppDataSource
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User
import a2z.Mobile.BaseMultiEvent.utils.Md5Hasher
import a2z.Mobile.Event5969.R
import a2z.stubs.server.EventServer
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.squareup.picasso.Picasso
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QrCodeGameScreensTest {
    /**
     * The stub listens on a free port, and its URL is published through the "a2z.server" property
     * before any screen is built.
     */
    private val server = EventServer.start(0).also { System.setProperty("a2z.server", it.baseUrl()) }
    private val storage = LocalStorage.INSTANCE

    @Before
    fun booths() {
        // Picasso keeps the first application's instance, whose loads earlier tests cut off: this application's own one serves
        val picasso = A2zApplication::class.java.getDeclaredField("picasso").apply { isAccessible = true }.get(RuntimeEnvironment.getApplication())
        // The singleton field is static, so the receiver passed to set is null. The value is the
        // application's private picasso field, read by reflection.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, picasso)
        // The database is looked up by the current event id, so the booth rows land where the game
        // screens for that event read them.
        val db = AppDataSource.getInstance(RuntimeEnvironment.getApplication()).getDatabase("${storage.currentEventId}")
        // INSERT OR REPLACE lets every test rerun this on a database other tests may have used.
        // Both booths are flagged as part of the game: booth 11 gives 10 points per scan and booth
        // 12 gives 25. The two placeholders bind to the image URLs in order.
        db.executeAndTrigger("Booth", "INSERT OR REPLACE INTO Booth (BoothID, ExhibitorName, ImageName, PointsPerScan, IsPartOfGamification) VALUES (11, 'Anchor Works', ?, 10, 1), (12, 'Bluewater Nets', ?, 25, 1)",
                "https://images.example/booths/anchor.png", "https://images.example/booths/bluewater.png")
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("a2z.server")
    }

    /**
     * Copies the current event with only currentUser replaced and stores it back under the same
     * id. Passing null as the contact id leaves the user signed out.
     */
    private fun logIn(contactId: Int?) =
            storage.setEvent(storage.currentEventId, storage.currentEvent.copy(currentUser = User(contactId, "Ann", "Lee")))

    /**
     * Builds the user record the stub server hands back for a contact id.
     */
    private fun user(first: String, last: String) = JsonObject().apply { addProperty("FirstName", first); addProperty("LastName", last) }

    /**
     * A valid code is Gson JSON of BoothQrCode whose checksum is the MD5 hex of the booth id
     * followed by the fixed salt text. For booth 11, that means hashing "11" plus the salt.
     * Passing any other checksum makes a code the scanner rejects.
     */
    private fun code(boothId: Int, checksum: String = Md5Hasher.md5Hex("${boothId}CHECKSUM_SALT_PLACEHOLDER")) =
            Gson().toJson(BoothQrCode(boothId, checksum))

    /** Waits with the clock running (Picasso hands out loaded images in batches 200 ms apart). */
    private fun waitFor(condition: () -> Boolean) {
        // Gives up after five seconds of real time, and the final assertion then fails the test.
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // Moving the looper clock forward by 10 ms runs delayed main-thread work, such as
            // Picasso's batches every 200 ms. The sleep gives background threads real time to
            // finish network calls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** A new scanner screen for each scan, as the home opens it; returns the screen it ends on. */
    private fun scan(code: String): QrCodeGameScannerActivity {
        // setup takes the activity through create, start and resume, which is what lets it accept
        // a scan right away.
        val scanner = Robolectric.buildActivity(QrCodeGameScannerActivity::class.java).setup().get()
        scanner.onQrCodeScanned(code)
        // The check-in reply arrives asynchronously, so the scan counts as handled only once the
        // fragment swapped into fragmentHolder has resumed.
        waitFor { scanner.supportFragmentManager.findFragmentById(R.id.fragmentHolder)?.isResumed == true }
        return scanner
    }

    private fun shown(scanner: QrCodeGameScannerActivity) = scanner.supportFragmentManager.findFragmentById(R.id.fragmentHolder)

    /**
     * Inflates a fresh row for each adapter position and reads whether the checked overlay is
     * visible, so the list follows the adapter's booth order.
     */
    private fun checkedRows(home: Activity): List<Boolean> {
        val grid = home.findViewById<GridView>(R.id.qr_code_game_home_f_booths_list)
        return (0 until grid.adapter.count).map {
            grid.adapter.getView(it, null, grid).findViewById<View>(R.id.qr_code_game_home_f_booth_logo_checked).visibility == View.VISIBLE
        }
    }

    @Test
    fun loggedOutHomeListsBoothsWithTheirLogosAndOffersLogin() {
        // Signed out: the test expects the welcome greeting, no scan button and no booth marked as
        // checked.
        logIn(null)
        val home = Robolectric.buildActivity(QrCodeGameHomeActivity::class.java).setup().get()
        assertEquals("Booth Game", home.supportActionBar!!.title)
        assertEquals(home.getString(R.string.qrcode_game__home__weilcome_title), text(home, R.id.qr_code_game_home_f_greeting))
        assertEquals(View.GONE, home.findViewById<View>(R.id.qr_code_game_home_f_scan_btn).visibility)
        // There are two rows because setUp inserted exactly two game booths.
        assertEquals(listOf(false, false), checkedRows(home))

        val grid = home.findViewById<GridView>(R.id.qr_code_game_home_f_booths_list)
        val logos = (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid).findViewById<ImageView>(R.id.qr_code_game_home_f_booth_logo) }
        // Waits until every logo holds a bitmap delivered by Picasso and is visible.
        waitFor { logos.all { it.drawable is BitmapDrawable && it.visibility == View.VISIBLE } }
        grid.adapter.getView(0, null, grid).performClick()
        // Tapping a booth while signed out starts nothing.
        assertNull("the scanner opens only when logged in", shadowOf(home).nextStartedActivity)
        home.findViewById<View>(R.id.qr_code_game_home_f_login_btn).performClick()
        // The login button starts a screen with fragment type 0.
        assertEquals(0, shadowOf(home).nextStartedActivity.getIntExtra("key_fragment_type", -1))
    }

    @Test
    fun scansShowSuccessOrFailThenHomeAndProfileShowTheServersScores() {
        logIn(41)
        // Users on the stub server are keyed by contact id.
        server.users[41] = user("Ann", "Lee")
        server.users[42] = user("Bob", "Ray")
        // A recorded successful scan of booth 12 by user 42 gives the leaderboard a second player
        // before user 41 scans anything.
        server.scans += JsonObject().apply {
            addProperty("externalEventId", 5969); addProperty("userId", 42); addProperty("boothId", 12); addProperty("status", "Success")
        }

        // Each scan gets a new scanner activity. The second scan of booth 11 still shows the
        // success screen, and each continue tap finishes the scanner.
        for ((booth, title) in listOf(11 to "Anchor Works", 11 to "Anchor Works", 12 to "Bluewater Nets")) {
            val scanner = scan(code(booth))
            assertTrue(shown(scanner) is SuccessFragment)
            assertEquals(title, text(scanner, R.id.qr_code_game_success_f_success_booth_name))
            scanner.findViewById<View>(R.id.qr_code_game_success_f_success_continue_btn).performClick()
            assertTrue(scanner.isFinishing)
        }
        // A checksum that does not match the booth id lands on FailFragment.
        val failed = scan(code(11, "0".repeat(32)))
        assertTrue(shown(failed) is FailFragment)
        failed.findViewById<View>(R.id.qr_code_game_success_f_fail_again_btn).performClick()
        // Running the looper executes the fragment change queued by the retry button, which brings
        // back ScannerFragment with its prompt.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(failed) is ScannerFragment)
        assertEquals("Place a booth's QR code inside the frame to scan it", text(failed, R.id.zxing_status_view))

        val home = Robolectric.buildActivity(QrCodeGameHomeActivity::class.java).setup().get()
        // Both booths become checked once the home loads user 41's check-ins for booths 11 and 12.
        waitFor { checkedRows(home) == listOf(true, true) }
        // Once a user is signed in, the greeting switches from the welcome title to the sponsors
        // title.
        assertEquals(home.getString(R.string.qrcode_game__home__sponsors_title), text(home, R.id.qr_code_game_home_f_greeting))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.qr_code_game_home_f_scan_btn).visibility)

        val profile = Robolectric.buildActivity(QrCodeGameProfileActivity::class.java).setup().get()
        // 35 is 10 from booth 11, counted once despite two scans, plus 25 from booth 12.
        waitFor { text(profile, R.id.qr_code_game_profile_f_points_value) == "35" }
        assertEquals("Ann Lee", text(profile, R.id.qr_code_game_profile_f_full_name))
        val leaders = profile.findViewById<RecyclerView>(R.id.qr_code_game_profile_leaders_list)
        // The RecyclerView has had no layout pass, so a holder is created and bound by hand for
        // each position.
        val names = (0 until leaders.adapter!!.itemCount).map { position ->
            val holder = leaders.adapter!!.createViewHolder(leaders, 0) as PlayerViewHolder
            leaders.adapter!!.bindViewHolder(holder, position)
            holder.itemView.findViewById<TextView>(R.id.qr_code_game_home_f_chart_item_full_name).text.toString()
        }
        // User 41 with 35 points comes before user 42 with 25.
        assertEquals(listOf("Ann Lee", "Bob Ray"), names)
    }

    @Test
    fun aReplyAfterTheScannerWasLeftShowsOnReturn() {
        logIn(41)
        server.users[41] = user("Ann", "Lee")
        // The controller is kept so the test can drive the activity's lifecycle itself.
        val controller = Robolectric.buildActivity(QrCodeGameScannerActivity::class.java).setup()
        controller.get().onQrCodeScanned(code(12))
        val deadline = System.currentTimeMillis() + 5000
        // Spins until something is queued on the main looper, so the pause below happens after the
        // reply was posted but before it has run.
        while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < deadline) Thread.sleep(10)
        // State is saved and the activity stopped before the queued reply runs. The idle on the
        // next line then delivers the reply while the screen is in the background.
        controller.pause().saveInstanceState(Bundle()).stop()
        shadowOf(Looper.getMainLooper()).idle()
        // When the activity comes back, the result delivered while it was stopped must appear as
        // the success screen for booth 12.
        controller.restart().resume()
        waitFor { shown(controller.get()) is SuccessFragment }
        assertEquals("Bluewater Nets", text(controller.get(), R.id.qr_code_game_success_f_success_booth_name))
    }

    @Test
    fun deniedCameraClosesTheScanner() {
        logIn(41)
        val scanner = Robolectric.buildActivity(QrCodeGameScannerActivity::class.java).setup().get()
        // Building the scanner requests exactly one permission, the camera.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(scanner).lastRequestedPermission.requestedPermissions.toList())
        // Reporting a denial for that request finishes the activity.
        scanner.onRequestPermissionsResult(0, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(scanner.isFinishing)
    }
}
