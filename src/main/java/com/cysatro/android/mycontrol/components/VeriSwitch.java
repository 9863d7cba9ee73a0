package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.cysatro.android.mycontrol.R;

import unnamed.FontUtils;

/**
 * A Component for switch design in Mycontrol application
 */
public class VeriSwitch extends SwitchCompat {

	/**
	 * Instantiates a new VeriSwitch.
	 * @param context the context
	 */
	public VeriSwitch(Context context) {
		super(context);
		applyAttributes(context, null);
	}

	/**
	 * Instantiates a new VeriSwitch.
	 * @param context the context
	 * @param attrs the attributes
	 */
	public VeriSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	/**
	 * Instantiates a new VeriSwitch.
	 * @param context the context
	 * @param attrs the attributes
	 * @param defStyleAttr the definition style
	 */
	public VeriSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyAttributes(context, attrs);
	}

	/**
	 * Apply attributes.
	 * @param context the context
	 * @param attrs the attributes
	 */
	private void applyAttributes(Context context, AttributeSet attrs) {
		// This reads only background, so the value at index 0 is the background.
		TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.background});
		int backgroundColor;
		try {
			// A literal color or missing background gives no resource id, so transparent is used
			// instead.
			backgroundColor = ta.getResourceId(0, android.R.color.transparent);
		} finally {
			ta.recycle();
		}

		setSwitchMinWidth((int) getResources().getDimension(R.dimen.veri_switch_track_width));
		// Only a color resource is resolved as a color; any other background stays as inflated.
		if ("color".equals(getResources().getResourceTypeName(backgroundColor))) {
			setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
		}
		setTrackResource(R.drawable.veri_switch_track);
		setThumbResource(R.drawable.veri_switch_thumb);

		// The font is applied after the size and drawables are set.
		applyTheme();
	}

	/**
	 * Applies the app font to the switch if it is not in edit mode.
	 * */
	private void applyTheme()
	{
		// The font is not applied in the layout editor preview, where isInEditMode() is true.
		if (!isInEditMode()){
			FontUtils.applyFont(getContext(), this);
		}
	}
}
