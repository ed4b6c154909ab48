/*
 * Lists stations, each with a logo loaded through bindImagePicasso and a button that hands the
 * station to onStationSelected. The button reads Playing only for the station StationManager holds
 * as current, once one has been chosen, and Play for every other row.
 */
package com.prinorel.core.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.norlazo.models.Station
import com.prinorel.core.R
import com.prinorel.core.databinding.ItemStationBinding
import com.prinorel.core.services.StationManager
import com.prinorel.core.utils.bindImagePicasso

class MultiStationsAdapter(
    private val context: Context,
    val onStationSelected : (Station) -> Unit
) : RecyclerView.Adapter<MultiStationsAdapter.ViewHolder>() {

    class ViewHolder(val binding : ItemStationBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Built by createStations on first access and kept for the adapter's lifetime.
     */
    private val stations by lazy {
        createStations()
    }

    private lateinit var binding : ItemStationBinding

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        binding = ItemStationBinding.inflate(LayoutInflater.from(parent.context))
        // Each row takes the parent's full width and half its height, so a 1080 by 1600 list gives
        // 1080 by 800 rows and two rows fill the view.
        binding.root.layoutParams = LinearLayout.LayoutParams(parent.width, parent.height / 2)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val station = stations[position]
        bindImagePicasso(context, station.stationSelectorImageURL, holder.binding.stationLogoImv)
        holder.binding.stationSelectorBtn.text = holder.binding.stationSelectorBtn.context.getString(
            if (StationManager.stationNotChosen || StationManager.currentStation != station){
                R.string.Play
            } else {
                R.string.Playing
            }
        )
        holder.binding.stationSelectorBtn.setOnClickListener {
            onStationSelected(stations[holder.adapterPosition])
        }
    }

    override fun getItemCount(): Int {
        return stations.size
    }
}
