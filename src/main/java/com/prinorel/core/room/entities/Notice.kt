package com.prinorel.core.room.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.prinorel.core.RadioServersSkinsApp
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.text.DateFormat
import java.util.Date
import timber.log.Timber

/**
 * A received push notification. extraActionable holds the URL that the notice's View button opens.
 */
@Entity(tableName = "notices")
data class Notice(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var title: String? = null,
    var body: String? = null,
    var extraMsg: String? = null,
    var extraActionable: String? = null,
    /** When the notice was received, in epoch milliseconds. */
    var timestamp: Long = System.currentTimeMillis(),
    var seen: Boolean = false
) {
    val formattedDateStamp: String
        get() = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(timestamp))

    companion object {
        /** Keys of the notification's additional data. */
        const val KEY_EXTRA_MSG = "extra_msg"
        const val KEY_EXTRA_URL = "extra_url"

        /**
         * Marks the notice as seen and stores that on an IO thread.
         */
        fun setAsSeen(notice: Notice) {
            notice.seen = true
            val dao = RadioServersSkinsApp.appDatabase?.noticesDao() ?: return
            Completable.fromAction { dao.update(notice) }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { Timber.e(it, "setAsSeen") })
        }
    }
}
