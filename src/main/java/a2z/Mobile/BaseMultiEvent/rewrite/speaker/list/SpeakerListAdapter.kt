/*
 * Keeps the full speaker list and the last search text, and rebuilds the base adapter's items from
 * both whenever either changes. Each row binds the name and subtitle and reports clicks to the
 * listener.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.speaker.list

import a2z.Mobile.BaseMultiEvent.rewrite.base.adapter.BaseListAdapter
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.Speaker
import a2z.Mobile.BaseMultiEvent.utils.v2.Listener

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Rows of speakers (name; title and company), narrowed to the names that contain the search text.
 */
class SpeakerListAdapter(private val listener: Listener<Speaker>) : BaseListAdapter<SpeakerListAdapter.SpeakerViewHolder, Speaker>() {

    private var speakers: List<Speaker> = emptyList()
    private var searchText = ""

    fun onSpeakersChanged(speakers: List<Speaker>) {
        this.speakers = speakers
        // Re-applies the current search, so new data arrives already filtered.
        filter(searchText)
    }

    /** Case is ignored; an empty text shows every speaker. */
    fun filter(text: String) {
        // Trimmed, so surrounding spaces do not hide matches; a text of only spaces shows
        // everyone.
        searchText = text.trim()
        items.clear()
        // Matches against the joined full name, so "n S" finds "Ann Smith" across the space.
        items.addAll(speakers.filter { "${it.FirstName} ${it.LastName}".contains(searchText, ignoreCase = true) })
        // The whole list is redrawn on each filter, with no per-row change events.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeakerViewHolder =
            SpeakerViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: SpeakerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = "${item.FirstName} ${item.LastName}"
        holder.itemView.findViewById<TextView>(android.R.id.text2).text =
                listOf(item.Title, item.Company).filter { it.isNotEmpty() }.joinToString(", ")
        holder.itemView.setOnClickListener { listener.onItemClick(item) }
    }

    class SpeakerViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
