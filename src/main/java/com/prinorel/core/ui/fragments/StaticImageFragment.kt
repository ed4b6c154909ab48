/*
 * Shows the image named by the current menu item's model and opens the model's redirect URL when
 * the image is tapped. Both steps read getMenuItemModel(). If it is not a
 * StaticImageMenuItemModel, or a needed field is null, no image is loaded and taps do nothing.
 */
package com.prinorel.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norlazo.models.menuItems.StaticImageMenuItemModel
import com.prinorel.core.databinding.FragmentStaticImageBinding
import com.prinorel.core.utils.launchExternalWebPage
import com.squareup.picasso.Picasso

class StaticImageFragment : BaseMenuFragment() {

    companion object {
        fun newInstance(): StaticImageFragment {
            return StaticImageFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val binding = FragmentStaticImageBinding.inflate(inflater, container, false)

        val staticImageMenuItemModel = getMenuItemModel() as? StaticImageMenuItemModel

        // Picasso loads the URL and sets the result into the image view.
        staticImageMenuItemModel?.moreInfo?.imageURL?.let {
            val picasso = Picasso.with(context)

            picasso
                .load(it)
                .into(binding.staticImageV)
        }

        binding.staticImageV.setOnClickListener {
            // The model is read again at tap time rather than reusing the earlier value.
            val staticImageMenuItemModel = getMenuItemModel() as? StaticImageMenuItemModel
            staticImageMenuItemModel?.moreInfo?.redirectURL?.let { redirectURL ->
                launchExternalWebPage(redirectURL)
            }
        }

        return binding.root
    }
}
