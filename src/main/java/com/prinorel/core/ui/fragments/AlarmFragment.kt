/*
 * Screen for picking a time and setting or cancelling an alarm, with a live clock above the
 * picker. The alarm state lives in SharedPrefsHelper under ALARM_SET, HOUR and MIN. onViewCreated
 * restores it from there, locking the picker and labelling the button Cancel while an alarm is
 * set. setAlarmClicked toggles between the two states, updating the prefs and calling
 * AlarmReceiver to set or cancel the alarm. The clock refreshes every five seconds through an Rx
 * interval held in the inherited disposables.
 */
package com.prinorel.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norlazo.utils.AppColorHelper
import com.prinorel.core.R
import com.prinorel.core.databinding.FragmentAlarmBinding
import com.prinorel.core.services.AlarmReceiver
import com.prinorel.core.utils.SharedPrefsHelper
import com.prinorel.core.utils.SharedPrefsHelper.PREF_KEYS
import com.prinorel.core.utils.getDrawableWithTint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit

class AlarmFragment : BaseMenuFragment() {
    private lateinit var binding: FragmentAlarmBinding
    /**
     * Mirrors the ALARM_SET preference and decides whether the button sets or cancels.
     */
    private var isAlarmSet = false
    /**
     * Replaced on each updateClock, so it holds the time of the last clock refresh.
     */
    private var calendar = Calendar.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAlarmBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val setAlarmBtnDrawable = getDrawableWithTint(R.drawable.set_alarm_button_bg, AppColorHelper.getPrimaryColor())
        if (setAlarmBtnDrawable != null) binding.btnSet.background = setAlarmBtnDrawable
        isAlarmSet = SharedPrefsHelper.getBoolean(PREF_KEYS.ALARM_SET)

        // Read before updateClock replaces calendar, so these come from the instance made when the
        // fragment was constructed.
        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        var min = calendar.get(Calendar.MINUTE)

        updateClock()

        if (isAlarmSet) {
            // When an alarm is set, the picker shows the saved time instead, using 0 for a missing
            // key.
            hour = SharedPrefsHelper.getInt(PREF_KEYS.HOUR, 0)
            min = SharedPrefsHelper.getInt(PREF_KEYS.MIN, 0)
            binding.btnSet.text = getString(R.string.Cancel_Alarm)
            binding.timePicker.isEnabled = false
        }
        binding.timePicker.currentHour = hour
        binding.timePicker.currentMinute = min


        // The first tick comes only after five seconds, so the updateClock call above fills the
        // clock at once. The display can lag real time by up to five seconds.
        disposables.add(Observable.interval(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateClock()
                })

        activity?.let {
            // Inserts the app name into the screen title's format string.
            val title = String.format(getString(R.string.alarm_screen_title), getString(R.string.app_name))
            it.title = title
        }

        binding.btnSet.setOnClickListener { setAlarmClicked() }
    }

    private fun setAlarmClicked() {
        if (isAlarmSet) {
            //Cancel Alarm
            AlarmReceiver.cancelAlarm(context)
            binding.btnSet.text = getString(R.string.Set_Alarm)
            binding.timePicker.isEnabled = true
            isAlarmSet = false
            SharedPrefsHelper.setBoolean(PREF_KEYS.ALARM_SET, false)
            // After cancelling, the picker goes back to the time of the last clock refresh, which
            // may be up to five seconds old.
            binding.timePicker.currentHour = calendar.get(Calendar.HOUR_OF_DAY)
            binding.timePicker.currentMinute = calendar.get(Calendar.MINUTE)
        } else {
            binding.btnSet.text = resources.getString(R.string.Cancel_Alarm)
            binding.timePicker.isEnabled = false
            isAlarmSet = true
            // HOUR and MIN are written before ALARM_SET, which onViewCreated checks before reading
            // them.
            SharedPrefsHelper.setInt(PREF_KEYS.HOUR, binding.timePicker.currentHour)
            SharedPrefsHelper.setInt(PREF_KEYS.MIN, binding.timePicker.currentMinute)
            AlarmReceiver.setAlarm(context, binding.timePicker.currentHour, binding.timePicker.currentMinute)
            SharedPrefsHelper.setBoolean(PREF_KEYS.ALARM_SET, true)
        }
    }

    private fun updateClock() {
        calendar = Calendar.getInstance()
        // HOUR is 12-hour and 0–11; 0 is shown as 12, for noon and midnight. For example, 14:05
        // gives "", "2", "0", "5". For 10:30 it gives "1", "0", "3", "0".
        val hour = (calendar.get(Calendar.HOUR).takeIf { it != 0 } ?: 12).toString()
        val min = calendar.get(Calendar.MINUTE).toString()
        val ampm = calendar.get(Calendar.AM_PM)
        // AM_PM is 0 before noon and 1 after.
        binding.tvCurAmPm.text = if (ampm == 0) "AM" else "PM"

        binding.tvCurH1.text = if (hour.length == 1) "" else hour.substring(0, 1)
        binding.tvCurH2.text = if (hour.length == 1) hour else hour.substring(1, 2)
        binding.tvCurM1.text = if (min.length == 1) "0" else min.substring(0, 1)
        binding.tvCurM2.text = if (min.length == 1) min else min.substring(1, 2)
    }

    companion object {
        /**
         * Takes no arguments, so the fragment carries no state until its view is created.
         */
        fun newInstance(): AlarmFragment {
            return AlarmFragment()
        }
    }

}
