/*
 * Turns a text view into a checkbox whose checked state is the view's selected flag. It shows a
 * checkbox drawable to the left of the text, and each tap flips the flag.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.cysatro.android.mycontrol.R;

/**
 * Checkbox Common UI Pattern
 */
public class VeriCheckBox extends VeriTextView implements
View.OnClickListener
{

	public VeriCheckBox(Context context) {
		super(context);
		initView();
	}

	public VeriCheckBox(Context context,  AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VeriCheckBox(Context context, AttributeSet attrs,	int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * Declared final so subclasses keep the click registration; they customise the look through
	 * onInitView instead.
	 */
	@Override
	final protected void initView() {
		super.initView();

		setOnClickListener(this);
	}

	@Override
	protected void onInitView() {
		super.onInitView();
		setCompoundDrawablesWithIntrinsicBounds(R.drawable.vt_checkbox, 0, 0, 0);

		// The dimension is converted to pixels and then cast, which drops any fractional part.
		setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.margin_small));
		setGravity(Gravity.CENTER_VERTICAL);

	}

	@Override
	public void onClick(View v) { 

		// isChecked and setChecked read and write this same selected flag, so a tap and a
		// programmatic change stay in step.
		setSelected(!isSelected());

	}

	public void setChecked(boolean checked) {
		setSelected(checked);
	}

	/**
	 * Replaces the small gap set in onInitView with the normal margin.
	 */
	public final void setLargeIconPadding() {
		setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.margin_normal));
	}

	public final boolean isChecked()
	{
		return isSelected();
	}
}
