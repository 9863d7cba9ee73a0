/*
 * Row of options where one is marked selected at a time. setOptions replaces the children with one
 * HorizontalOption per string. A click on an option deselects every child, selects the clicked
 * one, reports its index to the listener and records it as selectedOption. The first option starts
 * selected without any listener call.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cysatro.android.mycontrol.R;

import java.util.List;

import unnamed.OptionSelectedListener;

public class HorizontalOptionSelector extends LinearLayout {
    /**
     * The last option chosen by a click. It is null until the first click and is not changed by
     * setOptions or by the initial selection.
     */
    private HorizontalOption selectedOption;
    private OptionSelectedListener onOptionSelectedListener;

    public HorizontalOptionSelector(Context context) {
        super(context);
        inflateOptions(context);
    }

    public HorizontalOptionSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateOptions(context);
    }

    public HorizontalOptionSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateOptions(context);
    }

    private void inflateOptions(Context context) {
        // Whatever this inflated layout adds is removed by the first non-empty setOptions call.
        LayoutInflater.from(context).inflate(R.layout.layout_horizontal_option_selector, this);
    }

    public final void setOptions(List<String> options) {
        // An empty list keeps the current children, so the getChildAt(0) call below always has a
        // child.
        if (options.isEmpty()) {
            //if list of options is empty do nothing
            return;
        }

        // Clears earlier options and the contents of the inflated layout.
        removeAllViews();

        for (int i = 0; i < options.size(); i++) {
            // Effectively final copy of the loop index, so the click listener can capture it.
            final int index = i;
            final View option = new HorizontalOption(getContext());
            ((HorizontalOption) option).setText(options.get(i));

            // Each option gets weight 1, so all options share the free space in the row equally.
            option.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT, 1.0f));
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the recorded option does nothing. The first option is selected at
                    // start but not recorded, so clicking it still reports index 0.
                    if (option != selectedOption) {
                        for (int i = 0; i < getChildCount(); i++) {
                            getChildAt(i).setSelected(false);
                        }

                        option.setSelected(true);
                        if (onOptionSelectedListener != null) {
                            // The index is the position in the list, so the third string reports
                            // 2.
                            onOptionSelectedListener.onOptionSelected(index);
                        }

                        selectedOption = ((HorizontalOption) option);
                    }
                }
            });
            addView(option);
        }

        //select first available option
        getChildAt(0).setSelected(true);
    }

    public void setOnOptionSelectedListener(OptionSelectedListener onOptionSelectedListener) {
        this.onOptionSelectedListener = onOptionSelectedListener;
    }
}
