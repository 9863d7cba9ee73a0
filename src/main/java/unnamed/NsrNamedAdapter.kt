/*
 * Concrete component adapter whose rows also show a name. onCreateViewHolder inflates
 * item_nsr_component into an NsrNamedViewHolder. bindItem runs the base binding and then fills the
 * name label.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cysatro.android.mycontrol.R
import com.cysatro.android.mycontrol.model.NsrComponent

class NsrNamedAdapter(context: Context, nsrComponents: List<NsrComponent>) : NsrComponentAdapter(context, nsrComponents) {

    override fun onBindViewHolder(holder: NsrViewHolder, position: Int) {
        bindItem(holder, position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NsrViewHolder {
        val view = inflater.inflate(R.layout.item_nsr_component, parent, false)
        return NsrNamedViewHolder(view)
    }

    override fun bindItem(holder: NsrViewHolder, position: Int) {
        super.bindItem(holder, position)
        // The cast holds because onCreateViewHolder above creates no other holder type.
        val namedHolder = holder as NsrNamedAdapter.NsrNamedViewHolder
        namedHolder.nameText.text = nsrComponents[position].name
    }

    inner class NsrNamedViewHolder(itemView: View) : NsrViewHolder(itemView) {
        val nameText: TextView = itemView.findViewById(R.id.nsr_component_name)
    }
}
