/*
 * Lets the user pick hours, minutes and seconds on three number pickers, then starts, shows and
 * cancels a countdown whose absolute deadline is stored in SleepTimerHelper. One button does both
 * start and cancel, and its tag holds the Idle or Running state that decides which one runs. While
 * the fragment is resumed it is registered as the helper's callback, so the helper can push
 * update(timeRemaining) ticks and a final sleepTimerTimedOut. On pause it unregisters. The timer
 * state lives in the helper, so on resume the screen is rebuilt from the stored deadline.
 */
package com.prinorel.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.norlazo.utils.AppColorHelper
import com.prinorel.core.R
import com.prinorel.core.databinding.FragmentSleepTimerBinding
import com.prinorel.core.utils.SleepTimerHelper
import com.prinorel.core.utils.getDrawableWithTint
import java.util.concurrent.TimeUnit

class SleepTimerFragment : BaseMenuFragment(), SleepTimerHelper.Callback {

    /**
     * Assigned in onCreateView and read by every later method, so none of them may run before the
     * view exists.
     */
    private lateinit var binding: FragmentSleepTimerBinding

    companion object {
        fun newInstance() : SleepTimerFragment {
            return SleepTimerFragment()
        }

        /**
         * Stored as the start/cancel button's tag, not in a field, so the click handler reads the
         * state straight from the view.
         */
        enum class State {
            Idle,
            Running
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSleepTimerBinding.inflate(inflater, container, false )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The tint is only applied when a drawable comes back; otherwise the button keeps its
        // layout background.
        val drawableWithTint = getDrawableWithTint(R.drawable.set_alarm_button_bg, AppColorHelper.getPrimaryColor())

        if (drawableWithTint != null) {
            binding.apply {
                startCancelSleepTimerBtn.background = drawableWithTint
            }
        }

        binding.apply {
            // Starts as Idle; update() switches it to Running and reset() switches it back.
            startCancelSleepTimerBtn.tag = State.Idle

            startCancelSleepTimerBtn.setOnClickListener {
                // A tag that is neither state makes the click do nothing.
                when (it.tag) {
                    State.Idle -> {
                        startSleepTimer()
                    }
                    State.Running -> {
                        cancel()
                    }
                }
            }

            hourPicker.minValue = 0
            hourPicker.maxValue = 10
            // Every picker change rewrites the label text so it tracks the chosen duration.
            hourPicker.setOnValueChangedListener { _, _, _ ->
                updateCountdownLabel()
            }

            minPicker.minValue = 0
            minPicker.maxValue = 60
            minPicker.setOnValueChangedListener { _, _, _ ->
                updateCountdownLabel()
            }

            secPicker.minValue = 0
            secPicker.maxValue = 60
            secPicker.setOnValueChangedListener { _, _, _ ->
                updateCountdownLabel()
            }
        }
    }

    private fun updateCountdownLabel() {
        // For example, pickers at 1, 5 and 30 give "01:05:30".
        binding.sleepCountdownTv.text = String.format("%02d:%02d:%02d", binding.hourPicker.value, binding.minPicker.value, binding.secPicker.value)
    }

    /**
     * The callback is registered before the check, so later ticks also reach this fragment. A
     * deadline of 0 or less means no UI restore; otherwise the absolute deadline becomes a
     * remaining time, so a deadline 10,000 ms ahead renders 00:00:10.
     */
    override fun onFragmentResumed() {
        SleepTimerHelper.setCallback(this)

        if (SleepTimerHelper.getSleepTimeoutMillis() > 0) {
            update(SleepTimerHelper.getSleepTimeoutMillis() - System.currentTimeMillis())
        }
    }

    /**
     * Cleared so the helper stops calling into this fragment while it is not resumed.
     */
    override fun onFragmentPaused() {
        SleepTimerHelper.setCallback(null)
    }

    private fun startSleepTimer() {
        // The three pickers are summed into milliseconds; for example, 1 h 2 min 3 s gives
        // 3,600,000 + 120,000 + 3,000 = 3,723,000.
        var sleepTimerTimeoutMillis: Long = 0

        sleepTimerTimeoutMillis += TimeUnit.HOURS.toMillis(binding.hourPicker.value.toLong())
        sleepTimerTimeoutMillis += TimeUnit.MINUTES.toMillis(binding.minPicker.value.toLong())
        sleepTimerTimeoutMillis += TimeUnit.SECONDS.toMillis(binding.secPicker.value.toLong())

        // With all pickers at zero a toast is shown and no timer starts.
        if (sleepTimerTimeoutMillis == 0L) {
            Toast.makeText(context, R.string.pick_a_time, Toast.LENGTH_SHORT).show()
            return
        }

        // The deadline is stored as an absolute epoch time before the runnable is set up, so
        // remaining time can be recomputed after a pause. The UI switches to Running only when the
        // helper first calls update().
        SleepTimerHelper.setSleepTimeoutMillis(System.currentTimeMillis() + sleepTimerTimeoutMillis)
        SleepTimerHelper.initSleepTimerRunnable()
    }

    /**
     * Each call shows the countdown and marks the button as Running, so the next click cancels.
     */
    override fun update(timeRemaining: Long) {
        val twelveHoursMillis = TimeUnit.HOURS.toMillis(12)

        // Remaining times above 12 hours are not shown
        if (timeRemaining <= twelveHoursMillis) {
            binding.apply {
                timePickerRl.visibility = View.INVISIBLE
                sleepCountdownTv.visibility = View.VISIBLE

                startCancelSleepTimerBtn.text = getString(R.string.cancel)
                startCancelSleepTimerBtn.tag = State.Running

                // Remaining time is split into fields; for example, 3,723,000 ms gives 1 hour,
                // then 62 - 60 = 2 minutes, then 3723 - 3720 = 3 seconds, so "01:02:03".
                sleepCountdownTv.text = String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(timeRemaining),
                        TimeUnit.MILLISECONDS.toMinutes(timeRemaining) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeRemaining)),
                        TimeUnit.MILLISECONDS.toSeconds(timeRemaining) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeRemaining)))
            }
        }
    }

    /**
     * The UI is returned to Idle first, then the helper's timer is cleared.
     */
    override fun sleepTimerTimedOut() {
        reset()
        SleepTimerHelper.cancel()
    }

    /**
     * The helper's timer is stopped before the UI returns to Idle.
     */
    private fun cancel() {
        SleepTimerHelper.cancel()
        reset()
    }

    /**
     * Restores the Idle layout: the button reads start, the pickers are shown and zeroed, and the
     * countdown is hidden.
     */
    private fun reset() {
        binding.apply {
            startCancelSleepTimerBtn.text = getString(R.string.start)
            startCancelSleepTimerBtn.tag = State.Idle

            timePickerRl.visibility = View.VISIBLE
            sleepCountdownTv.visibility = View.GONE

            sleepCountdownTv.text = "00:00"

            hourPicker.value = 0
            minPicker.value = 0
            secPicker.value = 0
        }

    }
}
