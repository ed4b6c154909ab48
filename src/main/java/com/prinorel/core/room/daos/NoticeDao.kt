/*
 * Reads and writes the notices table through Room; getAll streams the rows while insert and update
 * change them.
 */
package com.prinorel.core.room.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.prinorel.core.room.entities.Notice
import io.reactivex.Observable

@Dao
interface NoticeDao {

    /**
     * Newest first; emits again whenever the table changes.
     */
    @Query("SELECT * FROM notices ORDER BY timestamp DESC, id DESC")
    fun getAll(): Observable<List<Notice>>

    @Insert
    fun insert(notice: Notice): Long

    /**
     * Matches the row by primary key and returns how many rows changed.
     */
    @Update
    fun update(notice: Notice): Int
}
