/*
 * Declares the Room database that holds only Notice rows at schema version 1, stored under DB_NAME
 * and reached through noticesDao.
 */
package com.prinorel.core.room

import androidx.room.Database
import androidx.room.RoomDatabase
import com.prinorel.core.room.daos.NoticeDao
import com.prinorel.core.room.entities.Notice

@Database(entities = [Notice::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    companion object{
        val DB_NAME = "voh_db"
    }
    abstract fun noticesDao(): NoticeDao
}
