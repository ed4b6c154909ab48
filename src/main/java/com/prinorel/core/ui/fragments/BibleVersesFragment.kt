/*
 * Shows a list of verses from BibleVersesViewModel and shares one when the adapter reports a
 * click. The RecyclerView starts with an empty adapter. Each emission of bibleVerses replaces it
 * with a new adapter that holds the fresh verses, takes its item height from the list's measured
 * height and reports clicks back to this fragment. onClicked then passes the clicked verse
 * straight to shareVerse.
 */
package com.prinorel.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.prinorel.core.databinding.FragmentBibleVersesBinding
import com.prinorel.core.models.view_models.BibleVersesViewModel
import com.prinorel.core.network.responses.bible_verse.Verse
import com.prinorel.core.ui.adapters.BibleVerseAdapter
import com.prinorel.core.utils.shareImage
import com.prinorel.core.utils.stripHtml
import java.lang.ref.WeakReference

class BibleVersesFragment : BaseMenuFragment(), BibleVerseAdapter.VerseClickedListener {
    private var mVerseToShare: Verse? = null

    private lateinit var mBinding : FragmentBibleVersesBinding

    private lateinit var mVersesVM : BibleVersesViewModel

    companion object {
        fun newInstance() = BibleVersesFragment().apply { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentBibleVersesBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(mBinding.bibleVersesListRcv) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            // Placeholder adapter with no items and no click listener, so the list stays empty
            // until the first emission.
            adapter = BibleVerseAdapter(this@BibleVersesFragment.context, emptyList())
        }

        mVersesVM = ViewModelProvider(this)[BibleVersesViewModel::class.java]
        mVersesVM.bibleVerses.observe(viewLifecycleOwner) { bibleVerses ->

            mBinding.run {
                // Item height is two thirds of the list's measured height at emission time,
                // truncated to an Int; for example, a 1000 px list gives 660 px.
                bibleVersesListRcv.adapter = BibleVerseAdapter(context, bibleVerses.verses, (mBinding.bibleVersesListRcv.measuredHeight * 0.66).toInt()).apply {
                    clickedListener = this@BibleVersesFragment
                }
                bibleVersesListRcv.visibility = View.VISIBLE
            }
        }
    }

    override fun onClicked(verse: Verse?) {
        shareVerse(verse)
    }

    private fun shareVerse(verse: Verse?) {
        // Nothing is shared when the verse or its image is null.
        verse?.image?.let {
            shareImage(
                WeakReference(context),
                it.src,
                content = verse.content.stripHtml(),
                title = verse.title.stripHtml()
            )
        }
    }
}
