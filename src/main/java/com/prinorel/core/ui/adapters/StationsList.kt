package com.prinorel.core.ui.adapters

import com.norlazo.models.Station
import com.norlazo.utils.AppModelHelper

/**
 * Every station of the app model, in model order, so a list position equals the station index.
 */
fun createStations(): List<Station> {
    return (0 until AppModelHelper.getStationCount()).map { AppModelHelper.getStation(it) }
}
