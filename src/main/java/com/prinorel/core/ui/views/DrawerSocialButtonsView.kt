/*
 * A row of contact buttons in the navigation drawer for the current station, coloured from the app
 * colour scheme. The station's nav-flagged social items feed DrawerSocialBtnsAdapter. Each click
 * comes back to onBtnClicked, which chooses an action from the item type and passes the item's
 * moreInfo string on.
 */
package com.prinorel.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.norlazo.models.ColorsModel
import com.norlazo.models.SocialItem
import com.norlazo.models.SocialItemType
import com.norlazo.utils.AppColorHelper
import com.norlazo.utils.AppModelHelper
import com.prinorel.core.databinding.ViewDrawerSocialBtnsBinding
import com.prinorel.core.services.StationManager
import com.prinorel.core.ui.adapters.DrawerSocialBtnsAdapter
import com.prinorel.core.utils.launchExternalWebPage
import com.prinorel.core.utils.launchSmsApp
import com.prinorel.core.utils.sendEmail
import com.prinorel.core.utils.makeACall
import timber.log.Timber

class DrawerSocialButtonsView : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    private val binding: ViewDrawerSocialBtnsBinding =
        ViewDrawerSocialBtnsBinding.inflate(
            LayoutInflater.from(getContext()), this, true
        )

    init {
        setBackgroundColor(AppColorHelper.getColor(ColorsModel.Type.MoreMenuBackgroundColor))
        binding.msgLbl.setTextColor(AppColorHelper.getColor(ColorsModel.Type.Primary))

        val socialItems = AppModelHelper.getSocialItems(StationManager.currentStation.stationInd, isNavItem = true)
        // Only a non-null empty list hides the view. A null list still installs an adapter with no
        // items, so the view stays visible with its message label.
        if (socialItems != null && socialItems.isEmpty()) {
            visibility = View.GONE
        } else {
            binding.btnContainer.adapter =
                DrawerSocialBtnsAdapter(socialItems ?: emptyList()) { onBtnClicked(it) }
        }
    }

    /**
     * moreInfo is passed unchanged to the helper that matches the type. Any other type is only
     * logged, and nothing is launched.
     */
    fun onBtnClicked(item: SocialItem) {
        val moreInfo = item.moreInfo

        when (item.type) {
            SocialItemType.WEB_PAGE -> launchExternalWebPage(moreInfo)
            SocialItemType.SMS -> launchSmsApp(moreInfo)
            SocialItemType.EMAIL -> sendEmail(
                context,
                moreInfo
            )
            SocialItemType.PHONE_NUMBER -> makeACall(moreInfo)
            else -> Timber.e("Type not supported onClick: %s", item.type)
        }
    }
}
