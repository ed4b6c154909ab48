/*
 * Inflates the developer screen and wires its crash button so that a tap throws an uncaught
 * exception on the main thread, ending the app process.
 */
package com.prinorel.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prinorel.core.databinding.FragmentDeveloperBinding

class DeveloperFragment : BaseMenuFragment() {
    companion object {
        fun newInstance() = DeveloperFragment().apply { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return with(FragmentDeveloperBinding.inflate(inflater, container, false)) {
            btnCrash.setOnClickListener{
                // deliberately throws StringIndexOutOfBoundsException
                "".substring(2)
            }
            // The binding's root is the result of the with block, so it is what onCreateView
            // returns.
            root
        }
    }

}
