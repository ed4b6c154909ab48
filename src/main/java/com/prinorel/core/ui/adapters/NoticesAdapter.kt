/*
 * Lists stored notices with a title, a body and a received-time line, and hands the pressed notice
 * to an optional listener. The click handler is attached once per holder in onCreateViewHolder.
 * onBindViewHolder puts the position in the root view's tag so the handler can look up the notice
 * for the row that was pressed.
 */
package com.prinorel.core.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinorel.core.R
import com.prinorel.core.databinding.LayoutNoticeItemBinding
import com.prinorel.core.room.entities.Notice

class NoticesAdapter(
    private val context : Context?,
    private val notices : List<Notice>?,
) : RecyclerView.Adapter<NoticesAdapter.ViewHolder>() {

    private lateinit var binding : LayoutNoticeItemBinding
    var clickedListener : NoticeClickedListener? = null
    interface NoticeClickedListener {
        fun onClicked(notice : Notice?)
    }

    class ViewHolder(val binding : LayoutNoticeItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolder {
        binding = LayoutNoticeItemBinding.inflate(LayoutInflater.from(parent.context))
        binding.apply {
            root.setOnClickListener {
                if (clickedListener != null) {
                    // The index is the tag from this holder's latest bind; with a null list the
                    // listener receives null.
                    clickedListener!!.onClicked(notices?.get(it.tag as Int))
                }
            }
        }
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reset on each bind because holders are reused across positions.
        holder.binding.root.tag = position
        holder.binding.noticeTitleTv.text = notices?.get(position)?.title
        holder.binding.noticeBodyTv.text = notices?.get(position)?.body
        // Fills the notice_received string with the notice's formatted date; a null context leaves
        // null text.
        holder.binding.noticeTimestampTv.text = context?.getString(R.string.notice_received,
            notices?.get(position)?.formattedDateStamp)
    }

    /**
     * A null list counts as empty, so no rows are shown.
     */
    override fun getItemCount(): Int {
        return notices?.size ?: 0
    }
}
