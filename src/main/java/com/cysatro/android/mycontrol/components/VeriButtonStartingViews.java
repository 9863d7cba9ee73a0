/*
 * Extends the base button with a dark turquoise text colour, a text size taken from a dimension
 * resource and an underline, applied on top of whatever the parent's applyStyle sets. Each
 * constructor passes its arguments to the parent and then runs initView.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.cysatro.android.mycontrol.R;

import unnamed.ViewUtils;

/**
 * Underlined button used in the starting views.
 */
public class VeriButtonStartingViews extends VeriButton {

	public VeriButtonStartingViews(Context context) {
		super(context);
		initView();
	}

	public VeriButtonStartingViews(Context context,  AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VeriButtonStartingViews(Context context, AttributeSet attrs,	int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * Underlines the text
	 */
	@Override
	final protected void applyUnderline() {
		// OR-ing the flag in keeps any paint flags already set and adds only the underline.
		setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	final protected void applyStyle() {
		// The parent styling runs first, so the colour and size set below replace any it applied.
		super.applyStyle();

		setTextColor(ContextCompat.getColor(getContext(), R.color.darkTurquoise));

		ViewUtils.setTextSizeRes(getContext(), this, R.dimen.singleSizeText);

		applyUnderline();

	}
}
