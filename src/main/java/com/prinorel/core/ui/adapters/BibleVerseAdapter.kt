/*
 * Shows a list of verses as cards, each with a colored title, HTML-stripped content and a
 * Picasso-loaded image, and reports presses on a card's share icon to an optional listener. The
 * click handler is attached once per holder in onCreateViewHolder. onBindViewHolder then writes
 * the bound position into the share icon's tag, so that the one handler can find the verse
 * belonging to whichever row was pressed.
 */
package com.prinorel.core.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norlazo.utils.AppColorHelper
import com.prinorel.core.databinding.BibleVerseListItemBinding
import com.prinorel.core.network.responses.bible_verse.Verse
import com.prinorel.core.utils.stripHtml
import com.squareup.picasso.Picasso

class BibleVerseAdapter(
    private val context: Context?,
    private val verses : List<Verse>?,
    private val itemHeight : Int = 0
) : RecyclerView.Adapter<BibleVerseAdapter.ViewHolder>() {

    /**
     * Holds only the most recently inflated binding. Each holder keeps its own, so this field is
     * overwritten on every holder creation.
     */
    private lateinit var binding : BibleVerseListItemBinding
    var clickedListener : VerseClickedListener?= null
    interface VerseClickedListener {
        fun onClicked(verse : Verse?)
    }

    class ViewHolder(val binding : BibleVerseListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolder {
        binding = BibleVerseListItemBinding.inflate(LayoutInflater.from(parent.context))
        binding.apply {
            verseTitleTv.setTextColor(AppColorHelper.getPrimaryColor())
            verseCrdV.setCardBackgroundColor(AppColorHelper.getPrimaryColor())
            // An itemHeight of 0 keeps the layout's own image height; any other value, for example
            // 300, sets the image height to 300 px.
            verseImageV.layoutParams?.height = if (itemHeight == 0) verseImageV.layoutParams.height else itemHeight

            verseShareImv.setOnClickListener {
                if (clickedListener != null) {
                    // The position comes from the tag set at bind time, so the verse is read when
                    // the press happens; with a null list the listener receives null.
                    clickedListener!!.onClicked(if (verses != null) verses[it.tag as Int] else null)
                }
            }
        }
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Must be reset on every bind because a holder is reused for different positions.
        holder.binding.verseShareImv.tag = position
        verses?.get(position)?.let {
            holder.binding.verseTitleTv.text = it.title.stripHtml()
            holder.binding.verseContentTv.text = it.content.stripHtml()
            // Without an image or its src the load is of null, which cancels the holder's pending
            // load and clears the image it showed for an earlier verse.
            Picasso.with(context).load(it.image?.src).fit().into(holder.binding.verseImageV)
        }
    }

    override fun getItemCount(): Int {
        return verses?.size ?: 0
    }
}
