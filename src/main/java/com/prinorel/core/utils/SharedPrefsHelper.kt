/*
 * Singleton over one private SharedPreferences file, opened once in init from the application
 * context, with typed getters and setters. Writes use apply(), so getters see them immediately
 * while the disk write happens in the background. Missing keys give null for strings, false for
 * booleans and the caller's default for ints.
 */
package com.prinorel.core.utils

import android.content.Context
import android.content.SharedPreferences

import com.prinorel.core.RadioServersSkinsApp

object SharedPrefsHelper {
    private val sharedPreferences: SharedPreferences
    /**
     * This is read only by init, so reassigning it after first access does not switch files.
     */
    var PREFERENCES = "SharedPrefsHelper_voh"

    interface PREF_KEYS {
        companion object {
            val STATION_SELECTION = "STATION_SELECTION"
            val HOUR = "HOUR"
            val MIN = "MIN"
            val ALARM_SET = "ALARM_SET"
        }
    }

    fun setString(key: String, value: String) {
        sharedPreferences.edit()
            .putString(key, value)
            .apply()
    }

    fun getString(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    fun setInt(key: String, value: Int) {
        sharedPreferences.edit()
            .putInt(key, value)
            .apply()
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    fun setBoolean(key: String, value: Boolean) {
        sharedPreferences.edit()
            .putBoolean(key, value)
            .apply()
    }

    fun getBoolean(key: String): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    init {
        sharedPreferences =
            RadioServersSkinsApp.applicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    }
}
