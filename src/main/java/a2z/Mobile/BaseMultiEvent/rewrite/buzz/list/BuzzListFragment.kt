/*
 * Fills a RecyclerView with the current event's buzz list and keeps the adapter's read marks in
 * step with the event's readBuzz ids. Loading runs in a coroutine on the main dispatcher. It sets
 * the read ids first, then clears the list and adds the fetched messages. A tap records the
 * message as read in the repository and then gives the adapter the event's fresh read ids.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.buzz.list

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.EventRepository
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.Buzz
import a2z.Mobile.BaseMultiEvent.utils.v2.Listener
import a2z.Mobile.Event5969.R

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import core.logging.ErrorLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Fragment type 14: the current event's buzz messages, unread ones marked; a tap marks one read.
 */
class BuzzListFragment : Fragment(), Listener<Buzz> {

    private val repository = EventRepository.INSTANCE
    private val adapter = BuzzListAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.component_recycler_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.recyclerView)
                .addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // An exception thrown anywhere in the load is caught and passed to ErrorLogger, and the
        // list keeps whatever it held before that point.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                adapter.readIds = repository.getCurrentEvent().readBuzz
                // Clearing before adding means a repeated onViewCreated replaces the rows instead
                // of appending a second copy.
                adapter.clear()
                adapter.addItems(repository.getBuzzListForCurrentEvent().await())
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
    }

    override fun onItemClick(item: Buzz) {
        repository.markBuzzReadForCurrentEvent(item.buzzId)
        // The ids are read back from the repository after marking, so the adapter shows what the
        // stored event now holds.
        adapter.readIds = repository.getCurrentEvent().readBuzz
    }
}
