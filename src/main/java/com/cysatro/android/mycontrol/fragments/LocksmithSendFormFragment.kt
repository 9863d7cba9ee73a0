/*
 * Shows a locksmith request form, prefilled with the address and phones of a Locksmith passed in
 * the arguments, and submits it. initViews fills in the address, builds the phone spinner, and
 * then immediately shows and opens that spinner. The chosen phone is mirrored as a button label.
 * Pressing send asks for confirmation, after which processValidData posts the contact data, the
 * phone at the spinner's selected position, and the comments. On success a nested listener shows a
 * confirmation dialog, and either outcome of that dialog navigates to the open-request screen.
 */
package com.cysatro.android.mycontrol.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import com.cysatro.android.mycontrol.App
import com.cysatro.android.mycontrol.R
import com.cysatro.android.mycontrol.base.BaseFragment
import com.cysatro.android.mycontrol.components.LocksmithIconButton
import com.cysatro.android.mycontrol.components.PrimaryButton
import com.cysatro.android.mycontrol.components.SecondaryButton
import com.cysatro.android.mycontrol.components.VeriTextView
import com.cysatro.android.mycontrol.dialogs.ConfirmationDialog
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog
import com.cysatro.android.mycontrol.model.Locksmith
import com.cysatro.android.mycontrol.model.ServerResponse
import com.cysatro.android.mycontrol.network.request.ErrorResponse
import unnamed.ApiCallbacks
import unnamed.WebServiceApi
import unnamed.DialogResultListener
import unnamed.Navigator
import unnamed.StringSpinnerAdapter

class LocksmithSendFormFragment : BaseFragment() {

    /**
     * Read from the arguments with a safe cast, so a missing or differently typed value leaves it
     * null and every contact field is sent as an empty string.
     */
    private var locksmith: Locksmith? = null
    /**
     * Display strings that run parallel to phoneList, so one spinner position picks the same entry
     * in both.
     */
    private var phoneFilters: Array<String> = arrayOf()

    override fun loadComponents() {
        setSubheaderLabel(getString(R.string.locksmithForm_Subheader))
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.locksmith_form
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupListeners()
    }

    private fun initViews() {
        val nextButton = requireView().findViewById<PrimaryButton>(R.id.two_buttons_ok)
        // The shared two-button layout's confirm button is relabelled for sending.
        nextButton.text = getString(R.string.send)

        locksmith = arguments?.getSerializable("LOCKSMITH_DETAILS") as? Locksmith
        locksmith?.contactData?.address?.let {
            val addressTextView = requireView().findViewById<VeriTextView>(R.id.tvAddress)
            // Built as address line, newline, postal code, town, comma, province; a null part
            // appears as the text "null".
            addressTextView.text = it.addressLine + "\n" + it.postalCode + " " + it.town + ", " + it.province
        }

        // Must run before showSpinner: it hides the spinner, which showSpinner then switches to
        // visible and opens.
        initSelectPhoneSpinner()
        showSpinner()
    }

    private fun setupListeners() {
        requireView().findViewById<SecondaryButton>(R.id.two_buttons_cancel)
            .setOnClickListener { Navigator.goBack(activity) }
        requireView().findViewById<PrimaryButton>(R.id.two_buttons_ok).setOnClickListener {
            val dialog = GenericTwoButtonsDialog(
                activity,
                object: DialogResultListener{
                    override fun onResult(returnIntent: Intent) = processValidData()
                    override fun onCancel() { }
                },
                getString(R.string.locksmithForm_SendWarning),
                getString(R.string.send_form),
                getString(R.string.no_send_form)
            )
            dialog.show()
        }
    }

    private fun initSelectPhoneSpinner() {
        // If any link from locksmith down to phoneList is null, the whole setup is skipped,
        // leaving phoneFilters empty and the spinner without an adapter.
        locksmith?.run {
            contactData?.run {
                phones?.run {
                    phoneList?.run {
                        phoneFilters = map { it.content }.toTypedArray()
                        // An empty phone list makes index 0 throw, and the catch keeps the
                        // button's existing label.
                        try {
                            val selectPhoneButton =
                                requireView().findViewById<LocksmithIconButton>(R.id.createEditWhichPhoneExpandableButton)
                            selectPhoneButton.text = phoneFilters[0]
                        } catch (e: Exception) {
                            // Do nothing
                        }
                        val filterAdapter = StringSpinnerAdapter(context, phoneFilters)
                        with(requireView().findViewById<Spinner>(R.id.filterPhoneSpinner)) {
                            // Starts hidden so that showSpinner takes its GONE branch and opens
                            // the dropdown.
                            visibility = View.GONE
                            adapter = filterAdapter
                            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(
                                    parent: AdapterView<*>,
                                    view: View,
                                    position: Int,
                                    id: Long
                                ) {
                                    val selectPhoneButton = requireView().findViewById<LocksmithIconButton>(R.id.createEditWhichPhoneExpandableButton)
                                    // Keeps the label in step with the spinner; sending reads the
                                    // spinner's position, not this label.
                                    selectPhoneButton.text = phoneFilters[position]
                                }

                                override fun onNothingSelected(parent: AdapterView<*>) {}
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles the spinner: visible becomes hidden, and hidden becomes visible and is opened with
     * performClick; INVISIBLE matches neither branch and is left as it is.
     */
    private fun showSpinner() {
        val spinner: Spinner = requireView().findViewById(R.id.filterPhoneSpinner)
        when {
            spinner.visibility == View.VISIBLE -> {
                spinner.clearFocus()
                spinner.visibility = View.GONE
            }
            spinner.visibility == View.GONE -> {
                spinner.visibility = View.VISIBLE
                spinner.performClick()
            }
        }
    }

    /**
     * Called from the confirmation dialog. Absent contact fields become empty strings. The phone
     * is looked up with getOrNull at the selected position, so with no selection (-1) or no list,
     * both name and number are sent empty.
     */
    fun processValidData() {
        showProgress()
        val dm: WebServiceApi = App.getDataSource()
        dm.sendLocksmithRequest(
            activity,
            locksmith?.contactData?.fullname ?: "",
            locksmith?.contactData?.address?.addressLine ?: "",
            locksmith?.contactData?.address?.postalCode ?: "",
            locksmith?.contactData?.address?.town ?: "",
            locksmith?.contactData?.address?.province ?: "",
            locksmith?.contactData?.phones?.phoneList?.getOrNull(
                requireView().findViewById<Spinner>(R.id.filterPhoneSpinner).selectedItemPosition
            )?.name ?: "",
            locksmith?.contactData?.phones?.phoneList?.getOrNull(
                requireView().findViewById<Spinner>(R.id.filterPhoneSpinner).selectedItemPosition
            )?.phone ?: "",
            locksmith?.contactData?.type ?: "",
            requireView().findViewById<EditText>(R.id.etComments).text.toString(),
            SendFormResponseListener(this),
            object : ApiCallbacks.ErrorListener{
                override fun onErrorResponse(error: ErrorResponse?) {
                    hideProgress()
                    // The error message is shown only while the fragment is still attached.
                    if (!isAdded) return
                    notifyMessage(error?.errorMessage ?: getString(R.string.alert_error_generic_response))
                }
            }
        )
    }

    /**
     * Holds the fragment to reach its activity and strings; if the activity is gone, the reply is
     * dropped without hiding progress or showing a dialog.
     */
    private class SendFormResponseListener(val fragment: LocksmithSendFormFragment) : ApiCallbacks.ResponseListener<ServerResponse> {
        override fun onResponse(response: ServerResponse?) {
            fragment.activity?.let { activityNoNull ->
                fragment.hideProgress()
                ConfirmationDialog(
                    activityNoNull,
                    response?.message ?: fragment.getString(R.string.locksmithForm_SuccessMessages),
                    ConfirmationDialogListener(
                        this
                    )
                ).show()
            }
        }

        /**
         * Confirming and dismissing both open the open-request screen with a back stack, so the
         * user sees the new request's status either way.
         */
        private class ConfirmationDialogListener(private val listener: SendFormResponseListener) : DialogResultListener{
            override fun onResult(returnIntent: Intent?) {
                Navigator.navigateWithBackStack(
                    listener.fragment.activity,
                    ViewFactory.ViewId.LOCKSMITH_OPEN_REQUEST
                )
            }

            override fun onCancel() {
                Navigator.navigateWithBackStack(
                    listener.fragment.activity,
                    ViewFactory.ViewId.LOCKSMITH_OPEN_REQUEST
                )
            }
        }
    }
}
