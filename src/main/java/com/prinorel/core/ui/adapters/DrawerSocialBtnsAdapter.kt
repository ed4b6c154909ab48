/*
 * Shows one icon button per social item, with the icon picked from the item's type, and hands the
 * pressed item to onBtnSelected.
 */
package com.prinorel.core.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norlazo.models.SocialItem
import com.prinorel.core.databinding.ItemSocialBinding
import com.prinorel.core.utils.getIconResFromType

class DrawerSocialBtnsAdapter(
    private val socialItems : List<SocialItem>,
    val onBtnSelected : (SocialItem) -> Unit
) : RecyclerView.Adapter<DrawerSocialBtnsAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemSocialBinding) : RecyclerView.ViewHolder(binding.root)

    private lateinit var binding : ItemSocialBinding

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ViewHolder {
        // Inflating with the parent but not attaching gives the item layout params from the
        // RecyclerView.
        binding = ItemSocialBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.apply {
            socialBtnImv.setImageResource(socialItems[position].getIconResFromType())
            // The listener is set again on each bind and reads adapterPosition at press time, so
            // it uses the holder's current position, not the one it was bound with.
            socialBtnImv.setOnClickListener {
                onBtnSelected(socialItems[holder.adapterPosition])
            }
        }
    }

    override fun getItemCount(): Int {
        return socialItems.size
    }
}
