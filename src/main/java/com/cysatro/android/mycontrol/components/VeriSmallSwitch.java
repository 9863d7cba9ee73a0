package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.cysatro.android.mycontrol.R;

/**
 * The Small version of {@link VeriSwitch}.
 * @see VeriSwitch
 */
public final class VeriSmallSwitch extends SwitchCompat {

	public static final Companion Companion = new Companion((byte) 0);

	/**
	 * Instantiates a new VeriSmallSwitch.
	 * @param context the context
	 */
	public VeriSmallSwitch(@NonNull Context context) {
		super(context);

		// With null attrs no background is found, and the switch ends up transparent.
		applyAttributes(context, null);
	}

	/**
	 * Instantiates a new VeriSmallSwitch.
	 * @param context the context
	 * @param attrs the {@link AttributeSet}
	 */
	public VeriSmallSwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		applyAttributes(context, attrs);
	}

	/**
	 * Instantiates a new VeriSmallSwitch.
	 * @param context the context
	 * @param attrs the {@link AttributeSet}
	 * @param defStyleAttr the definition style
	 */
	public VeriSmallSwitch(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		applyAttributes(context, attrs);
	}

	/**
	 * Apply attributes.
	 * @param context the context
	 * @param attrs the {@link AttributeSet}
	 */
	private void applyAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
		// The array holds one entry, so index 0 below always refers to background.
		int[] attrsToProcess = {android.R.attr.background};
		TypedArray ta = context.obtainStyledAttributes(attrs, attrsToProcess);
		@ColorRes int backgroundColor = android.R.color.transparent;
		try {
			// This gives an id only when background references a resource. A literal or missing
			// value keeps the transparent default.
			backgroundColor = ta.getResourceId(0, backgroundColor);
		} finally {
			// Recycling in finally returns the TypedArray even when reading it throws.
			ta.recycle();
		}

		// getDimension returns pixels as a float, and the cast drops the fraction, so 47.9 becomes
		// 47.
		setSwitchMinWidth((int) getResources().getDimension(R.dimen.veri_small_switch_track_width));
		// Only a color resource is resolved as a color; any other background stays as inflated.
		if ("color".equals(getResources().getResourceTypeName(backgroundColor))) {
			setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
		}
		setTrackResource(R.drawable.veri_small_switch_track);
		setThumbResource(R.drawable.veri_small_switch_thumb);
	}

	/**
	 * Holder of the Kotlin companion object.
	 */
	public static final class Companion {
		private Companion() {
		}

		@SuppressWarnings("unused")
		public Companion(byte b) {
			this();
		}
	}
}
