package com.prinorel.core.room

import androidx.room.RoomDatabase
import com.prinorel.core.room.doas.NoticeDoa

/**
 * Abstract so Room supplies the implementation of noticesDao.
 */
abstract class AppDatabase : RoomDatabase() {
    companion object{
        val DB_NAME = "voh_db"
    }
    abstract fun noticesDao(): NoticeDoa
}
