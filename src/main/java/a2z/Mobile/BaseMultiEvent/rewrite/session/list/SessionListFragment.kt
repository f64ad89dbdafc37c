/*
 * Shows SessionListViewModel's rows in a RecyclerView. The Config from the arguments is applied
 * once, the optional search field feeds text in, and each state sets the adapter's expansion and
 * items. Row clicks and favourite clicks go straight to the view model, and ShowMessage events are
 * shown to the user.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentUtils
import a2z.Mobile.Event5969.R
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import java.io.Serializable

/**
 * Fragment type 6 (and each day page of [SessionPagerFragment]): the session list the [Config]
 * asks for; useHeader shows a search field above it.
 */
class SessionListFragment : Fragment(), SessionListAdapter.SessionListener {

    /**
     * What the list shows: a search (query), a track, a day (dateId; day for the pager's pages),
     * or My Schedule. NavigationIntents passes the first nine values; title and subtitle are
     * carried for it only.
     */
    data class Config @JvmOverloads constructor(
            val useHeader: Boolean = false,
            val showDateHeaders: Boolean = true,
            val mySchedule: Boolean = false,
            val query: String? = null,
            val trackId: Int? = null,
            val day: Int? = null,
            val dateId: Int? = day,
            val title: String? = null,
            val subtitle: String? = null,
            val expandAll: Boolean = false) : Serializable

    companion object {
        @JvmStatic
        fun newInstance(config: Config) = SessionListFragment().apply {
            // The Config travels as a Serializable argument, so it is restored along with the
            // fragment.
            arguments = Bundle().apply { putSerializable("config", config) }
        }
    }

    private lateinit var viewModel: SessionListViewModel
    private val adapter = SessionListAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_session_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument falls back to Config() with all its default values.
        val config = FragmentUtils.getArgument(this, "config") as Config? ?: Config()
        viewModel = ViewModelProviders.of(this).get(SessionListViewModel::class.java)
        // Skipped when restoring from saved state, so the view model keeps whatever filters it
        // already holds instead of getting the config again.
        if (savedInstanceState == null) viewModel.applyConfig(config)

        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter

        val search = view.findViewById<EditText>(R.id.searchText)
        // The field stays wired to the view model even when hidden; it simply receives no input.
        FragmentUtils.showIf(search) { config.useHeader }
        search.addTextChangedListener(object : TextWatcher {
            // Every edit sends the full current text, so the view model sees each keystroke.
            override fun afterTextChanged(s: Editable) = viewModel.setSearchText(s.toString())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Both values come from one state object, so expansion and rows change together.
        FragmentUtils.observe(viewModel.uiState.liveData, this) { state ->
            adapter.expandAll = state.expanded
            adapter.setItems(state.items)
        }
        // Events other than ShowMessage are ignored here.
        FragmentUtils.observe(viewModel.events, this) { event ->
            if (event is ShowMessage) FragmentUtils.showMessage(this, event.message)
        }
    }

    /**
     * Both listener callbacks only forward the row to the view model, which decides what a click
     * does.
     */
    override fun onSessionClick(item: SessionListDisplay) = viewModel.onItemClicked(item)

    override fun onFavoriteClick(item: SessionListDisplay) = viewModel.toggleItinerary(item)
}
