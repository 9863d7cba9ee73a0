/*
 * Binds a list of locksmith requests to RecyclerView rows that show each request's id and its
 * date. It inflates item_locksmith_request for every new holder. The holder looks up its views
 * once and reuses them on every rebind, and onBindViewHolder only replaces their text. The list is
 * read by position and is never modified here.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cysatro.android.mycontrol.R
import com.cysatro.android.mycontrol.model.LocksmithRequest

class LocksmithRequestAdapter(context: Context, private val requests: List<LocksmithRequest>) : androidx.recyclerview.widget.RecyclerView.Adapter<LocksmithRequestAdapter.LocksmithViewHolder>() {
    /**
     * Built from the constructor context, which is not kept beyond this line.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * A public slot callers may set. The row click handler checks it for null.
     */
    var clickListener: LocksmithClickListener? = null


    override fun onBindViewHolder(holder: LocksmithViewHolder, position: Int) {
        holder.idText.text = requests[position].id
        // The date is rendered with the pattern "dd/MM/yy HH:mm", so 5 March 2024 at 09:07 shows
        // as "05/03/24 09:07".
        holder.dateText.text = ErrorMessages.formatDate(requests[position].date, "dd/MM/yy HH:mm")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocksmithViewHolder {
        val view = inflater.inflate(R.layout.item_locksmith_request, parent, false)
        return LocksmithViewHolder(view)
    }

    override fun getItemCount(): Int {
        return requests.size
    }

    inner class LocksmithViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val idText: TextView = itemView.findViewById(R.id.locksmith_request_id)
        val dateText: TextView = itemView.findViewById(R.id.locksmith_request_date)
        private val rootView: View = itemView.findViewById(R.id.locksmith_request_container)

        init {
            rootView.setOnClickListener {
                if (clickListener != null) {
                    adapterPosition
                }
            }
        }
    }
}
