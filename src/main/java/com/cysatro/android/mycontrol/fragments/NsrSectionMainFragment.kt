/*
 * Shows the main summary of an NSR section inside a card whose header toggles it open and closed.
 * The card holds the postal code, three sent counts and a fixed map centred on the section's
 * coordinates. loadComponents reads the data from the arguments, onViewCreated wires the header
 * and fills the texts, and onMapReady positions the map from the same data. The expand listener
 * must be set before the header is tapped, and collapse needs the view to exist.
 */
package com.cysatro.android.mycontrol.fragments

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.transition.TransitionManager
import com.google.android.gms.maps.model.LatLng
import com.cysatro.android.mycontrol.R
import com.cysatro.android.mycontrol.base.BaseMapFragment
import com.cysatro.android.mycontrol.components.NsrHeaderSection
import com.cysatro.android.mycontrol.components.VeriTextView
import com.cysatro.android.mycontrol.model.NsrSectionMain
import com.google.android.gms.maps.CameraUpdateFactory
import unnamed.ExpandListener
import com.google.android.gms.maps.GoogleMap

class NsrSectionMainFragment : BaseMapFragment() {

    private lateinit var sectionMain: NsrSectionMain
    private lateinit var onSectionExpandListener: ExpandListener

    override fun loadComponents() {
        setSubheaderLabel("")
        // If the argument is missing, the cast throws, so the host must supply an NsrSectionMain
        // under this key.
        sectionMain = arguments?.getSerializable("NSR_SECTION_MAIN") as NsrSectionMain
    }

    override fun getLayoutResourceId(): Int = R.layout.fragment_nsr_section_main

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<NsrHeaderSection>(R.id.nsrHeaderSection).setOnClickListener {
            TransitionManager.beginDelayedTransition(requireView().findViewById<LinearLayout>(R.id.nsrSectionContainer))
            requireView().findViewById<LinearLayout>(R.id.nsrSectionContent).visibility =
                (if (mustExpand()) View.VISIBLE else View.GONE)

            // mustExpand() is read after the visibility change, so the header gets true when the
            // content has just been hidden.
            requireView().findViewById<NsrHeaderSection>(R.id.nsrHeaderSection)
                .setExpanded(mustExpand())
            // Throws if setOnExpandListener was never called, because the listener is lateinit.
            onSectionExpandListener.onSectionExpanded("NSR_SECTION_MAIN")
        }

        showData()
    }

    override fun onMapReady(map: GoogleMap?) {
        // A null map is ignored. Otherwise the camera jumps without animation to the section's
        // coordinates, and the toolbar and all gestures are turned off. This relies on
        // loadComponents having set sectionMain.
        map?.apply {
            moveCamera(CameraUpdateFactory.newLatLng(LatLng(sectionMain.coordinates.latitude, sectionMain.coordinates.longitude)))
            uiSettings.isMapToolbarEnabled = false
            uiSettings.setAllGesturesEnabled(false)
        }
    }

    private fun mustExpand(): Boolean =
        requireView().findViewById<LinearLayout>(R.id.nsrSectionContent).visibility == View.GONE

    private fun showData() {
        // Both postal code views get the same text, formatted from the postal_code string
        // resource.
        requireView().findViewById<VeriTextView>(R.id.postalCode).text =
            resources.getString(R.string.postal_code, sectionMain.postalCode)
        requireView().findViewById<VeriTextView>(R.id.postalCode2).text =
            resources.getString(R.string.postal_code, sectionMain.postalCode)
        requireView().findViewById<VeriTextView>(R.id.numberOfFcsSent).text =
            sectionMain.numberOfFcsSent.toString()
        requireView().findViewById<VeriTextView>(R.id.numberOfVigilantSent).text =
            sectionMain.numberOfVigilantSent.toString()
        requireView().findViewById<VeriTextView>(R.id.numberOfSosSent).text =
            sectionMain.numberOfSosSent.toString()
    }

    fun setOnExpandListener(onSectionExpandListener: ExpandListener) {
        this.onSectionExpandListener = onSectionExpandListener
    }

    fun collapse() {
        TransitionManager.beginDelayedTransition(requireView().findViewById<LinearLayout>(R.id.nsrSectionContainer))
        requireView().findViewById<LinearLayout>(R.id.nsrSectionContent).visibility = View.GONE
        requireView().findViewById<NsrHeaderSection>(R.id.nsrHeaderSection).setExpanded(true)
    }

}
