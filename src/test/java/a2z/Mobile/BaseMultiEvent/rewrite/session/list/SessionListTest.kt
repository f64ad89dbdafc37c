/*
 * Tests the session list's view model and fragments against a local EventServer, after a sync into
 * event 5969's database. Each test either edits the database or server state, or signs user 1 in.
 * It then loads a SessionListViewModel, or adds a fragment, and polls the main looper until the
 * asynchronous result arrives. The tests cover display modes, search, date headers, starring, the
 * merged My Schedule list, and the day pager's tabs and state restore.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.DataService
import a2z.Mobile.BaseMultiEvent.rewrite.data.database.AppDataSource
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.User
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.Event5969.R
import a2z.stubs.server.EventServer
import android.os.Bundle
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SessionListTest {
    /**
     * Port 0 takes any free port; the base URL is published under `a2z.server` for the whole test
     * and cleared in tearDown.
     */
    private val server = EventServer.start(0).also { System.setProperty("a2z.server", it.baseUrl()) }
    private val app = RuntimeEnvironment.getApplication()
    private val storage = LocalStorage.INSTANCE

    @Before
    fun setUp() {
        // Blocks until the sync's first emission, so the session tables are filled before any test
        // reads them.
        DataService.getInstance(app).syncEventData("5969", true).blockingFirst()
        // LocalStorage.INSTANCE is shared across tests, so a user set by signIn in an earlier test
        // is replaced here.
        storage.setCurrentEvent(storage.currentEvent.copy(currentUser = User()))
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("a2z.server")
    }

    /**
     * Runs posted main-thread work on each pass for up to 10 seconds. A timeout returns quietly
     * and leaves the next assertion to fail.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * The default waits for the first non-empty list. A condition that never holds costs the full
     * 10 seconds.
     */
    private fun load(config: SessionListFragment.Config, done: (List<SessionListDisplay>) -> Boolean = { it.isNotEmpty() }) =
            SessionListViewModel().apply {
                applyConfig(config)
                waitUntil { done(uiState.value.items) }
            }

    /**
     * Flattens each row to its id and its children's ids, for example 201 to [202].
     */
    private fun rows(vm: SessionListViewModel) = vm.uiState.value.items.map { it.id to it.children.map { c -> c.id } }

    /** Signs user 1 in on the server (session "s1") and in the app. */
    private fun signIn() {
        server.users[1] = JsonObject()
        server.userSessions["s1"] = 1
        // `commit()` writes at once, so the session id is readable before the next request starts.
        ServiceLocator.getInstance().sharedPreferences.edit().putString("session_id", "s1").commit()
        storage.setCurrentEvent(storage.currentEvent.copy(currentUser = User(1)))
    }

    @Test
    fun displayModesFlattenAParentWithItsChild() {
        val noHeaders = SessionListFragment.Config(showDateHeaders = false)
        // In the synced data, 201 is the parent of 202 and 203 stands alone. Collapsed and
        // expanded give the same rows and differ only in the `expanded` flag. Individually makes
        // 202 a row of its own, and parentOnly drops it.
        val expected = mapOf(
                "parentChildCollapsed" to listOf(201 to listOf(202), 203 to listOf()),
                "parentChildExpanded" to listOf(201 to listOf(202), 203 to listOf()),
                "parentChildIndividually" to listOf(201 to listOf(), 202 to listOf(), 203 to listOf<Int>()),
                "parentOnly" to listOf(201 to listOf(), 203 to listOf()))
        expected.forEach { (mode, rows) ->
            AppDataSource.getInstance(app).getDatabase("5969").execute("UPDATE Setting SET Value = ? WHERE Name = 'SessionListDisplay'", mode)
            val vm = load(noHeaders)
            assertEquals(mode, rows, rows(vm))
            assertEquals(mode, mode == "parentChildExpanded", vm.uiState.value.expanded)
        }
    }

    @Test
    fun searchKeepsAParentWhoseChildMatchesAndMissingFieldsAreNoText() {
        // The query arrives once in lower case through the config and once in upper case through
        // setSearchText. A match in child 202 keeps parent 201 with only that child.
        assertEquals(listOf(201 to listOf(202)), rows(load(SessionListFragment.Config(false, false, query = "q&a"))))
        val vm = load(SessionListFragment.Config(showDateHeaders = false)).apply { setSearchText("Q&A") }
        assertEquals(listOf(201 to listOf(202)), rows(vm))
        // If a missing field were rendered as the word "null", this search would match it.
        vm.setSearchText("null")
        assertEquals("a missing description is no text", emptyList<Any>(), rows(vm))
    }

    @Test
    fun dateHeadersOnePerDay() {
        val items = load(SessionListFragment.Config()).uiState.value.items
        // A -1 id marks a date header; the synced sessions fall on two days, 201 on one and 203 on
        // the next.
        assertEquals(listOf(-1, 201, -1, 203), items.map { it.id })
        assertTrue(items[0].title!!.contains("June 10") && items[2].title!!.contains("June 11"))
    }

    @Test
    fun starringUpdatesTheRowAtOnceAndTheServer() {
        signIn()
        server.itineraries.add(JsonParser.parseString("{ContactId: 1, SessionID: 202}").asJsonObject)
        val vm = load(SessionListFragment.Config(showDateHeaders = false))
        // The list's own itinerary fetch lands before the tap, else its older reply replaces the star
        waitUntil { storage.currentEventUser.itinerarySessionIds.isNotEmpty() }
        // The star is checked right after the tap, without idling, so the row must change before
        // the server answers.
        vm.toggleItinerary(vm.uiState.value.items.first { it.id == 203 })
        assertTrue(vm.uiState.value.items.first { it.id == 203 }.isFavorite)
        waitUntil { vm.events.value != null }

        assertEquals(ShowMessage("Added to your schedule"), vm.events.value)
        // The new entry is appended after the seeded 202, and the local set then holds both.
        assertEquals(listOf(1 to 202, 1 to 203), server.itineraries.map { it["ContactId"].asInt to it["SessionID"].asInt })
        assertEquals(setOf(202, 203), storage.currentEventUser.itinerarySessionIds)
    }

    @Test
    fun rowsExpandTheirChildrenAndAChildsStarReachesTheServer() {
        signIn()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, SessionListFragment.newInstance(SessionListFragment.Config(showDateHeaders = false))).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Two rows, the parent and the standalone session; the child sits inside the parent's
        // childHolder.
        waitUntil { list.childCount == 2 }
        val children = list.getChildAt(0).findViewById<LinearLayout>(R.id.childHolder)
        assertEquals(View.GONE, children.visibility)
        list.getChildAt(0).findViewById<View>(R.id.childExpanderBtn).performClick()
        assertEquals(View.VISIBLE, children.visibility)

        // Stars the first child, 202. No itinerary is seeded here, so the server must end up with
        // 202 alone.
        children.getChildAt(0).findViewById<View>(R.id.favoriteBtn).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Added to your schedule", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(202), server.itineraries.map { it["SessionID"].asInt })
    }

    @Test
    fun myScheduleKeepsAppointmentsAndItinerarySessionsOnly() {
        signIn()
        server.itineraries.add(JsonParser.parseString("{ContactId: 1, SessionID: 202}").asJsonObject)
        server.appointments.clear()
        // Pairs are (ID, Status). Appointments 7 and 8 are sent by user 1 and 9 by user 2, and all
        // go to user 2. Only 7 is kept: 8 differs by its status 3 and 9 by its sender.
        listOf(7 to 1, 8 to 3, 9 to 1).forEach { (id, status) ->
            server.appointments.add(JsonParser.parseString("{ID: $id, Date: 'Wednesday, 10 June 2026', StartTime: '8:00 AM'," +
                    " EndTime: '8:30 AM', Title: 'Meet $id', SenderID: ${if (id == 9) 2 else 1}, RecipientID: 2, Status: $status," +
                    " TableType: 'Appointment'}").asJsonObject)
        }
        // This waits until a row has children, not just for the first non-empty list, so the
        // itinerary has been merged in.
        val vm = load(SessionListFragment.Config(showDateHeaders = false, mySchedule = true)) { items -> items.any { it.children.isNotEmpty() } }

        // The appointment row has id -1 and carries its ID as groupId; the session row is the
        // reverse.
        assertEquals(listOf(7 to -1, -1 to 201), vm.uiState.value.items.map { it.groupId to it.id })
        assertEquals(listOf(202), vm.uiState.value.items[1].children.map { it.id })
    }

    /** One session a day, on today's date plus each offset; DateID counts the days from 1. */
    private fun sessionDays(vararg offsets: Int) {
        val db = AppDataSource.getInstance(app).getDatabase("5969")
        // Clears every session first, so only the inserted days exist.
        db.delete("Session", null)
        val day = SimpleDateFormat("EEEE, dd MMMM yyyy")
        // `sessionDays(-2, 0, 3)` inserts session 1 two days ago, session 2 today and session 3 in
        // three days, each with DateID equal to its SessionID. 86_400_000 ms is one day.
        offsets.forEachIndexed { i, offset ->
            db.executeAndTrigger("Session", "INSERT INTO Session (SessionID, ParentSessionID, Title, DateID, Date, StartTime, EndTime)" +
                    " VALUES (?, 0, 'S', ?, ?, '9:00 AM', '10:00 AM')", i + 1, i + 1, day.format(Date(System.currentTimeMillis() + offset * 86_400_000L)))
        }
    }

    @Test
    fun pagerShowsOneTabPerDayAndOpensOnTheClosest() {
        sessionDays(-2, 0, 3)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().start().resume().get()
        val fragment = SessionPagerFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter != null }

        assertEquals(3, pager.adapter!!.count)
        // Of the days -2, 0 and +3, today is closest, so the pager opens on index 1.
        assertEquals(1, pager.currentItem)
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_search))
        val search = shadowOf(activity).nextStartedActivity
        // The search menu item starts a screen of fragment type 6, whose config turns the header
        // on.
        assertEquals(6, search.getIntExtra("key_fragment_type", 0))
        assertTrue((search.getSerializableExtra("config") as SessionListFragment.Config).useHeader)
    }

    @Test
    fun pagesRestoredAfterTheDaysChangedKeepTheirOwnDay() {
        sessionDays(-2, 0, 3)
        val first = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        first.get().supportFragmentManager.beginTransaction().add(android.R.id.content, SessionPagerFragment()).commitNow()
        waitUntil { first.get().findViewById<ViewPager>(R.id.viewPager).adapter != null }
        val state = Bundle()
        // The saved bundle holds the pager with three days and is replayed into a new activity
        // below.
        first.pause().saveInstanceState(state).stop()
        // Removing day 1 leaves two days. FragmentPagerAdapter finds restored fragments by item
        // id, which defaults to the position, so a page could come back holding the day that used
        // to sit at its position.
        AppDataSource.getInstance(app).getDatabase("5969").delete("Session", "DateID = 1")

        val pager = Robolectric.buildActivity(AppCompatActivity::class.java).setup(state).get().findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter != null }
        val adapter = pager.adapter as FragmentPagerAdapter
        // instantiateItem has to sit between startUpdate and finishUpdate, which commits the
        // adapter's fragment transaction.
        adapter.startUpdate(pager)
        val days = (0 until adapter.count).map {
            ((adapter.instantiateItem(pager, it) as Fragment).arguments!!.getSerializable("config") as SessionListFragment.Config).day
        }
        adapter.finishUpdate(pager)
        // Each page's arguments must name its own day, 2 and 3, not the days that once sat at
        // positions 0 and 1.
        assertEquals(listOf(2, 3), days)
    }
}
