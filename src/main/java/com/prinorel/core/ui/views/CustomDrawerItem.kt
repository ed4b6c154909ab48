package com.prinorel.core.ui.views

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.materialdrawer.holder.StringHolder
import com.mikepenz.materialdrawer.model.BaseDrawerItem
import com.prinorel.core.R
import com.prinorel.core.utils.bindImagePicasso
import com.prinorel.core.utils.preFetchImageIfNecessary

/**
 * Drawer entry of a featured web page: a full-width background image with the entry's name on top.
 * The name shows only when one was set with withName; otherwise the image stands alone.
 */
class CustomDrawerItem : BaseDrawerItem<CustomDrawerItem, CustomDrawerItem.ViewHolder>() {

    private var backgroundImageUrl: String? = null

    override val type: Int
        get() = R.id.custom_drawer_item

    override val layoutRes: Int
        get() = R.layout.custom_drawer_item

    /**
     * The image is fetched at once, so it is usually cached by the time the drawer first shows the
     * entry. A URL that is not a web address is looked up as a drawable name.
     */
    fun withBackgroundImageUrl(ctx: Context, url: String?): CustomDrawerItem {
        backgroundImageUrl = url
        preFetchImageIfNecessary(ctx, url)
        return this
    }

    override fun bindView(holder: ViewHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)
        val ctx = holder.itemView.context

        holder.itemView.isEnabled = isEnabled
        holder.itemView.isSelected = isSelected

        holder.name.setTextColor(getTextColorStateList(getColor(ctx), getSelectedTextColor(ctx)))
        typeface?.let { holder.name.typeface = it }
        StringHolder.applyToOrHide(name, holder.name)

        // A recycled view must not keep another entry's picture.
        holder.backgroundImv.setImageDrawable(null)
        bindImagePicasso(ctx, backgroundImageUrl, holder.backgroundImv)

        onPostBindView(this, holder.itemView)
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val backgroundImv: ImageView = ViewCompat.requireViewById(view, R.id.custom_drawer_item_bg_imv)
        val name: TextView = ViewCompat.requireViewById(view, R.id.custom_drawer_item_name_tv)
    }
}
