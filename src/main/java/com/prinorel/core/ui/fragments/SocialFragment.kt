package com.prinorel.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.prinorel.core.utils.getColorResFromType
import com.prinorel.core.utils.getIconResFromType
import com.prinorel.core.utils.getValueInDp
import com.prinorel.core.utils.launchExternalWebPage
import com.prinorel.core.utils.launchSmsApp
import com.prinorel.core.utils.makeACall
import com.prinorel.core.utils.sendEmail
import timber.log.Timber

/**
 * Builds one button for each non-featured social item of the current station. A click acts
 * according to the item's type.
 */
class SocialFragment : com.prinorel.core.ui.fragments.BaseMenuFragment(), View.OnClickListener {

    private lateinit var binding: com.prinorel.core.databinding.FragmentSocialBinding

    companion object {
        fun newInstance() = com.prinorel.core.ui.fragments.SocialFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        binding = com.prinorel.core.databinding.FragmentSocialBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val socialItems = com.norlazo.utils.AppModelHelper.getSocialItems(com.prinorel.core.services.StationManager.currentStation.stationInd)
        // Cleared first so the buttons are not added twice when the view is created again.
        binding.socialBtnsContainerLl.removeAllViews()

        // A null list leaves the container empty.
        socialItems?.forEach {
            if (!it.featuredSocialItem) {
                val socialBtn = com.prinorel.core.databinding.ViewCustomSocialBtnBinding.inflate(layoutInflater)

                // The button is 46dp high with a 12dp top margin, converted to pixels.
                socialBtn.root.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        46f.getValueInDp())
                        .apply {
                            setMargins(0, 12f.getValueInDp(), 0, 0)
                        }

                socialBtn.socialBtnLabel.text = it.title
                socialBtn.socialBtnIc.setImageResource(it.getIconResFromType())
                socialBtn.root.setBackgroundColor(resources.getColor(it.getColorResFromType()))
                // The model is kept in the tag so onClick can read it back.
                socialBtn.root.tag = it
                socialBtn.root.setOnClickListener(this)

                binding.socialBtnsContainerLl.addView(socialBtn.root)
            }
        }


    }

    override fun onClick(btn: View?) {
        // Views without a SocialItem tag are ignored.
        val socialItem = btn?.tag as? com.norlazo.models.SocialItem

        socialItem?.let { item ->
            val moreInfo = item.moreInfo
            val type = item.type

            when (type) {
                com.norlazo.models.SocialItemType.WEB_PAGE -> launchExternalWebPage(moreInfo)
                com.norlazo.models.SocialItemType.SMS -> launchSmsApp(moreInfo)
                com.norlazo.models.SocialItemType.EMAIL -> sendEmail(requireContext(), moreInfo)
                com.norlazo.models.SocialItemType.PHONE_NUMBER -> makeACall(moreInfo)
                else -> {
                    Timber.e("Type not supported onClick: %s", item.type)
                }
            }
        }
    }

}
