/*
 * List item that shows an icon, a title and a description. Construction reads the title and icon
 * from XML, inflates the item layout, binds the three views and applies the stored title and icon
 * through refresh(). The description has no XML attribute and is set only through
 * setDescription().
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysatro.android.mycontrol.R;


public class MyMaintenancesItemViewGroup extends LinearLayout {

    @BindView(R.id.iv_icon)
    protected ImageView ivIcon;
    @BindView(R.id.tv_title)
    protected TextView tvTitle;
    @BindView(R.id.tv_description)
    protected TextView tvDescription;

    private String title;
    private Drawable icon;

    public MyMaintenancesItemViewGroup(Context context) {
        super(context);
        init(context, null);
    }

    public MyMaintenancesItemViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyMaintenancesItemViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Without XML attributes both reads yield null, and those nulls are what refresh()
        // applies.
        TypedArray typedArray =  context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyMaintenancesItemViewGroup, 0, 0);
        try {
            title = typedArray.getString(R.styleable.MyMaintenancesItemViewGroup_mm_title);
            icon = typedArray.getDrawable(R.styleable.MyMaintenancesItemViewGroup_mm_icon);
        } finally {
            typedArray.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_my_maintenances_item, this);
        // Binding must run before refresh(), since the setters write to the bound views.
        ButterKnife.bind(this, view);

        // Copies the values read from XML into the freshly bound views.
        refresh();
    }

    private void refresh(){
        setImage(icon);
        setTitle(title);
    }

    public void setImage(Drawable drawable) {
        ivIcon.setImageDrawable(drawable);
    }
    public void setTitle(String text) {
        tvTitle.setText(text);
    }
    /**
     * The only way to fill the description; construction leaves it as the layout defines it.
     */
    public void setDescription(String text) {
        tvDescription.setText(text);
    }
}
