/*
 * Shows one tab per session day, where each page is a SessionListFragment filtered to that day.
 * Every emission of the view model's sessions list installs a new pager adapter, reattaches the
 * tabs and jumps to the day nearest the current time. The search menu action opens a session
 * search in a separate overlay activity. Loading the screen is reported to analytics.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsManager
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.StringFormatter
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentUtils
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.Event5969.R
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

class SessionPagerFragment : Fragment() {

    private lateinit var viewModel: SessionPagerViewModel
    private val analytics: AnalyticsManager = ServiceLocator.getInstance().analytics

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this call, onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_tab_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.findViewById<TabLayout>(R.id.tabLayout).setBackgroundColor(ServiceLocator.getInstance().themeColor)

        view.findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_SCROLLABLE
        // Keeps up to three pages on each side of the current one alive, so nearby days are not
        // recreated while swiping.
        view.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 3

        viewModel = ViewModelProviders.of(this).get(SessionPagerViewModel::class.java)
        FragmentUtils.observe(viewModel.sessions, this) { items ->
            view.findViewById<ViewPager>(R.id.viewPager).adapter = SessionPagerAdapter(childFragmentManager, items)
            view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view.findViewById<ViewPager>(R.id.viewPager))
            view.findViewById<ViewPager>(R.id.viewPager).currentItem = findClosestDateIndex(items)
        }

        analytics.setCurrentScreen("SessionList")
        analytics.track(AnalyticsEventBuilder.builder().action("Load").category("SessionList").label("SessionList").build())
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.fragment_search_menu, menu)

        menu?.findItem(R.id.action_search)?.setOnActionExpandListener(SearchExpandListener())

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_search -> openSessionSearch()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun openSessionSearch() {
        val intent = Intent(activity, OverlayActivity::class.java)
        intent.putExtra("config", SessionListFragment.Config(useHeader = true))
        intent.putExtra("key_fragment_type", 6)
        startActivity(intent)
    }

    /**
     * Parses each label with the pattern below, which yields midnight of that day in the default
     * locale and time zone. It keeps the index with the smallest absolute distance from now, and
     * ties keep the earlier day. At 13:00 on a Tuesday, Tuesday's midnight is 13 hours away and
     * Wednesday's is 11, so Wednesday is picked. An empty list returns -1.
     */
    private fun findClosestDateIndex(items: List<SessionDateDisplay>): Int {
        var index = -1
        val currentTime = Date().time
        val fmt = SimpleDateFormat("EEEE, dd MMMM yyyy")
        var closest: Long = Long.MAX_VALUE
        items.forEachIndexed { i, item ->
            val sessionTime = fmt.parse(item.dateLabel).time
            val diff = abs(sessionTime - currentTime)
            if (diff < closest) {
                index = i
                closest = diff
            }
        }
        return index
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class SessionPagerAdapter(fm: FragmentManager, private val items: List<SessionDateDisplay>) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // FragmentPagerAdapter calls this only when it holds no fragment for the page's item
            // id. The new page is configured with the day's dayId.
            return SessionListFragment.newInstance(SessionListFragment.Config(false, false, day = items[position].dayId))
        }

        override fun getCount(): Int {
            return items.size
        }

        // Pages are kept under their day, so a page restored for a day never shows under another
        override fun getItemId(position: Int): Long {
            return items[position].dayId.toLong()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return StringFormatter.format(activity, items[position].dateLabel)
        }
    }

    // Keeps the search action view collapsed; the search opens in an overlay instead
    private class SearchExpandListener : MenuItem.OnActionExpandListener {

        override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
            return false
        }

        override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
            return false
        }
    }
}
