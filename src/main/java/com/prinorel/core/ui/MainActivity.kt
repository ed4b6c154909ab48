/*
 * Main screen. onCreate inflates the view binding, makes the toolbar the action bar, builds the
 * navigation drawer from a bottom-nav resource flag, can start radio playback at launch and
 * initialises OneSignal. The options menu adds a cast button when casting is supported and a
 * language toggle when a resource enables it. Lifecycle hooks from BaseActivity forward pause and
 * resume to ChromeCastPlayerService and stop playback on destroy. A finished pre-roll starts radio
 * playback.
 */
package com.prinorel.core.ui

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.norlazo.utils.AppModelHelper
import com.prinorel.core.R
import com.prinorel.core.databinding.ActivityMainBinding
import com.prinorel.core.databinding.ViewMainToolbarBinding
import com.prinorel.core.extensions.initOneSignal
import com.prinorel.core.services.ChromeCastPlayerService
import com.prinorel.core.services.LocaleService
import com.prinorel.core.utils.PlayerAction
import com.prinorel.core.utils.fireContentAgnosticAction
import com.prinorel.core.utils.fireRadioAction

class MainActivity : BaseActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var toolbarBinding: ViewMainToolbarBinding
    /**
     * Set this to true before the activity is destroyed to keep playback running past
     * onActivityDestroyed.
     */
    var ignoreStopOnDestroy = false

    private var navigationConfig: NavDrawerConfig? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolbarBinding = binding.toolbar
        setSupportActionBar(toolbarBinding.root)
        // The toolbar gets main_menu here, and onCreateOptionsMenu inflates the same menu into the
        // options menu.
        toolbarBinding.root.inflateMenu(R.menu.main_menu)
        this.toolbarBinding = toolbarBinding

        // build() runs before the config is stored, so navigationConfig never holds an unbuilt
        // instance.
        navigationConfig = NavDrawerConfig(this, binding, toolbarBinding, resources.getBoolean(R.bool.config_bottom_nav)).apply {
            build()
        }

        // A boolean resource decides whether the radio starts playing as soon as the activity is
        // created, without waiting for user input.
        if (resources.getBoolean(R.bool.play_on_launch)) {
            fireRadioAction(PlayerAction.Play)
        }

        this.initOneSignal()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.main_menu, menu)
        // The cast item stays hidden unless both the app model and the service report cast
        // support. Only then is the media route button attached to it.
        if (AppModelHelper.hasChromeCast() && ChromeCastPlayerService.isSupported()) {
            menu.findItem(R.id.media_route_menu_item).isVisible = true
            CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Only the toggle for the other language is shown. For example, locale "es" shows the
        // English item, and any other value, "en" included, shows the Spanish item.
        if (resources.getBoolean(R.bool.lang_toggle_vis)) {
            if (LocaleService.value == "es") {
                menu?.findItem(R.id.locale_switch_en)?.isVisible = true
            } else {
                menu?.findItem(R.id.locale_switch_es)?.isVisible = true
            }
            // If an item has no action view or image button, the safe-call chain yields null and
            // no listener is set. Listeners are set again each time the menu is prepared.
            menu?.findItem(R.id.locale_switch_en)?.actionView?.findViewById<AppCompatImageView>(R.id.action_btn_en)?.setOnClickListener {
                LocaleService.changeLocale(this, "en")
            }

            menu?.findItem(R.id.locale_switch_es)?.actionView?.findViewById<AppCompatImageView>(R.id.action_btn_es)?.setOnClickListener {
                LocaleService.changeLocale(this, "es")
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onActivityPaused() {
        super.onActivityPaused()
        ChromeCastPlayerService.onActivityPaused()
    }

    override fun onActivityResumed() {
        super.onActivityResumed()
        ChromeCastPlayerService.onActivityResumed()
    }

    override fun onActivityDestroyed() {
        super.onActivityDestroyed()
        // super has already disposed the subscriptions. Playback stops with the activity unless
        // ignoreStopOnDestroy was set.
        if (!ignoreStopOnDestroy) {
            PlayerAction.Stop.apply {
                tag = "MainActivity"
                fireContentAgnosticAction(this)
            }
        }
    }

    /**
     * super dismisses the dialog and notifies PreRollHelper before playback starts.
     */
    override fun preRollComplete() {
        super.preRollComplete()
        fireRadioAction(PlayerAction.Play)
    }

}
