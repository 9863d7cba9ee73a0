/*
 * Shows pending bills with a title, an amount to two decimals and a due date, each beside a
 * checkbox. The adapter remembers checked rows in a set of positions, so recycled holders redraw
 * the right state. User toggles update that set and are forwarded to onCheckedChange. A binding
 * flag on each holder keeps programmatic redraws out of both the set and the callback.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.cysatro.android.mycontrol.R
import com.cysatro.android.mycontrol.model.PendingBill

/**
 * Pending Bill Adapter
 * for display bills and allow to select them
 */
class PendingBillAdapter(private val context: Context, private val pendingBills: List<PendingBill>) : androidx.recyclerview.widget.RecyclerView.Adapter<PendingBillAdapter.PendingBillViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Receives the new checked state and the row position. The adapter keeps the checked rows only
     * to redraw their boxes.
     */
    var onCheckedChange: ((isChecked: Boolean, position: Int) -> Unit)? = null

    /**
     * Keyed by adapter position, not by bill. It starts empty, so every box starts unchecked, and
     * being a set makes repeated adds harmless.
     */
    private val checkedPositions = mutableSetOf<Int>()

    override fun onBindViewHolder(holder: PendingBillViewHolder, position: Int) {
        holder.titleText.text = context.getString(R.string.pending_bill_item_title, pendingBills[position].billId)
        // String.format uses the default locale, so a cost of 12.5 becomes "12.50", or "12,50" in
        // locales that use a decimal comma.
        holder.amountText.text = context.getString(R.string.pending_bill_item_amount, String.format("%.2f", pendingBills[position].cost))
        holder.dueDateText.text = context.getString(R.string.pending_bill_item_due_date, pendingBills[position].dueDate)
        // Recycled holders carry the previous row's box state, so the state is always restored
        // from the set.
        holder.bindChecked(position in checkedPositions)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendingBillViewHolder {
        val view = inflater.inflate(R.layout.pending_bill_item, parent, false)
        return PendingBillViewHolder(view)
    }

    override fun getItemCount(): Int {
        return pendingBills.size
    }

    inner class PendingBillViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.bill_id)
        val amountText: TextView = itemView.findViewById(R.id.bill_amount)
        val dueDateText: TextView = itemView.findViewById(R.id.bill_due_date)
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
        /**
         * True only while bindChecked sets the box. Without it, a redraw could add or remove
         * positions and fire onCheckedChange for a row the user never touched.
         */
        private var binding = false

        fun bindChecked(checked: Boolean) {
            binding = true
            checkBox.isChecked = checked
            binding = false
        }

        init {
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (!binding) {
                    // The position is read at toggle time, so it follows the row's current place
                    // in the adapter.
                    if (isChecked) checkedPositions.add(adapterPosition) else checkedPositions.remove(adapterPosition)
                    onCheckedChange?.invoke(isChecked, adapterPosition)
                }
            }
        }
    }
}
