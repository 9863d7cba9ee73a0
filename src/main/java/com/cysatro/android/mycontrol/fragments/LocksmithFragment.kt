/*
 * Screen for the locksmith service. It shows whether a locksmith can be asked for, offers a call
 * button when a phone number is available, and links to the know-more screen, the request form and
 * the request registry. Once the view exists, it hides the call row, asks the data source for the
 * phone number and wires up the buttons. It then takes the Locksmith from the arguments if one is
 * there, or else fetches it. updateViews turns that Locksmith into the ask button's enabled state
 * and the registry link's visibility. The locksmith and phone fields are written by the async
 * callbacks and read by the click listeners.
 */
package com.cysatro.android.mycontrol.fragments

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.cysatro.android.mycontrol.App
import com.cysatro.android.mycontrol.R
import com.cysatro.android.mycontrol.base.BaseFragment
import com.cysatro.android.mycontrol.components.BigRedTertiaryButton
import com.cysatro.android.mycontrol.components.BoldRedTertiaryButton
import com.cysatro.android.mycontrol.components.PrimaryButton
import com.cysatro.android.mycontrol.model.Locksmith
import com.cysatro.android.mycontrol.model.LocksmithResponse
import com.cysatro.android.mycontrol.model.ServerResponse
import com.cysatro.android.mycontrol.network.request.ErrorResponse

import unnamed.AppNavigator
import unnamed.PhoneDialer

class LocksmithFragment : BaseFragment() {
    /**
     * Stays null until the arguments or the fetch supply it; while it is null, updateViews
     * disables the ask button and hides the registry link.
     */
    private var locksmith: Locksmith? = null
    /**
     * Set only from a non-empty phone response, and the call row is shown only after it has been
     * set.
     */
    private var phone: String? = null

    override fun loadComponents() {
        setSubheaderLabel(getString(R.string.title_locksmith))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both of these use requireView, so they must run here, after the view exists.
        initViews()
        setupListeners()

        val args = arguments
        // A Locksmith passed in by the caller skips the data source request entirely.
        if (args?.getSerializable(LOCKSMITH_DETAILS) != null) {
            locksmith = arguments?.getSerializable(LOCKSMITH_DETAILS) as Locksmith
            updateViews()
        } else {
            getLocksmithDetails()
        }
    }

    private fun initViews() {
        // Hidden first so the row stays hidden until a phone number arrives; an empty response and
        // the error callback both keep it hidden.
        requireView().findViewById<LinearLayout>(R.id.callLocksmithContainer).visibility = View.GONE
        App.getDataSource().getLocksmithPhone(activity, { response: ServerResponse? ->
            if (response != null && !response.desc.isNullOrEmpty()) {
                phone = response.desc
                // The callbacks use view?. instead of requireView, so if they arrive after the
                // view is gone, the update is simply skipped.
                view?.findViewById<LinearLayout>(R.id.callLocksmithContainer)?.visibility = View.VISIBLE
                view?.findViewById<BoldRedTertiaryButton>(R.id.callLocksmithButton)?.text = phone
            } else {
                view?.findViewById<LinearLayout>(R.id.callLocksmithContainer)?.visibility = View.GONE
            }
        }) { view?.findViewById<LinearLayout>(R.id.callLocksmithContainer)?.visibility = View.GONE }
    }

    private fun setupListeners() {
        requireView().findViewById<BigRedTertiaryButton>(R.id.knowMoreButton).setOnClickListener {
            AppNavigator.navigateWithBackStack(
                activity,
                ViewFactory.ViewId.LOCKSMITH_KNOW_MORE
            )
        }
        requireView().findViewById<PrimaryButton>(R.id.askLocksmithButton).setOnClickListener {
            val extras = Bundle()
            // Passes the current locksmith under LOCKSMITH_DETAILS, the same key this screen reads
            // its own arguments from.
            extras.putSerializable(LOCKSMITH_DETAILS, locksmith)
            AppNavigator.navigateWithBackStack(requireActivity(), ViewFactory.ViewId.LOCKSMITH_SEND_FORM, extras)
        }
        requireView().findViewById<BoldRedTertiaryButton>(R.id.callLocksmithButton).setOnClickListener {
            PhoneDialer.dialPhone(
                activity,
                phone
            )
        }
        requireView().findViewById<LinearLayout>(R.id.seeLocksmithRequestsView).setOnClickListener {
            AppNavigator.navigateWithBackStack(
                activity,
                ViewFactory.ViewId.LOCKSMITH_REQUESTS_REGISTRY
            )
        }
    }

    private fun getLocksmithDetails() {
        showProgress()
        App.getDataSource().getLocksmith(activity, { locksmithResponse: LocksmithResponse? ->
            hideProgress()
            locksmith = locksmithResponse?.locksmith
            updateViews()
        }) { errorResponse: ErrorResponse? ->
            hideProgress()
            // locksmith stays null on this path, so the ask button ends up disabled and the
            // registry link hidden.
            updateViews()
            // Falls back to the generic message when the error response or its message is null.
            notifyMessage(errorResponse?.errorMessage ?: getString(R.string.common_error_generic_message))
        }
    }

    private fun updateViews() {
        // A null locksmith gives false, so the button is enabled only when a loaded Locksmith
        // allows asking.
        requireView().findViewById<PrimaryButton>(R.id.askLocksmithButton).isEnabled = locksmith?.canAskForLocksmith ?: false
        if (locksmith?.hasLocksmithRegistryRequest == true) {
            requireView().findViewById<LinearLayout>(R.id.seeLocksmithRequestsView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.seeLocksmithRequestsView).visibility = View.GONE
        }
    }

    override fun getLayoutResourceId(): Int = R.layout.fragment_locksmith

    companion object {
        /**
         * Key under which a serializable Locksmith is passed into this screen and on to the send
         * form.
         */
        const val LOCKSMITH_DETAILS = "LOCKSMITH_DETAILS"
    }
}
