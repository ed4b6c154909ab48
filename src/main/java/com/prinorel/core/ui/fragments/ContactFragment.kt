/*
 * Fills the contact screen from four string resources: email, phone, address and website. Each
 * non-empty value is set on its text view, and a click listener on its group passes the value to
 * the matching helper. An empty value hides its whole group instead. The screen therefore shows
 * only the contact channels whose resources hold text.
 */
package com.prinorel.core.ui.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prinorel.core.R
import com.prinorel.core.databinding.FragmentContactBinding
import com.prinorel.core.utils.launchExternalWebPage
import com.prinorel.core.utils.makeACall
import com.prinorel.core.utils.sendEmail
import com.prinorel.core.utils.shareAddressWithMap

class ContactFragment : BaseMenuFragment() {
    companion object {
        fun newInstance() = ContactFragment().apply { }
    }

    private lateinit var mBinding : FragmentContactBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // All setup runs here, before the root is returned, so the texts, visibilities and
        // listeners are in place when the view is first shown.
        mBinding = FragmentContactBinding.inflate(inflater, container, false)

        with(mBinding) {
            // TextUtils.isEmpty is true for a zero-length string, and in that case the else branch
            // sets emailGrpLl to GONE, which also removes it from the layout space.
            if (!TextUtils.isEmpty(getString(R.string.contact_email))) {
                emailContactTv.text = getString(R.string.contact_email)
                emailGrpLl.setOnClickListener {
                    // The resource is read again at tap time, and requireContext throws if the
                    // fragment is detached by then.
                    sendEmail(requireContext(), getString(R.string.contact_email))
                }
            }
            else
                emailGrpLl.visibility = View.GONE

            // Same check for the phone resource, on its own text view and group.
            if (!TextUtils.isEmpty(getString(R.string.contact_phone))) {
                phoneContactTv.text = getString(R.string.contact_phone)
                phoneGrpLl.setOnClickListener {
                    makeACall(getString(R.string.contact_phone))
                }
            }
            else
                phoneGrpLl.visibility = View.GONE


            // Same check for the address resource, on its own text view and group.
            if (!TextUtils.isEmpty(getString(R.string.contact_address))) {
                addressContactTv.text = getString(R.string.contact_address)
                addressGrpLl.setOnClickListener {
                    shareAddressWithMap(getString(R.string.contact_address))
                }
            }
            else
                addressGrpLl.visibility = View.GONE


            // Same check for the website resource, on its own text view and group.
            if (!TextUtils.isEmpty(getString(R.string.contact_website))) {
                websiteContactTv.text = getString(R.string.contact_website)
                websiteGrpLl.setOnClickListener {
                    launchExternalWebPage(getString(R.string.contact_website))
                }
            }
            else
                websiteGrpLl.visibility = View.GONE

        }

        return mBinding.root
    }
}
