/*
 * Tests the speaker list fragment against a local EventServer. It waits for the adapter to fill
 * and lays the list out so that rows exist as child views. It then types a search into the
 * fragment's own options menu and checks the debounced filter. Last, it taps a row and checks the
 * profile intent it starts.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.speaker.list

import a2z.Mobile.Event5969.R
import a2z.stubs.server.EventServer
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SpeakerListFragmentTest {
    /**
     * Port 0 takes any free port; tearDown stops the server and clears the property.
     */
    private val server = EventServer.start(0).also { System.setProperty("a2z.server", it.baseUrl()) }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("a2z.server")
    }

    /**
     * Reads only the row views that are attached, so the list must be measured and laid out first.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(android.R.id.text1).text.toString()
    }

    @Test
    fun listsTheServersSpeakersFiltersByNameAndOpensTheProfile() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = SpeakerListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val end = System.currentTimeMillis() + 10_000
        // Polls up to 10 seconds, running main-thread work on each pass, until the server's
        // speakers reach the adapter.
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A RecyclerView creates no children until it is laid out; 480 by 800 leaves room for
        // every row.
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        assertEquals(listOf("Ada Marsh", "Ben Tide"), names(list))

        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
        val menu = PopupMenu(activity, View(activity)).menu
        fragment.onCreateOptionsMenu(menu, activity.menuInflater)
        (menu.findItem(R.id.action_search).actionView as SearchView).setQuery("tide", false)
        // The filter waits 500 ms after the last keystroke: at 499 ms both speakers remain, and 1
        // ms more applies it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertEquals(2, list.adapter!!.itemCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        assertEquals(listOf("Ben Tide"), names(list))

        list.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("a2z.Mobile.BaseMultiEvent.rewrite.speaker.detail.SpeakerProfileActivity", started.component!!.className)
        // 302 is the id the server gives Ben Tide, the only row left after the filter.
        assertEquals(302, started.getIntExtra("speakerid", 0))
    }
}
