/*
 * Shows an NSR section as a collapsible card with two grids of checkable components and a state
 * bar. The bar reflects the section's base value plus the weights of the checked components.
 * loadComponents reads the section data from the arguments, and onViewCreated wires the header,
 * know-more and more-info buttons before showData builds both adapters. Toggling a component
 * updates its flags, redraws its cell and recomputes the state, while know-more appends the active
 * components to the first grid. The host must call setOnExpandListener before the header is
 * tapped, and may call collapse only once the view exists.
 */
package com.cysatro.android.mycontrol.fragments

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.cysatro.android.mycontrol.R
import com.cysatro.android.mycontrol.base.BaseFragment
import com.cysatro.android.mycontrol.components.NsrHeaderSection
import com.cysatro.android.mycontrol.components.NsrStatesBar
import com.cysatro.android.mycontrol.components.VeriTextView
import com.cysatro.android.mycontrol.model.NsrComponent
import com.cysatro.android.mycontrol.model.NsrSectionComponents
import unnamed.ExpandListener
import unnamed.NsrCheckedListener
import unnamed.NsrChipAdapter
import unnamed.NsrNamedAdapter
import unnamed.showFragment

class NsrSectionComponentsFragment : BaseFragment() {

    companion object {
        private const val NUMBER_OF_COMPONENT_COLUMNS = 5
        private const val EXPAND_COMPONENTS_TIME_MS = 2000L
    }

    private lateinit var sectionComponents: NsrSectionComponents
    private lateinit var nsrSdComponentsAdapter: NsrChipAdapter
    private lateinit var nsrPersonalComponentsAdapter: NsrNamedAdapter
    private lateinit var sdComponentsAvailable: MutableList<NsrComponent>
    private lateinit var personalComponentsAvailable: List<NsrComponent>
    private lateinit var onSectionExpandListener: ExpandListener

    override fun loadComponents() {
        setSubheaderLabel("")
        // If the argument is missing, the cast below throws, so the host must put an
        // NsrSectionComponents under this key.
        val sectionComponentsData = arguments?.getSerializable("NSR_SECTION_COMPONENTS")
        sectionComponents = sectionComponentsData as NsrSectionComponents
    }

    override fun getLayoutResourceId(): Int = R.layout.fragment_nsr_section_components

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mustExpand() is true while the content is hidden and is read again after the change, so
        // setExpanded gets true right after hiding and false after showing, as collapse() does.
        requireView().findViewById<NsrHeaderSection>(R.id.nsrHeaderSection).setOnClickListener {
            TransitionManager.beginDelayedTransition(requireView().findViewById<RelativeLayout>(R.id.nsrSectionContainer))
            requireView().findViewById<LinearLayout>(R.id.nsrSectionContent).visibility =
                (if (mustExpand()) View.VISIBLE else View.GONE)
            requireView().findViewById<NsrHeaderSection>(R.id.nsrHeaderSection)
                .setExpanded(mustExpand())
            // Throws if setOnExpandListener was never called, because the listener is lateinit.
            onSectionExpandListener.onSectionExpanded("NSR_SECTION_COMPONENTS")
        }

        requireView().findViewById<VeriTextView>(R.id.knowMoreButton).setOnClickListener {
            expandData()
            val knowMoreButton = requireView().findViewById<VeriTextView>(R.id.knowMoreButton)
            // The button stays disabled for EXPAND_COMPONENTS_TIME_MS (2000 ms), so taps during
            // the transition are ignored; the posted Runnable turns it back on through the
            // captured view.
            knowMoreButton.isClickable = false
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    view?.findViewById<VeriTextView>(R.id.knowMoreButton)?.isClickable =
                        true
                }
            }, EXPAND_COMPONENTS_TIME_MS)
        }

        requireView().findViewById<Button>(R.id.moreInfoButton).setOnClickListener {
            activity?.showFragment(ViewFactory.ViewId.NSR_ACTIVE_COMPONENTS_INFO)
        }

        requireView().findViewById<RecyclerView>(R.id.nsrSdComponentList).isNestedScrollingEnabled =
            false
        requireView().findViewById<RecyclerView>(R.id.nsrPersonalComponentList).isNestedScrollingEnabled =
            false

        showData()
    }

    private fun mustExpand(): Boolean =
        requireView().findViewById<LinearLayout>(R.id.nsrSectionContent).visibility == View.GONE

    private fun showData() {
        requireView().findViewById<RecyclerView>(R.id.nsrSdComponentList).layoutManager =
            GridLayoutManager(context, NUMBER_OF_COMPONENT_COLUMNS)
        // This list is a copy of kit.elements and is the one the adapter reads; additions made
        // later in expandData() change only the copy.
        sdComponentsAvailable = sectionComponents.kit.elements.toMutableList()
        // The adapter holds the same list object that the listeners index, so reported positions
        // map straight into sdComponentsAvailable.
        nsrSdComponentsAdapter = NsrChipAdapter(context!!, sdComponentsAvailable)
        nsrSdComponentsAdapter.setListener(object : NsrCheckedListener {
            override fun onStateChanged(position: Int, checked: Boolean) {
                onSdNsrComponentStateChanged(position, checked)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.nsrSdComponentList).adapter =
            nsrSdComponentsAdapter

        requireView().findViewById<RecyclerView>(R.id.nsrPersonalComponentList).layoutManager =
            GridLayoutManager(context, NUMBER_OF_COMPONENT_COLUMNS)
        // This is the passives list itself, not a copy, so isChecked changes land in it directly.
        personalComponentsAvailable = sectionComponents.passives.elements
        nsrPersonalComponentsAdapter = NsrNamedAdapter(context!!, personalComponentsAvailable)
        nsrPersonalComponentsAdapter.setListener(object : NsrCheckedListener {
            override fun onStateChanged(position: Int, checked: Boolean) {
                onPersonalNsrComponentStateChanged(position, checked)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.nsrPersonalComponentList).adapter =
            nsrPersonalComponentsAdapter

        requireView().findViewById<NsrStatesBar>(R.id.nsrStatesBar).setStates(createStatesMap())
    }

    private fun expandData() {
        TransitionManager.beginDelayedTransition(requireView().findViewById<RelativeLayout>(R.id.nsrSectionContainer))
        requireView().findViewById<RelativeLayout>(R.id.knowMoreContainer).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.nsrPersonalComponentsContainer).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.weightSumContainer).visibility = View.VISIBLE

        // Actives are appended after the kit items, so with 5 kit items and 3 actives they take
        // positions 5 to 7; the whole grid is refreshed because its length changed.
        sdComponentsAvailable.addAll(sectionComponents.actives.elements)
        nsrSdComponentsAdapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.nsrSdComponentList).requestLayout()

        // Appended actives may already carry isChecked = true and now count toward the sum.
        computeSumWeights()
    }

    private fun onSdNsrComponentStateChanged(position: Int, checked: Boolean) {
        sdComponentsAvailable[position].isChecked = checked
        // contains relies on element equality, so only components found in actives get hasMoreInfo
        // toggled along with their check state.
        if (sectionComponents.actives.elements.contains(sdComponentsAvailable[position])) {
            sdComponentsAvailable[position].hasMoreInfo = checked
        }
        nsrSdComponentsAdapter.notifyItemChanged(position)
        // Visible while at least one active component has hasMoreInfo set, hidden again once every
        // such component is unchecked.
        requireView().findViewById<Button>(R.id.moreInfoButton).visibility =
            computeActiveComponentsState()
        computeSumWeights()
    }

    private fun onPersonalNsrComponentStateChanged(position: Int, checked: Boolean) {
        personalComponentsAvailable[position].isChecked = checked
        nsrPersonalComponentsAdapter.notifyItemChanged(position)
        computeSumWeights()
    }

    private fun computeSumWeights() {
        // Starts from the base value and adds the weight of each checked item in both lists: base
        // 20 plus checked weights 10 and 20 gives 50, which maps to index 2. Before expandData
        // runs, actives are not in the first list and add nothing.
        var value: Float = sectionComponents.nsrValue
        sdComponentsAvailable.forEach {
            if (it.isChecked) {
                value += it.weight
            }
        }
        personalComponentsAvailable.forEach {
            if (it.isChecked) {
                value += it.weight
            }
        }
        requireView().findViewById<NsrStatesBar>(R.id.nsrStatesBar)
            .setCurrentState(computeNsrState(value))
    }

    private fun createStatesMap(): Map<String, Int> {
        val stateNames = resources.getStringArray(R.array.nsr_labels)
        val stateColors = resources.getIntArray(R.array.nsr_colors)
        // zip stops at the shorter array, and toMap keeps the last colour for a repeated label at
        // its first position.
        return stateNames.zip(stateColors.toList()).toMap()
    }

    private fun computeActiveComponentsState() =
        if (sdComponentsAvailable.any { it.hasMoreInfo }) View.VISIBLE else View.GONE

    fun setOnExpandListener(onSectionExpandListener: ExpandListener) {
        this.onSectionExpandListener = onSectionExpandListener
    }

    /**
     * Hides the content without calling the expand listener.
     */
    fun collapse() {
        TransitionManager.beginDelayedTransition(requireView().findViewById<RelativeLayout>(R.id.nsrSectionContainer))
        requireView().findViewById<LinearLayout>(R.id.nsrSectionContent).visibility = View.GONE
        requireView().findViewById<NsrHeaderSection>(R.id.nsrHeaderSection).setExpanded(true)
    }

    // Maps the summed NSR value to one of four state indexes
    private fun computeNsrState(value: Float): Int {
        // Each bound is exclusive: 24.9 gives 0, exactly 25 gives 1, and any value of 75 or more
        // gives 3.
        if (value < 25) return 0
        if (value < 50) return 1
        if (value < 75) return 2
        return 3
    }

}
