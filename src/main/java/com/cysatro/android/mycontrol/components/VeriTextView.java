package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.FontUtils;

/**
 * A text view that applies the app font.
 */
public class VeriTextView extends AppCompatTextView {

	public VeriTextView(Context context) {
		super(context);
		initView();
	}

	public VeriTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VeriTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * called from views constructors,
	 * performs common init operations.
	 */
	protected void initView() {
		// This runs inside the superclass constructor, so a subclass override sees its own fields
		// not yet initialized.
		onInitView();
		if (!isInEditMode()) {
			FontUtils.applyFont(getContext(), this);
		}
	}


	/**
	 * Called before selecting Font,
	 * Can be overridden by child views
	 */
	protected void onInitView() {
	}
}
