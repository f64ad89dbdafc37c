/*
 * Shows the event's speakers in a scrolling list, narrows that list from a search box in the
 * toolbar, and opens a speaker's profile when one is tapped. onCreateView fetches the view model
 * and asks for an options menu. onViewCreated then wires the RecyclerView to the shared adapter,
 * feeds each speakers update into it and logs the screen load to both analytics services. Query
 * text reaches adapter.filter through the debouncer, and taps come back through onItemClick
 * because the fragment is the adapter's listener.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.speaker.list

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsLogger
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsManager
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.Speaker
import a2z.Mobile.BaseMultiEvent.rewrite.speaker.detail.SpeakerProfileActivity
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.Debouncer
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentUtils
import a2z.Mobile.BaseMultiEvent.utils.v2.Listener
import a2z.Mobile.Event5969.R

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

class SpeakerListFragment : Fragment(), Listener<Speaker>, SearchView.OnQueryTextListener {

    /**
     * Assigned in onCreateView and read in onViewCreated, so it relies on the fragment lifecycle
     * running those two in that order.
     */
    private lateinit var viewModel: SpeakerListViewModel
    private val analytics: AnalyticsManager = ServiceLocator.getInstance().analytics
    private val googleAnalytics: AnalyticsLogger = ServiceLocator.getInstance().googleAnalytics
    /**
     * One adapter for the fragment's lifetime: it receives the observed speakers, the filter calls
     * and, through this listener, the clicks.
     */
    private val adapter: SpeakerListAdapter = SpeakerListAdapter(this)
    /**
     * A single instance serves every query change, so all filter requests pass through the same
     * debounce.
     */
    private val searchDebouncer = Debouncer(500)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoping to this fragment returns the same view model after a configuration change.
        viewModel = ViewModelProviders.of(this).get(SpeakerListViewModel::class.java)
        // Without this flag onCreateOptionsMenu is not called and no search box appears.
        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.component_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.recyclerView)
                .addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Each emission of viewModel.speakers replaces what the adapter shows, and any active
        // filter is left to the adapter.
        FragmentUtils.observe(viewModel.speakers, this) { speakers -> adapter.onSpeakersChanged(speakers) }

        analytics.track(AnalyticsEventBuilder.builder().action("Load").category("SpeakerList").label("Speaker List")
                .referrer(FragmentUtils.getArgument(this, "referrer") as String? ?: "").build())

        googleAnalytics.logEvent("", "SPEAKER_LIST", "SpeakerList", 0, 0, 0, "")
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.fragment_search_menu, menu)
        val menuItem = menu?.findItem(R.id.action_search)
        val searchView = menuItem?.actionView as SearchView
        // Registering the fragment routes typed text to onQueryTextChange.
        searchView.setOnQueryTextListener(this)
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // The lambda captures this newText, so a later run filters by the text from that call.
        searchDebouncer.debounce { adapter.filter(newText) }
        return true
    }

    /**
     * Returning false leaves submit handling to the SearchView's default behaviour, since
     * filtering already follows the typed text.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onItemClick(item: Speaker) {
        val intent = Intent(activity, SpeakerProfileActivity::class.java)
        // The profile screen can only find the id if it reads the same extra key.
        intent.putExtra("speakerid", item.SpeakerID)
        startActivity(intent)
    }

}
