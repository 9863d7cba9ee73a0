/*
 * Reuses the checkbox behaviour, with its tap toggle, padding and vertical centring, and swaps in
 * a different checkbox drawable.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cysatro.android.mycontrol.R;

/**
 * VeriCheckBoxPlans Common UI Pattern
 */
public class VeriCheckBoxPlans extends VeriCheckBox implements
	View.OnClickListener
{

	public VeriCheckBoxPlans(Context context) {
		super(context);
		initView();
	}

	public VeriCheckBoxPlans(Context context,  AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VeriCheckBoxPlans(Context context, AttributeSet attrs,	int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * The parent's setup runs first so its padding and gravity stay and only the left drawable is
	 * replaced.
	 */
	@Override
	final protected void onInitView() {
		super.onInitView();
		setCompoundDrawablesWithIntrinsicBounds(R.drawable.vt_american_checkbox, 0, 0, 0);
	}

}
