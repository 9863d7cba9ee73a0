/*
 * Base fragment that inflates the subclass's layout, finds the MapView inside it and passes each
 * fragment lifecycle event on to it, because a MapView only works when its host relays those
 * calls. The map starts loading in onCreateView and reports back through onMapReady, which this
 * class leaves for subclasses to implement.
 */
package com.cysatro.android.mycontrol.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.maps.MapView
import com.cysatro.android.mycontrol.R

import com.google.android.gms.maps.OnMapReadyCallback

@Suppress("unused")
abstract class BaseMapFragment : BaseFragment(), OnMapReadyCallback {
    /**
     * Null until onCreateView runs, so each forwarding call uses a safe call and does nothing
     * before then.
     */
    private var map: MapView? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map?.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(layoutResourceId, container, false)
        // The layout named by layoutResourceId must contain a MapView with id map, because the
        // cast throws if that view is missing or of another type.
        map = view?.findViewById<View>(R.id.map) as MapView

        // onCreate must reach the MapView before getMapAsync, and it receives the saved state that
        // onSaveInstanceState stored earlier.
        map?.onCreate(savedInstanceState)
        map?.getMapAsync(this)

        return view
    }

    override fun onResume() {
        super.onResume()
        map?.onResume()
    }

    override fun onPause() {
        super.onPause()
        map?.onPause()
    }

    override fun onStart() {
        super.onStart()
        map?.onStart()
    }

    override fun onStop() {
        super.onStop()
        map?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        map?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        map?.onLowMemory()
    }

    companion object {
        const val MAP_ZOOM_IN = 14f
        const val ZOOM_ANIMATION_DURATION_MS = 1000
    }
}
