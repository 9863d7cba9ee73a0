/*
 * Shows the progress of an open locksmith request and lets the user cancel it. On view creation
 * the fragment wires its buttons first. It then takes the Locksmith from the "LOCKSMITH_DETAILS"
 * argument if one is present, or otherwise fetches it from the data source. Both paths end in
 * updateViews, which sets the step indicator and switches between the cancel and summary sections.
 * Cancelling goes through a yes/no dialog, then a server call whose reply message is passed to the
 * dashboard under LOCKSMITH_CANCEL_MESSAGE.
 */
package com.cysatro.android.mycontrol.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cysatro.android.mycontrol.App
import com.cysatro.android.mycontrol.R
import com.cysatro.android.mycontrol.base.BaseFragment
import com.cysatro.android.mycontrol.components.LocksmithOpenRequestStepsContainer
import com.cysatro.android.mycontrol.components.PrimaryButton
import com.cysatro.android.mycontrol.components.RedTertiaryButton
import com.cysatro.android.mycontrol.components.SecondaryButton
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog
import com.cysatro.android.mycontrol.model.Locksmith
import com.cysatro.android.mycontrol.model.LocksmithOpenRequestType
import com.cysatro.android.mycontrol.model.LocksmithResponse
import com.cysatro.android.mycontrol.model.ServerResponse
import com.cysatro.android.mycontrol.network.request.ErrorResponse
import unnamed.ApiCallbacks
import unnamed.WebServiceApi
import unnamed.DialogResultListener
import unnamed.Navigator

class LocksmithOpenRequestFragment : BaseFragment() {

    companion object {
        /**
         * Key of the extra that carries the server's cancel message to the dashboard; the
         * receiving screen must read this same key.
         */
        const val LOCKSMITH_CANCEL_MESSAGE = "LOCKSMITH_CANCEL_MESSAGE"
    }

    /**
     * Null until the arguments or the network reply supply it; updateViews copes with null by
     * showing step 0 and a dimmed, non-clickable cancel section.
     */
    private var locksmith: Locksmith? = null

    override fun loadComponents() {
        setSubheaderLabel(getString(R.string.openCentralRequestOpenTitle))
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.locksmith_open_request
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before any data arrives, so the cancel button stays clickable
        // until updateViews runs and possibly disables it.
        setupListeners()
        // When the caller already passed the details, no request is made; otherwise the views keep
        // their layout defaults until the fetch replies.
        if (arguments?.getSerializable("LOCKSMITH_DETAILS") != null) {
            locksmith = arguments?.getSerializable("LOCKSMITH_DETAILS") as Locksmith
            updateViews()
        } else {
            getLocksmithDetails()
        }
    }

    private fun setupListeners() {
        requireView().findViewById<ImageView>(R.id.subheader_icon).setOnClickListener { navigateToMainView() }
        requireView().findViewById<RedTertiaryButton>(R.id.knowMoreButton).setOnClickListener {
            Navigator.navigateWithBackStack(
                activity,
                ViewFactory.ViewId.LOCKSMITH_KNOW_MORE
            )
        }
        requireView().findViewById<SecondaryButton>(R.id.cancelRequestButton).setOnClickListener { showCancelLocksmithDialog() }
        requireView().findViewById<PrimaryButton>(R.id.summaryRequestButton).setOnClickListener { }
    }


    private fun showCancelLocksmithDialog() {
        val dialog = GenericTwoButtonsDialog(
                activity,
            object : DialogResultListener{
                // Any positive result of the dialog starts the cancellation; the returned Intent
                // is ignored, and declining does nothing.
                override fun onResult(returnIntent: Intent) = cancelLocksmith()
                override fun onCancel() { }
            },
                getString(R.string.locksmith_dialog_cancel_title),
                getString(R.string.yes),
                getString(R.string.no)
        )
        dialog.show()
    }

    private fun cancelLocksmith() {
        // The indicator stays up until either the success or the error callback hides it.
        showProgress()
        val dm: WebServiceApi = App.getDataSource()
        dm.cancelLocksmithRequest(activity, object: ApiCallbacks.ResponseListener<ServerResponse>{
            override fun onResponse(response: ServerResponse?) {
                hideProgress()
                val extras = Bundle()
                // If the response or its message is null, a null string is stored under the key.
                extras.putString(LOCKSMITH_CANCEL_MESSAGE, response?.message)
                // On success the user lands on the dashboard rather than going back, and the
                // message travels with them.
                Navigator.navigateWithArgs(activity,ViewFactory.ViewId.DASHBOARD, extras)
            }
        }, object: ApiCallbacks.ErrorListener{
            override fun onErrorResponse(error: ErrorResponse?) {
                hideProgress()
                notifyMessage(error?.errorMessage ?: getString(R.string.alert_error_generic_response))
            }
        })
    }

    /**
     * Back and the subheader icon both replace this screen with the dashboard instead of popping
     * the back stack.
     */
    override fun onBackPressed() {
        navigateToMainView()
    }

    private fun navigateToMainView() {
        Navigator.navigate(activity, ViewFactory.ViewId.DASHBOARD)
    }


    private fun getLocksmithDetails() {
        showProgress()
        val dm: WebServiceApi = App.getDataSource()
        dm.getLocksmith(activity,object: ApiCallbacks.ResponseListener<LocksmithResponse>{
            override fun onResponse(response: LocksmithResponse?) {
                hideProgress()
                // The reply can arrive after the fragment is detached or its view is destroyed;
                // requireView in updateViews would throw then, so the update is skipped.
                if (!isAdded || view == null) return
                locksmith = response?.locksmith
                updateViews()
            }
        }, object : ApiCallbacks.ErrorListener{
            override fun onErrorResponse(error: ErrorResponse?) {
                hideProgress()
                // Only attachment is checked, because this path reads no views of its own before
                // notifying.
                if (!isAdded) return
                notifyMessage(error?.errorMessage ?: getString(R.string.alert_error_generic_response))
            }
        })
    }

    private fun updateViews() {
        val stepsContainer = requireView().findViewById<LocksmithOpenRequestStepsContainer>(R.id.requestStepsContainer)
        // A missing status maps to step 0, and the professional id may be passed as null.
        stepsContainer.setCurrentStep(locksmith?.openRequestStatus?.statusType?.value ?: 0, locksmith?.openRequestStatus?.professionalId)
        val cancelContainer = requireView().findViewById<LinearLayout>(R.id.cancelRequestContainer)
        // The section is fully opaque only when canCancelLocksmith is exactly true; false or null
        // gives 30% opacity.
        cancelContainer.alpha = if (locksmith?.canCancelLocksmith == true) 1.0f else 0.3f
        val cancelButton = requireView().findViewById<SecondaryButton>(R.id.cancelRequestButton);
        // Clickability follows the same flag as the opacity, so a dimmed button also ignores taps
        // and focus.
        if (locksmith?.canCancelLocksmith == true) {
            cancelButton.setClickable(true)
            cancelButton.setFocusable(true)
        } else {
            cancelButton.setClickable(false)
            cancelButton.setFocusable(false)
        }
        // An informed request can no longer be cancelled, so the summary is shown instead
        if (locksmith?.openRequestStatus?.statusType?. name == LocksmithOpenRequestType.INFORMED.name) {
            requireView().findViewById<LinearLayout>(R.id.cancelRequestContainer).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.summaryRequestContainer).visibility = View.VISIBLE
        } else {
            // Any other status, including a null one, falls through to this branch and shows the
            // cancel section.
            requireView().findViewById<LinearLayout>(R.id.cancelRequestContainer).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.summaryRequestContainer).visibility = View.GONE
        }
    }
}
