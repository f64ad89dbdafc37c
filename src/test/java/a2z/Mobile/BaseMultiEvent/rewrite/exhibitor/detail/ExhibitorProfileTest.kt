/*
 * Exercises the exhibitor profile screen against the stub server, with event 5969 synced and a
 * user registered and logged in, all blocking, before each test. Tests open the activity by booth
 * id or with a Booth extra and wait until its booth has loaded. They then tap controls and check
 * three places: the user's sets in local storage, the toasts and labels on screen, and what the
 * server and the analytics tracker received. Server-side results arrive later, so they are polled.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.DataService
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Booth
import a2z.Mobile.BaseMultiEvent.rewrite.data.repository.RegistrationService
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User
import a2z.Mobile.Event5969.R
import a2z.stubs.server.EventServer
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.gms.analytics.GoogleAnalytics
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExhibitorProfileTest {
    private val server = EventServer.start(0).also { System.setProperty("a2z.server", it.baseUrl()) }
    private val app = RuntimeEnvironment.getApplication() as A2zApplication
    private val storage = LocalStorage.INSTANCE
    /**
     * The tracker is set on the application, so the screen's analytics hits can be read back
     * through sentHits.
     */
    private val tracker = GoogleAnalytics.getInstance(app).newTracker("UA-1").also { app.tracker = it }

    @Before
    fun syncedAndLoggedIn() {
        storage.currentEventId = 5969
        // A fresh User clears any marks or login left over from an earlier test before the sync.
        storage.setCurrentEvent(storage.currentEvent.copy(currentUser = User()))
        DataService.getInstance(app).syncEventData("5969", true).blockingFirst()
        RegistrationService.getInstance().register("Ann", "Lee", "ann@example.com", "secret").blockingFirst()
        runBlocking { UserRepository.INSTANCE.loginWithEmail("ann@example.com", "secret").await() }
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("a2z.server")
    }

    /**
     * Polls for up to ten seconds, idling the main looper between 10 ms sleeps so work posted back
     * from background threads gets run. On timeout it returns quietly, and the next assertion
     * fails instead.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun open(extra: Intent.() -> Unit): ExhibitorProfileActivity =
            Robolectric.buildActivity(ExhibitorProfileActivity::class.java, Intent(app, ExhibitorProfileActivity::class.java).apply(extra))
                    .setup().get().also { waitUntil { it.booth != null } }

    private fun ExhibitorProfileActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ExhibitorProfileActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Idling after the click runs the UI updates and toasts that the click posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun marks(list: List<com.google.gson.JsonObject>) = list.map { it["BoothID"].asInt }

    @Test
    fun openByBoothIdShowsTheBoothWithTheUsersStates() {
        // Marks booth 11 visited in storage before opening, so the Visited label must come from
        // the user's stored state.
        storage.setCurrentEvent(storage.currentEvent.run { copy(currentUser = currentUser.copy(visitedExhibitors = setOf(11))) })
        val profile = open { putExtra("boothid", 11) }
        assertEquals(listOf("Anchor Works", "Booth 101", "info@anchorworks.example", "Visited"),
                listOf(R.id.exhibitor_name, R.id.exhibitor_subtitle, R.id.company_email, R.id.visited_sv_label).map { profile.text(it) })
        assertEquals(false to true, profile.booth!!.isFavorite() to profile.booth!!.isVisited())
    }

    @Test
    fun theFabTurnsTheFavouriteOnAndOffAndReopeningKeepsIt() {
        val profile = open { putExtra("boothid", 11) }
        profile.click(R.id.fab_exhibitor_fav)
        assertEquals(setOf(11), storage.currentEventUser.favoritedExhibitors)
        assertEquals("Added to your favorites." to true, ShadowToast.getTextOfLatestToast() to profile.booth!!.isFavorite())
        // &ea is the event action field of the last recorded hit.
        assertEquals("ADDTOEXPOPLAN", tracker.sentHits.last()["&ea"])
        // The favourite and the analytics call reach the server in the background, so they are
        // awaited rather than read at once.
        waitUntil { server.favourites.isNotEmpty() && server.analytics.isNotEmpty() }
        assertEquals(listOf(11), marks(server.favourites))
        assertEquals("AddToExpoPlan", server.analytics.last()["Action"].asString)
        // A second activity for the same booth shows the stored favourite.
        assertEquals(true, open { putExtra("boothid", 11) }.booth!!.isFavorite())

        profile.click(R.id.fab_exhibitor_fav)
        assertEquals(emptySet<Int>(), storage.currentEventUser.favoritedExhibitors)
        assertEquals("Removed from your favorites." to false, ShadowToast.getTextOfLatestToast() to profile.booth!!.isFavorite())
        waitUntil { server.favourites.isEmpty() }
        assertEquals(emptyList<Int>(), marks(server.favourites))
    }

    @Test
    fun theVisitedActionsTurnVisitedOnAndOff() {
        val profile = open { putExtra("boothid", 11) }
        profile.click(R.id.visited_sv)
        assertEquals(setOf(11), storage.currentEventUser.visitedExhibitors)
        assertEquals(listOf("Marked as visited.", "Visited"), listOf(ShadowToast.getTextOfLatestToast(), profile.text(R.id.visited_sv_label)))
        waitUntil { server.visits.isNotEmpty() }
        assertEquals(listOf(11), marks(server.visits))

        // Marking and unmarking use two different views, visited_sv and visited_tb.
        profile.click(R.id.visited_tb)
        assertEquals(emptySet<Int>(), storage.currentEventUser.visitedExhibitors)
        assertEquals(listOf("No longer marked as visited.", "Mark visited"), listOf(ShadowToast.getTextOfLatestToast(), profile.text(R.id.visited_sv_label)))
        waitUntil { server.visits.isEmpty() }
        assertEquals(emptyList<Int>(), marks(server.visits))
    }

    @Test
    fun openByParcelableShowsTheBoothAsPassed() {
        storage.setCurrentEvent(storage.currentEvent.run { copy(currentUser = currentUser.copy(visitedExhibitors = setOf(12))) })
        // Spreading arrayOfNulls(27) into the call fills 27 positional arguments with null.
        val booth = Booth.Factory.create(12, "Bluewater Nets", null, 25, true, "Booth 7", null, null, null, null,
                *arrayOfNulls<Any>(27), true, null, null, null, false, null, null)
        val profile = open { putExtra("booth", booth) }
        assertEquals(booth, profile.booth)
        // Storage marks booth 12 visited, yet the label reads Mark visited, so the screen shows
        // the passed booth's own state as given.
        assertEquals(listOf("Bluewater Nets", "Booth 7", "Mark visited"),
                listOf(R.id.exhibitor_name, R.id.exhibitor_subtitle, R.id.visited_sv_label).map { profile.text(it) })
    }

    @Test
    fun theContactRowsAndMapItStartTheirScreens() {
        val profile = open { putExtra("boothid", 11) }
        profile.click(R.id.company_email)
        // nextStartedActivity removes each intent as it is read, so each click is checked against
        // its own intent.
        assertEquals("mailto:info@anchorworks.example", shadowOf(profile).nextStartedActivity.dataString)
        profile.click(R.id.company_phone)
        assertEquals(Intent.ACTION_DIAL to "tel:+1 555 0101", shadowOf(profile).nextStartedActivity.run { action to dataString })
        profile.click(R.id.map_it_tb)
        val map = shadowOf(profile).nextStartedActivity
        assertEquals("MapActivity" to 11, map.component!!.shortClassName.substringAfterLast('.') to map.getIntExtra("boothid", 0))
    }

    @Test
    fun loggedOutTheMarkStaysOnTheDeviceOnly() {
        runBlocking { UserRepository.INSTANCE.logout().await() }
        // Once logged out, the update reports false, yet the local set still gains 12 and nothing
        // reaches the server.
        assertEquals(false, runBlocking { UserRepository.INSTANCE.updateFavoritedExhibitor(12, true).await() })
        assertEquals(setOf(12), storage.currentEventUser.favoritedExhibitors)
        assertEquals(0, server.favourites.size)
    }
}
