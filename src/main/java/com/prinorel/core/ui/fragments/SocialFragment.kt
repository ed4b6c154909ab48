/*
 * Fills a vertical container with one button for each non-featured social item of the current
 * station. On click it launches the external action that matches the item's type. Each button's
 * tag carries its SocialItem, and this fragment is the single click listener for all of them.
 * onClick reads the item back from the tag and chooses the action from its type.
 */
package com.prinorel.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.norlazo.models.SocialItem
import com.norlazo.models.SocialItemType
import com.norlazo.utils.AppModelHelper
import com.prinorel.core.databinding.FragmentSocialBinding
import com.prinorel.core.databinding.ViewCustomSocialBtnBinding
import com.prinorel.core.services.StationManager
import com.prinorel.core.utils.getColorResFromType
import com.prinorel.core.utils.getIconResFromType
import com.prinorel.core.utils.dpToPx
import com.prinorel.core.utils.launchExternalWebPage
import com.prinorel.core.utils.launchSmsApp
import com.prinorel.core.utils.makeACall
import com.prinorel.core.utils.sendEmail
import timber.log.Timber

class SocialFragment : BaseMenuFragment(), View.OnClickListener {

    private lateinit var binding: FragmentSocialBinding

    companion object {
        fun newInstance() = SocialFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        binding = FragmentSocialBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null list is skipped by the safe call below, which leaves the container empty.
        val socialItems = AppModelHelper.getSocialItems(StationManager.currentStation.stationInd)
        // The container is cleared first so a recreated view does not end up with duplicate
        // buttons.
        binding.socialBtnsContainerLl.removeAllViews()

        socialItems?.forEach {
            // Featured items get no button here.
            if (!it.featuredSocialItem) {
                val socialBtn = ViewCustomSocialBtnBinding.inflate(layoutInflater)

                // Each button fills the width, is 46 dp tall and has a 12 dp top margin, converted
                // to pixels.
                socialBtn.root.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        46f.dpToPx())
                        .apply {
                            setMargins(0, 12f.dpToPx(), 0, 0)
                        }

                socialBtn.socialBtnLabel.text = it.title
                socialBtn.socialBtnIc.setImageResource(it.getIconResFromType())
                socialBtn.root.setBackgroundColor(resources.getColor(it.getColorResFromType()))
                // onClick reads this tag back to learn which item was tapped.
                socialBtn.root.tag = it
                socialBtn.root.setOnClickListener(this)

                binding.socialBtnsContainerLl.addView(socialBtn.root)
            }
        }


    }

    override fun onClick(btn: View?) {
        // The safe cast makes taps on views without a SocialItem tag do nothing.
        val socialItem = btn?.tag as? SocialItem

        socialItem?.let { item ->
            val moreInfo = item.moreInfo
            val type = item.type

            // moreInfo is passed unchanged and is read as a URL, number or address depending on
            // the type; any other type is only logged.
            when (type) {
                SocialItemType.WEB_PAGE -> launchExternalWebPage(moreInfo)
                SocialItemType.SMS -> launchSmsApp(moreInfo)
                SocialItemType.EMAIL -> sendEmail(requireContext(), moreInfo)
                SocialItemType.PHONE_NUMBER -> makeACall(moreInfo)
                else -> {
                    Timber.e("Type not supported onClick: %s", item.type)
                }
            }
        }
    }

}
