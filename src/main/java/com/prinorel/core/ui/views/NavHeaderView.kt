/*
 * The navigation drawer header: it shows the current station's logo and, when the lang_toggle_vis
 * resource is true, a language toggle. The logo is drawn once from StationManager.currentStation
 * and redrawn for each station the manager emits to the subscribed observer. The subscription is
 * disposed when the hosting LifecycleOwner reaches ON_DESTROY; if the context is not a
 * LifecycleOwner, no dispose is registered.
 */
package com.prinorel.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.norlazo.models.ColorsModel
import com.norlazo.models.Station
import com.norlazo.utils.AppColorHelper
import com.prinorel.core.R
import com.prinorel.core.databinding.ViewNavHeaderBinding
import com.prinorel.core.services.LocaleService
import com.prinorel.core.services.StationManager
import com.prinorel.core.utils.bindImagePicasso
import io.reactivex.observers.DisposableObserver

class NavHeaderView : ConstraintLayout {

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

    private val binding: ViewNavHeaderBinding =
        ViewNavHeaderBinding.inflate(
            LayoutInflater.from(getContext()), this, true
        )

    init {
        setBackgroundColor(AppColorHelper.getColor(ColorsModel.Type.NavDrawerLogoBackground))

        val stationObserver = object : DisposableObserver<Station>() {

            override fun onNext(t: Station) {
                setLogo(t)
            }

            // Errors are only printed. Under the RxJava contract, the observer gets no more
            // stations after onError, so the logo stops updating.
            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onComplete() {
            }
        }

        StationManager.observerState(stationObserver)
        // Disposed with the activity holding this header, so the manager lets go of the view.
        (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) stationObserver.dispose()
        })

        setLogo(StationManager.currentStation)
        configLocaleToggle()
    }

    private fun configLocaleToggle() {
        if (!resources.getBoolean(R.bool.lang_toggle_vis)) return

        binding.localeTglBtn.visibility = View.VISIBLE
        // Position 1 stands for "es"; any other locale value shows position 0.
        val localeIndex = if (LocaleService.value == "es") 1 else 0
        binding.localeTglBtn.setPosition(localeIndex, false)

        // Any position change calls switchLocale without reading the new position, so
        // LocaleService alone decides which locale comes next.
        binding.localeTglBtn.setOnPositionChangedListener {
            LocaleService.switchLocale(context)
        }
    }

    private fun setLogo(station: Station) {
        bindImagePicasso(
            context,
            station.stationLogoImageURL,
            binding.appLogoImv,
            R.drawable.logo
        )
    }
}
