/*
 * Lists the notices stored in the app database and opens a dialog for the one the user taps.
 * onCreateView subscribes to the notices DAO stream on the io scheduler, takes results on the main
 * thread, and builds a new adapter for each emitted list, with this fragment as the click
 * listener. Taps come back through onClicked into showNoticeDialog, which shows the notice, may
 * offer a link button, and then marks the notice as seen. The subscription is kept in the base
 * fragment's disposables.
 */
package com.prinorel.core.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import com.prinorel.core.R
import com.prinorel.core.RadioServersSkinsApp
import com.prinorel.core.databinding.FragmentNoticesBinding
import com.prinorel.core.room.entities.Notice
import com.prinorel.core.ui.adapters.NoticesAdapter
import com.prinorel.core.utils.launchExternalWebPage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class NoticesFragment : BaseMenuFragment(), NoticesAdapter.NoticeClickedListener {

    //region Initialization Methods

    companion object {
        fun newInstance(): NoticesFragment {
            return NoticesFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentNoticesBinding.inflate(inflater, container, false)

        binding.noticesRcview.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }

        val db = RadioServersSkinsApp.appDatabase
        // If the database or DAO is null, nothing is subscribed and the list never gets an
        // adapter.
        db?.noticesDao()?.getAll()?.let { notices ->
            disposables.add(
                notices
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<List<Notice>>() {
                        // Each emission replaces the adapter outright rather than updating it, so
                        // every change to the table rebuilds the list.
                        override fun onNext(notices: List<Notice>) {
                            //create adapter
                            binding.noticesRcview.adapter = NoticesAdapter(context, notices).apply {
                                clickedListener = this@NoticesFragment
                            }

                            // An empty list is made INVISIBLE, not GONE, so it still keeps its
                            // layout space.
                            if (notices.isEmpty()) {
                                binding.noticesRcview.visibility = View.INVISIBLE
                            } else {
                                binding.noticesRcview.visibility = View.VISIBLE
                            }
                        }

                        // After an error the stream is finished, so the list stays hidden until
                        // the view is created again.
                        override fun onError(e: Throwable) {
                            binding.noticesRcview.visibility = View.INVISIBLE
                            e.printStackTrace()
                        }

                        override fun onComplete() {}

                    })
            )
        }

        return binding.root
    }

    //endregion

    //region NoticeClickedListener Methods

    override fun onClicked(notice: Notice?) {
        notice?.let { p ->
            showNoticeDialog(p)
        }
    }

    //endregion

    //region Private Instance Methods

    private fun showNoticeDialog(notice: Notice) {
        // Wrapping the context applies NoticeAlertDialogStyle to the dialog without changing the
        // fragment's own theme.
        val context = ContextThemeWrapper(this.context, R.style.NoticeAlertDialogStyle)
        // The message is extraMsg when it is non-empty (TextUtils.isEmpty also treats null as
        // empty); otherwise it is body. The OK button only dismisses the dialog.
        val dialogBuilder = AlertDialog.Builder(context)
            .setTitle(notice.title)
            .setMessage(if (TextUtils.isEmpty(notice.extraMsg)) notice.body else notice.extraMsg)
            .setNegativeButton(R.string.ok) { _: DialogInterface, _: Int -> }

        // The View button is added only when extraActionable has text, and it opens that value as
        // an external web page.
        if (!TextUtils.isEmpty(notice.extraActionable)) {
            dialogBuilder.setPositiveButton(R.string.view) { _: DialogInterface, _: Int ->
                launchExternalWebPage(notice.extraActionable)
            }
        }

        dialogBuilder
            .create()
            .show()
        // The notice is marked as seen as soon as the dialog is shown, whichever button the user
        // then presses.
        Notice.setAsSeen(notice)
    }

    //endregion
}
