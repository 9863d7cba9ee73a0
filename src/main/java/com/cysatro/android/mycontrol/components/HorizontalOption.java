/*
 * Single selectable text option. It inflates layout_horizontal_option into itself, binds the
 * option text view, and mirrors its own selected state onto that text, coloured colorError when
 * selected and grey80 otherwise.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cysatro.android.mycontrol.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class HorizontalOption extends LinearLayout {
    /**
     * Bound by ButterKnife in initViews; it is not private so the binding class can assign it.
     */
    @BindView(R.id.option)
    protected TextView option;

    public HorizontalOption(Context context) {
        super(context);
        initViews(context);
    }

    public HorizontalOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HorizontalOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_horizontal_option, this);

        ButterKnife.bind(this, v);
    }

    public void setText(CharSequence text) {
        option.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        // The layout's own state is updated first, then the inner text follows it.
        super.setSelected(selected);

        // The text view is selected too, so any state-based styling on it matches this view.
        option.setSelected(selected);
        option.setTextColor(selected ? ContextCompat.getColor(getContext(), R.color.colorError) : ContextCompat.getColor(getContext(),
                R.color.grey80));
    }
}
