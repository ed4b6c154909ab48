/*
 * Builds the app's navigation from the current station's menu models. With the bottom bar off, it
 * builds a start-side drawer that holds every entry. With the bar on, the first bottomNavItemCount
 * entries become bottom tabs plus a More tab, and More toggles an end-side drawer that holds the
 * remaining entries. build picks one of two builders; each fills a MaterialDrawer from menuItems,
 * stores it in drawer and finishes with configBottomNav. Taps from either place end in
 * processSelection, which maps the page type to a fragment, sets the activity title and replaces
 * the fragment container.
 */
package com.prinorel.core.ui

import android.view.Gravity
import android.view.Menu
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import com.norlazo.models.ColorsModel
import com.norlazo.models.ColorsModel.Type.FeaturedMenuItemTextColor
import com.norlazo.models.ColorsModel.Type.MoreMenuTextColor
import com.norlazo.models.ColorsModel.Type.NavDrawerBackground
import com.norlazo.models.ColorsModel.Type.NavDrawerSelectedBg
import com.norlazo.models.ColorsModel.Type.NavDrawerSelectedText
import com.norlazo.models.ColorsModel.Type.NavDrawerText
import com.norlazo.models.OnDemandItem
import com.norlazo.models.menuItems.ExternalShareMenuItemModel
import com.norlazo.models.menuItems.ExternalWebMenuItemModel
import com.norlazo.models.menuItems.FeaturedWebMenuItemModel
import com.norlazo.models.menuItems.MenuItemModel
import com.norlazo.models.menuItems.NoticesMenuItemModel
import com.norlazo.models.menuItems.OnDemandMenuItemModel
import com.norlazo.models.menuItems.PageType
import com.norlazo.models.menuItems.PageType.MORE
import com.norlazo.models.menuItems.PageType.ONDEMAND
import com.norlazo.models.menuItems.SocialMenuItemModel
import com.norlazo.utils.AppColorHelper
import com.norlazo.utils.AppColorHelper.getColor
import com.norlazo.utils.AppModelHelper.getMenuItemModelByInd
import com.norlazo.utils.AppModelHelper.getMenuItemModelByType
import com.norlazo.utils.AppModelHelper.getMenuItemsByStation
import com.norlazo.utils.AppModelHelper.hasOnlyFeaturedSocialItems
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.prinorel.core.FlavourSpecificHelper
import com.prinorel.core.R
import com.prinorel.core.RadioServersSkinsApp
import com.prinorel.core.databinding.ActivityMainBinding
import com.prinorel.core.databinding.ViewMainToolbarBinding
import com.prinorel.core.services.StationManager
import com.prinorel.core.ui.fragments.AlarmFragment
import com.prinorel.core.ui.fragments.BaseMenuFragment
import com.prinorel.core.ui.fragments.BibleVersesFragment
import com.prinorel.core.ui.fragments.CassetteFragment
import com.prinorel.core.ui.fragments.ContactFragment
import com.prinorel.core.ui.fragments.DeveloperFragment
import com.prinorel.core.ui.fragments.MultiStationsFragment
import com.prinorel.core.ui.fragments.NoticesFragment
import com.prinorel.core.ui.fragments.PodcastFragment
import com.prinorel.core.ui.fragments.RadioPlayerFragment
import com.prinorel.core.ui.fragments.RecentSongsFragment
import com.prinorel.core.ui.fragments.ShoutOutFragment
import com.prinorel.core.ui.fragments.SleepTimerFragment
import com.prinorel.core.ui.fragments.SocialFragment
import com.prinorel.core.ui.fragments.StaticImageFragment
import com.prinorel.core.ui.fragments.WebViewFragment
import com.prinorel.core.ui.views.CustomDrawerItem
import com.prinorel.core.ui.views.DrawerSocialButtonsView
import com.prinorel.core.ui.views.NavHeaderView
import com.prinorel.core.utils.configStatusBar
import com.prinorel.core.utils.launchExternalWebPage
import com.prinorel.core.utils.launchSmsApp
import com.prinorel.core.utils.menuIconResFromString
import timber.log.Timber

/**
 * bottomBarEnabled is fixed at construction. It decides which builder build runs, and whether
 * configBottomNav fills the bottom bar or hides it.
 */
class NavDrawerConfig(
        private val activity: AppCompatActivity,
        private val activityBinding: ActivityMainBinding,
        private val toolbarBinding: ViewMainToolbarBinding,
        private val bottomBarEnabled: Boolean) {

    /**
     * Stays null until one of the builders calls build on its DrawerBuilder. Later uses go through
     * safe calls, so calls made before that do nothing.
     */
    private var drawer: Drawer? = null
    /**
     * Holds the identifier of the drawer item built from a NoticesMenuItemModel. If several such
     * entries exist, the last one wins. If there are none it stays null, and a launch from a
     * notification then selects nothing.
     */
    private var noticeMenuItemId: Long? = null
    /**
     * Long.MAX_VALUE stands for "no station selector item added"; it is only replaced by the
     * identifier of the stations page entry.
     */
    private var stationSelectorMenuItemId: Long = Long.MAX_VALUE
    /**
     * Counts the leading menu entries that become bottom tabs. The value 3 is only an initial
     * value, since init overwrites it with the bottom_config_menu_item_count resource.
     */
    private var bottomNavItemCount: Int = 3
    /**
     * Read once in init for the station current at construction. configBottomNav fetches its own
     * list rather than using this field.
     */
    private var menuItems: List<MenuItemModel>? = null

    /**
     * Runs at construction, so StationManager.currentStation and the resources must be available
     * when this class is created.
     */
    init {
        menuItems = getMenuItemsByStation(StationManager.currentStation.stationInd)
        bottomNavItemCount = activity.resources.getInteger(R.integer.bottom_config_menu_item_count)
    }


    /**  Main Config Method To Setup Navigation Drawer And Bottom Navigation bar
     */

    fun build() {
        // Example with a count of 3 and seven entries: with the bar enabled, entries 0 to 2 become
        // tabs and entries 3 to 6 fill the drawer; with it disabled, all seven go into the drawer.
        if (bottomBarEnabled) {
            buildForBottomNavArch()
        } else {
            buildStandard()
        }
    }

    /**  Builds Navigation drawer for the standard Navigation Drawer Layout , please use the
     *     method #buildForBottomNavArch for Bottom Navigation View + Nav drawer layout
     * */

    private fun buildStandard() {
        // Colours the toolbar before the builder attaches the drawer toggle to it.
        toolbarBinding.root.setBackgroundColor(AppColorHelper.getPrimaryColor())
        // Every item added below carries its model in its tag. The click listener reads the tag
        // back to choose what to open, so an item whose tag is neither a MenuItemModel nor an
        // OnDemandItem does nothing when tapped.
        var myDrawer = DrawerBuilder()
                .withActivity(activity)
                .withToolbar(toolbarBinding.root)
                .withActionBarDrawerToggle(!bottomBarEnabled)
                .withDrawerGravity(if (bottomBarEnabled) Gravity.END else Gravity.START)
                .withDisplayBelowStatusBar(true)
                .withHeader(NavHeaderView(activity))
                .withSliderBackgroundColor(getColor(NavDrawerBackground))

                .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                    override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*>): Boolean {
                        // A MenuItemModel tag goes to the public overload. An OnDemandItem tag, as
                        // used by single-section and child on-demand items, goes to the private
                        // podcast overload.
                        if (drawerItem.tag is MenuItemModel) {
                            val menuItem = drawerItem.tag as MenuItemModel
                            processSelection(menuItem)
                        } else if (drawerItem.tag is OnDemandItem) {
                            processSelection(drawerItem.tag as OnDemandItem)
                        }
                        // Returning false reports the click as unconsumed to MaterialDrawer, which
                        // then closes the drawer after the page has been switched.
                        return false
                    }
                })


        /** ExpandableDrawerItem is added for On Demand items when more than 1 on demand section
         * available otherwise a Primary drawer item will be added for 1 section
         */
        val startInd = if (bottomBarEnabled) bottomNavItemCount else 0

        // build only calls this method when bottomBarEnabled is false. So startInd is 0 here and
        // every entry is added, and the toggle and gravity expressions above resolve to a visible
        // toggle and START.
        menuItems?.let {
            // Walks the list by index from startInd. An empty list gives an empty range, leaving
            // only the header in the drawer.
            for (menuItemInd in startInd until menuItems!!.size) {
                val menuItem = it[menuItemInd]
                if (menuItem is OnDemandMenuItemModel) {
                    // A single section is flattened into one primary item tagged with that
                    // section. Tapping it therefore goes straight to the podcast page instead of
                    // through the menu model.
                    if (menuItem.sections.size == 1) {
                        myDrawer.addDrawerItems(
                                PrimaryDrawerItem().withName(menuItem.title)
                                        .withIcon(menuIconResFromString(menuItem.iconKey))
                                        .withIconColor(getColor(NavDrawerText))
                                        .withTextColor(getColor(NavDrawerText))
                                        .withIconTintingEnabled(true)
                                        .withSelectedTextColor(getColor(NavDrawerSelectedText))
                                        .withSelectedIconColor(getColor(NavDrawerSelectedText))
                                        .withSelectedColor(getColor(NavDrawerSelectedBg))
                                        .withTag(menuItem.sections[0])
                        )
                    } else {
                        // Two or more sections become an expandable parent. The parent is not
                        // selectable and has no tag, so tapping it only expands or collapses its
                        // children.
                        val expandableDrawerItem = ExpandableDrawerItem()
                                .withName(menuItem.title)
                                .withIcon(menuIconResFromString(menuItem.iconKey))
                                .withIconTintingEnabled(true)
                                .withIconColor(getColor(NavDrawerText))
                                .withTextColor(getColor(NavDrawerText))
                                .withSelectedTextColor(getColor(NavDrawerSelectedText))
                                .withSelectedIconColor(getColor(NavDrawerSelectedText))
                                .withSelectable(false)

                        val expandableChildren: MutableList<SecondaryDrawerItem> = mutableListOf()

                        // Each child carries one section as its tag and opens that section's
                        // podcast page. Children are indented to level 2 and reuse the parent's
                        // icon.
                        menuItem.sections.forEach { odSection ->
                            expandableChildren.add(SecondaryDrawerItem()
                                    .withName(odSection.title)
                                    .withIcon(menuIconResFromString(menuItem.iconKey))
                                    .withLevel(2)
                                    .withIconColor(getColor(NavDrawerText))
                                    .withTextColor(getColor(NavDrawerText))
                                    .withIconTintingEnabled(true)
                                    .withSelectedTextColor(getColor(NavDrawerSelectedText))
                                    .withSelectedIconColor(getColor(NavDrawerSelectedText))
                                    .withSelectedColor(getColor(NavDrawerSelectedBg))
                                    .withTag(odSection))

                        }

                        // The children must be attached to the parent before the parent is added,
                        // so they are in place when the drawer is built.
                        expandableDrawerItem.subItems.addAll(expandableChildren)
                        myDrawer.addDrawerItems(expandableDrawerItem)
                    }
                } else if (menuItem is FeaturedWebMenuItemModel) {
                        // Featured web entries are drawn as a custom item with a background image
                        // taken from moreInfo. A null moreInfo passes a null URL to
                        // withBackgroundImageUrl.
                        val featuredWebItem =  CustomDrawerItem()
                                .withBackgroundImageUrl(activity, menuItem.moreInfo?.featuredMenuBackgroundURL)
                                .withTextColor(getColor(FeaturedMenuItemTextColor))
                                .withSelectedTextColor(getColor(FeaturedMenuItemTextColor))
                                .withTag(menuItem)

                    // The title is shown only when the flag is exactly true. A null moreInfo or a
                    // null flag leaves the item without a name, showing just the image.
                    if(menuItem.moreInfo?.displayFeaturedMenuTitle==true){
                        featuredWebItem.withName(menuItem.title)
                    }
                    myDrawer.addDrawerItems(featuredWebItem)
                }

                else {
                    // Every other page type gets a plain primary item tagged with the model
                    // itself, including external web pages and SMS.
                    val item = PrimaryDrawerItem()
                            .withName(menuItem.title)
                            .withIcon(menuIconResFromString(menuItem.iconKey))
                            .withIconColor(getColor(NavDrawerText))
                            .withTextColor(getColor(NavDrawerText))
                            .withIconTintingEnabled(true)
                            .withSelectedTextColor(getColor(NavDrawerSelectedText))
                            .withSelectedIconColor(getColor(NavDrawerSelectedText))
                            .withSelectedColor(getColor(NavDrawerSelectedBg))
                            .withTag(menuItem)

                    myDrawer.addDrawerItems(item)

                    if (menuItem is NoticesMenuItemModel) {
                        // The identifier is read right after the item is added and is later passed
                        // to setSelection.
                        noticeMenuItemId = item.identifier
                    }
                    // The station selector is found by its page type, whatever its title. If no
                    // such entry exists, stationSelectorMenuItemId keeps its Long.MAX_VALUE default.
                    if (menuItem.pageType == PageType.STATIONS) {
                        // setSelection receives this identifier after the drawer is built, to open
                        // the station selector.
                        stationSelectorMenuItemId = item.identifier
                    }
                }

            }
        }
        // The drawer must exist before the selection calls below, since they act on it.
        drawer = myDrawer.build()
        configStatusBar(activity.window)

        //check if the app was launched from notification tap
        if (RadioServersSkinsApp.wasLaunchedFromNotification) {
            noticeMenuItemId?.let {
                // Passing true fires the click listener, so selecting the notices item also runs
                // processSelection and opens the notices page.
                drawer?.setSelection(it, true)
            }
            // Clearing the flag stops a later rebuild from jumping to notices again.
            RadioServersSkinsApp.wasLaunchedFromNotification = false
        }

        if (activity.resources.getBoolean(R.bool.first_launch_to_station_selector) && StationManager.stationNotChosen) { //set stationSelector page to be displayed when station not available
            // With fireOnClick true, selecting the item opens the station selector page through
            // the same click listener.
            drawer?.setSelection(stationSelectorMenuItemId, true)
        }

        // bottomBarEnabled is false in this layout, so this call only hides the bottom bar.
        configBottomNav()
    }

    /**  Builds Navigation drawer for the Bottom Navigation View Layout */

    private fun buildForBottomNavArch() {

        activityBinding.toolbar.root.setBackgroundColor(AppColorHelper.getPrimaryColor())

        // The drawer opens from the end side with no toolbar toggle, so the More tab in
        // configBottomNav is what toggles it. A footer holds the social buttons.
        var myDrawer = DrawerBuilder()
                .withActivity(activity)
                .withToolbar(toolbarBinding.root)
                .withActionBarDrawerToggle(false)
                .withFooter(DrawerSocialButtonsView(activity))
                .withFooterDivider(false)
                .withDrawerGravity(Gravity.END)
                .withDisplayBelowStatusBar(true)
                .withSliderBackgroundColor(AppColorHelper.getColor(ColorsModel.Type.MoreMenuBackgroundColor))

                .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                    override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*>): Boolean {
                        if (drawerItem.tag is MenuItemModel) {
                            val menuItem = drawerItem.tag as MenuItemModel
                            processSelection(menuItem)
                        } else if (drawerItem.tag is OnDemandItem) {
                            processSelection(drawerItem.tag as OnDemandItem)
                        }
                        // Uses the same tag dispatch as the standard drawer, and false again lets
                        // the drawer close after a tap.
                        return false
                    }
                })

        menuItems?.let {

            // Starts right after the entries used as tabs. Example: with a count of 3 and five
            // entries, only entries 3 and 4 are considered. With three or fewer entries the range
            // is empty and the drawer holds only its footer.
            for (menuItemInd in bottomNavItemCount until menuItems!!.size) {

                val menuItem = it[menuItemInd]


                /**
                 * Remove Social Drawer Item if there are only Featured Social Media items
                 */

                if (menuItem !is SocialMenuItemModel || !hasOnlyFeaturedSocialItems(StationManager.currentStation.stationInd)) {

                    // A non-social entry always passes the check. A social entry passes only when
                    // the station has some non-featured social items. Short-circuiting means
                    // hasOnlyFeaturedSocialItems is evaluated only for social entries.
                    if (menuItem is OnDemandMenuItemModel) {
                        // Splits one section from several just as the standard drawer does, but
                        // without icons and with the More menu text colour.
                        if (menuItem.sections.size == 1) {
                            myDrawer.addDrawerItems(
                                    PrimaryDrawerItem().withName(menuItem.title).withTextColor(AppColorHelper.getColor(MoreMenuTextColor)).withTag(menuItem.sections[0])
                            )
                        } else {
                            val expandableDrawerItem = ExpandableDrawerItem()
                                    .withName(menuItem.title)
                                    .withTextColor(AppColorHelper.getColor(MoreMenuTextColor))
                                    .withSelectable(false)

                            val expandableChildren: MutableList<SecondaryDrawerItem> = mutableListOf()

                            menuItem.sections.forEach { odSection ->
                                expandableChildren.add(SecondaryDrawerItem()
                                        .withName(odSection.title)
                                        .withLevel(2)
                                        .withTextColor(AppColorHelper.getColor(MoreMenuTextColor))
                                        .withTag(odSection)
                                )

                            }

                            expandableDrawerItem.subItems.addAll(expandableChildren)
                            myDrawer.addDrawerItems(expandableDrawerItem)

                        }

                    } else if (menuItem is FeaturedWebMenuItemModel) {
                        // Unlike the standard drawer, no selected text colour is set for the
                        // featured item here.
                        val featuredWebItem =  CustomDrawerItem()
                                .withBackgroundImageUrl(activity, menuItem.moreInfo?.featuredMenuBackgroundURL)
                                .withTextColor(getColor(FeaturedMenuItemTextColor))
                                .withTag(menuItem)
                        // As in the standard drawer, the title appears only when the flag is
                        // exactly true.
                        if(menuItem.moreInfo?.displayFeaturedMenuTitle ==true){
                            featuredWebItem.withName(menuItem.title)
                        }
                        myDrawer.addDrawerItems(featuredWebItem)
                    }else {
                        // Plain entries carry no icon and use the open_sans font.
                        val item = PrimaryDrawerItem()
                                .withName(menuItem.title)
                                .withTextColor(getColor(MoreMenuTextColor))
                                .withTypeface(ResourcesCompat.getFont(activity, R.font.open_sans))
                                .withTag(menuItem)

                        myDrawer.addDrawerItems(item)

                        // Only the notices identifier is recorded in this layout. The station
                        // selector is reached instead through the type lookup in configBottomNav.
                        if (menuItem is NoticesMenuItemModel) {
                            noticeMenuItemId = item.identifier
                        }
                    }


                }
            }
        }


        drawer = myDrawer.build()

        // Adds a vertical divider between drawer rows.
        drawer?.recyclerView?.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        // Clears any selection so that no row starts out highlighted.
        drawer?.deselect()

        configStatusBar(activity.window)

        if (RadioServersSkinsApp.wasLaunchedFromNotification) {
            noticeMenuItemId?.let {
                // As in the standard drawer, fireOnClick true makes the listener open the notices
                // page.
                drawer?.setSelection(it, true)
            }
            RadioServersSkinsApp.wasLaunchedFromNotification = false
        }

        // Called after the drawer is built, because the More tab listener refers to drawer.
        configBottomNav()

    }


    /**  Helper method to setup Bottom Navigation View if available */
    private fun configBottomNav() {
        // Only the bottom-bar layout fills the bar; the else branch hides it.
        if (bottomBarEnabled) {
            val navBar = activityBinding.btmNavBar

            // Fetches a fresh list for the current station rather than reading the menuItems
            // field.
            val menuItems: List<MenuItemModel>? = getMenuItemsByStation(StationManager.currentStation.stationInd)

            menuItems?.let {
                // Needs at least bottomNavItemCount entries. Each tab uses its page type id as
                // item id and its list index as order, and the listener below depends on both.
                for (ind in 0 until bottomNavItemCount) {
                    val mi = it[ind]
                    navBar.menu.add(Menu.NONE, mi.pageType.id, ind, mi.title).setIcon(menuIconResFromString(mi.iconKey))
                }
                // More gets MORE.id, which the listener checks to toggle the drawer. Its order of
                // 3 follows tabs with orders 0, 1 and 2 when the count is 3.
                navBar.menu.add(Menu.NONE, MORE.id, 3, R.string.more).setIcon(R.drawable.ic_more)
            }

            navBar.setBackgroundColor(AppColorHelper.getColor(NavDrawerBackground))

            // Returning true lets the bar show the tapped tab as selected.
            navBar.setOnNavigationItemSelectedListener { item ->

                if (item.itemId == MORE.id) {
                    // Toggles the drawer open or closed. The branch still returns true, so the
                    // More tab itself shows as selected.
                    drawer?.let {
                        if (it.isDrawerOpen) {
                            it.closeDrawer()
                        } else {
                            it.openDrawer()
                        }
                    }
                    true

                } else {
                    // item.order is the index passed to menu.add, so this looks up the same model
                    // that built the tapped item. If the lookup yields null, or an on-demand entry
                    // has no section, the listener returns false and the tap is not shown as
                    // selected.
                    getMenuItemModelByInd(StationManager.currentStation.stationInd, item.order)?.let { mi ->

                        if (item.itemId == ONDEMAND.id) {
                            // A tab for on-demand content opens the first section's podcast page
                            // directly. Passing an ONDEMAND model to processSelection would only
                            // reach errorInSelection.
                            val odmi = mi as OnDemandMenuItemModel
                            processSelection(odmi.sections.firstOrNull() ?: return@setOnNavigationItemSelectedListener false)
                        } else {
                            processSelection(mi)
                        }
                        true

                    } ?: false

                }
            }

            if ((activity.resources.getBoolean(R.bool.first_launch_to_station_selector)) && StationManager.stationNotChosen) { //set stationSelector page to be displayed when station not available

                // The page is found by type and opened directly, since this layout records no
                // station selector identifier. If the station has no stations entry, nothing is
                // opened.
                getMenuItemModelByType(StationManager.currentStation.stationInd, PageType.STATIONS)?.let {
                    processSelection(it)
                }

            }
        } else {
            // Hides the bar in the standard layout.
            activityBinding.btmNavBar.visibility = View.GONE
        }
    }


    /**
     * Each fragment-backed page type creates its fragment, hands it the model, sets the activity
     * title and swaps the container. External web and SMS entries launch another app instead and
     * leave the title and fragment unchanged.
     */
    fun processSelection(menuItem: MenuItemModel) {
        when (menuItem.pageType) {
            PageType.PLAYER -> {
                val fragment = RadioPlayerFragment.newInstance()
                fragment.setMenuItemModel(menuItem)

                activity.title = menuItem.title

                switchFragment(fragment)
            }
            PageType.RECENT_SONGS -> {
                val fragment = RecentSongsFragment.newInstance()
                fragment.setMenuItemModel(menuItem)

                activity.title = menuItem.title
                switchFragment(fragment)
            }

            PageType.STATIONS -> {
                val fragment = MultiStationsFragment.newInstance()
                fragment.setMenuItemModel(menuItem)

                activity.title = menuItem.title
                switchFragment(fragment)
            }
            PageType.WEB_PAGE -> {
                val fragment = WebViewFragment.newInstance()
                fragment.setMenuItemModel(menuItem)

                activity.title = menuItem.title
                switchFragment(fragment)
            }

            // Featured web entries open the same web view fragment as ordinary web pages.
            PageType.FEATURED_WEB_PAGE -> {
                val fragment = WebViewFragment.newInstance()
                fragment.setMenuItemModel(menuItem)

                activity.title = menuItem.title
                switchFragment(fragment)
            }
            PageType.ALARM -> {
                val fragment = AlarmFragment.newInstance()
                fragment.setMenuItemModel(menuItem)

                activity.title = menuItem.title
                switchFragment(fragment)
            }
            PageType.SHOUTOUT -> {
                val fragment = ShoutOutFragment.newInstance()
                fragment.setMenuItemModel(menuItem)

                activity.title = menuItem.title
                switchFragment(fragment)
            }
            PageType.SOCIAL -> {
                val fragment = SocialFragment.newInstance()
                fragment.setMenuItemModel(menuItem)

                activity.title = menuItem.title
                switchFragment(fragment)
            }

            PageType.NOTICES -> {
                val fragment = NoticesFragment.newInstance()
                fragment.setMenuItemModel(menuItem)

                activity.title = menuItem.title
                switchFragment(fragment)
            }

            PageType.SLEEP_TIMER -> {
                val fragment = SleepTimerFragment.newInstance()
                fragment.setMenuItemModel(menuItem)

                activity.title = menuItem.title
                switchFragment(fragment)
            }
            PageType.BIBLE_VERSE -> {
                val fragment = BibleVersesFragment.newInstance()
                fragment.setMenuItemModel(menuItem)
                activity.title = menuItem.title
                switchFragment(fragment)
            }

            // The model is cast to ExternalWebMenuItemModel. A null url does nothing, and the
            // current page stays.
            PageType.EXTERNAL_WEB_PAGE -> {
                (menuItem as ExternalWebMenuItemModel).url?.let {
                    launchExternalWebPage(it)
                }
            }
            PageType.DEVELOPER -> {
                val fragment = DeveloperFragment.newInstance()
                fragment.setMenuItemModel(menuItem)

                activity.title = menuItem.title
                switchFragment(fragment)
            }
            // On-demand models reach here only as a whole model. Drawer items and tabs pass an
            // OnDemandItem section to the other overload instead, so this case only logs.
            PageType.ONDEMAND -> {
                errorInSelection(menuItem)
            }

            PageType.CASSETTE_PAGE -> {
                val fragment = CassetteFragment.newInstance()
                fragment.setMenuItemModel(menuItem)

                activity.title = menuItem.title

                switchFragment(fragment)
            }
            PageType.CONTACT -> {
                val fragment = ContactFragment.newInstance()
                fragment.setMenuItemModel(menuItem)

                activity.title = menuItem.title

                switchFragment(fragment)
            }

            // The model is cast to ExternalShareMenuItemModel. A null info does nothing.
            PageType.SMS -> {
                (menuItem as ExternalShareMenuItemModel).info?.let {
                    launchSmsApp(it)
                }

            }

            PageType.CUSTOM -> {
                // The fragment for a custom page comes from FlavourSpecificHelper. When that
                // returns null, the title and page stay as they are.
                FlavourSpecificHelper().getPageFragment(menuItem)?.let {
                    it.setMenuItemModel(menuItem)
                    activity.title = menuItem.title
                    switchFragment(it)
                }
            }

            PageType.STATIC_IMAGE -> {
                val fragment = StaticImageFragment.newInstance()
                fragment.setMenuItemModel(menuItem)

                activity.title = menuItem.title

                switchFragment(fragment)
            }
            else -> {
                // Any page type not listed above, MORE included, is only logged.
                errorInSelection(menuItem)
            }
        }

    }


    /**
     * Opens a single on-demand section as a podcast page. It is called from drawer items tagged
     * with an OnDemandItem and from ONDEMAND tabs.
     */
    private fun processSelection(onDemandItem: OnDemandItem) {
        activity.title = onDemandItem.title

        switchFragment(PodcastFragment.newInstance(onDemandItem))
    }

    /**
     * Replaces whatever is in fragment_container without adding the transaction to the back stack.
     * commit schedules the change instead of running it at once.
     */
    private fun switchFragment(fragmentToSwitchTo: Fragment) {
        activity.supportFragmentManager.beginTransaction().replace(
                R.id.fragment_container,
                fragmentToSwitchTo).commit()

    }

    /**
     * Logs the unhandled page type at error level through Timber. The current page and title are
     * left as they are.
     */
    private fun errorInSelection(mi: MenuItemModel) {
        Timber.e("errorInSelection, %s", mi.pageType)
    }

}
