/*
 * Base RecyclerView adapter for component rows that pair an icon with a checkbox. Subclasses
 * supply onCreateViewHolder and a concrete NsrViewHolder. bindItem sets the icon from the
 * component type, then tints it and sets the checkbox from the component's state. User clicks on a
 * checkbox are reported to the listener given to setListener, with the row position and the box's
 * new checked state.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.cysatro.android.mycontrol.R
import com.cysatro.android.mycontrol.model.NsrComponent
import com.cysatro.android.mycontrol.model.NsrComponentType

abstract class NsrComponentAdapter(private val context: Context, protected val nsrComponents: List<NsrComponent>)
    : androidx.recyclerview.widget.RecyclerView.Adapter<NsrComponentAdapter.NsrViewHolder>() {
    protected val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Null until setListener is called. Until then, clicks change only the box on screen.
     */
    private var listener: NsrCheckedListener? = null

    override fun onBindViewHolder(holder: NsrViewHolder, position: Int) {
        bindItem(holder, position)
    }


    /**
     * Open so subclasses can add fields. They call super first so the icon and checkbox are always
     * set.
     */
    open fun bindItem(holder: NsrViewHolder, position: Int) {
        val resId = NsrComponentType.getImageResource(nsrComponents[position].nsrComponentType)
        holder.icon.setImageResource(resId)
        // Only the exact string "disabled" counts. Such rows are greyed, shown checked whatever
        // isChecked says, and locked.
        if (nsrComponents[position].state == "disabled") {
            ImageFilters.applyColorFilter(holder.icon, ContextCompat.getColor(context, R.color.noncheckable_component))
            holder.checkBox.isChecked = true
            holder.checkBox.isEnabled = false
        } else {
            // Every field set in the disabled branch is reset here as well. Holders are recycled,
            // so a row bound after a disabled one would otherwise stay grey and locked.
            ImageFilters.applyColorFilter(holder.icon, ContextCompat.getColor(context, R.color.default_text))
            holder.checkBox.isChecked = nsrComponents[position].isChecked
            holder.checkBox.isEnabled = true
        }
    }

    override fun getItemCount(): Int {
        return nsrComponents.size
    }

    fun setListener(onNsrComponentCheckedListener: NsrCheckedListener) {
        listener = onNsrComponentCheckedListener
    }


    abstract inner class NsrViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.nsr_component_icon)
        val checkBox: CompoundButton = itemView.findViewById(R.id.nsr_component_checkBox)

        init {
            // A click listener, not a checked-change listener, so setting isChecked in bindItem
            // never reports. The box has already toggled when this runs, so isChecked is the new
            // value.
            checkBox.setOnClickListener {
                if (listener != null) {
                    listener!!.onStateChanged(adapterPosition, checkBox.isChecked)
                }
            }
        }
    }

}
