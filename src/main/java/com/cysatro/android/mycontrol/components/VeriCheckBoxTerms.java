/*
 * Makes a text view behave as a checkbox with no drawable: the text is centred vertically, and
 * each tap flips the view's selected state.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * Checkbox for terms.
 */
public class VeriCheckBoxTerms extends VeriTextView implements
	View.OnClickListener
{

	public VeriCheckBoxTerms(Context context) {
		super(context);
		initView();
	}

	public VeriCheckBoxTerms(Context context,  AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VeriCheckBoxTerms(Context context, AttributeSet attrs,	int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * final, and it registers the view as its own click listener, so the toggle below is always
	 * active.
	 */
	@Override
	final protected void initView() {
		super.initView();

		setOnClickListener(this);
	}

	@Override
	final protected void onInitView() {
		super.onInitView();

		setGravity(Gravity.CENTER_VERTICAL);

	}

	/**
	 * The selected state is the only record of whether the terms box is ticked.
	 */
	@Override
	public void onClick(View v) {
		setSelected(!isSelected());
	}


}
