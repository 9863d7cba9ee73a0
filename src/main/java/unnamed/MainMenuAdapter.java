/*
 * Binds main-menu entries to item_menu rows, each with a label, an optional highlight label and an
 * icon. When the highlight text is non-empty, it is shown and a task posted to the label narrows
 * the label to its widest wrapped line. Views are found once per row and kept in a holder stored
 * in the tag.
 */
package unnamed;

import android.content.Context;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CustomBaseAdapter;
import com.cysatro.android.mycontrol.model.MainMenuItem;

import java.util.List;

public final class MainMenuAdapter extends CustomBaseAdapter<MainMenuItem> {

    /**
     * The base setter runs first, and then the list field is assigned the same list.
     */
    public final void setList(List<MainMenuItem> list) {
        super.setList(list);
        this.list = list;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        MainMenuItem mainmenuitem = this.list.get(position);
        MainMenuViewHolder holder = null;
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_menu, parent, false);
            holder = new MainMenuViewHolder();
            holder.labelView = view.findViewById(R.id.main_menu_item_label);
            holder.highlightView = view.findViewById(R.id.main_menu_item_highlight_label);
            holder.iconView = view.findViewById(R.id.main_menu_item_icon);
            view.setTag(holder);
        } else {
            holder = (MainMenuViewHolder)view.getTag();
        }
        // The text and the icon background are cleared before binding, so recycled rows do not
        // show an old item's data.
        holder.labelView.setText("");
        holder.iconView.setBackgroundResource(0);
        // Every bind resets the label to WRAP_CONTENT, which undoes any fixed width that an
        // earlier posted task set on a recycled row.
        TableRow.LayoutParams layoutparams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.labelView.setLayoutParams(layoutparams);
        if (mainmenuitem != null) {
            holder.labelView.setText(mainmenuitem.getLabel());
            // The highlight text is set even when it is null or empty; only its visibility depends
            // on the check below.
            holder.highlightView.setText(mainmenuitem.getHighlightLabel());
            if (mainmenuitem.getHighlightLabel() != null && !mainmenuitem.getHighlightLabel().isEmpty()) {
                holder.highlightView.setVisibility(View.VISIBLE);
                // The icon is set here and again after the if, so both branches end with the
                // item's icon.
                holder.iconView.setBackgroundResource(mainmenuitem.getIconResId());
                holder.labelView.setText(mainmenuitem.getLabel());
                // The Runnable can only capture a final local, so the holder is copied into one.
                final MainMenuViewHolder viewHolder = holder;
                // Shrink a wrapped label to the width of its widest line
                holder.labelView.post(new Runnable() {
                    @Override
                    public final void run() {
                        // Posting defers this until after layout, when the line count and Layout
                        // exist. Only wrapped labels are narrowed. For example, lines of 140.6 and
                        // 97.2 px set the width to 141 plus the horizontal padding, since it rounds up.
                        if(viewHolder.labelView.getLineCount() > 1) {
                            // The Layout reports a width in pixels for each line, and the loop
                            // keeps the largest.
                            Layout layout = viewHolder.labelView.getLayout();
                            float width = 0.0F;
                            int count = layout.getLineCount();
                            for(int j=0; j<count; j++) {
                                if(layout.getLineWidth(j) > width) {
                                    width = layout.getLineWidth(j);
                                }
                            }

                            ViewGroup.LayoutParams layoutparams = viewHolder.labelView.getLayoutParams();
                            // Compound padding counts the view's padding plus any compound
                            // drawables on that side.
                            layoutparams.width = (int)Math.ceil(width) + viewHolder.labelView.getCompoundPaddingLeft() + viewHolder.labelView.getCompoundPaddingRight();
                            viewHolder.labelView.setLayoutParams(layoutparams);
                        }
                    }
                });
            } else {
                // Without a highlight, the label keeps the WRAP_CONTENT width set above.
                holder.highlightView.setVisibility(View.GONE);
            }
            holder.iconView.setBackgroundResource(mainmenuitem.getIconResId());
        }
        return view;
    }

    public final long getItemId(int i) {
        // Every row reports id 0.
        return 0L;
    }


    static final class MainMenuViewHolder
    {
        TextView labelView;
        TextView highlightView;
        ImageView iconView;

        MainMenuViewHolder()
        {
        }
    }

}
