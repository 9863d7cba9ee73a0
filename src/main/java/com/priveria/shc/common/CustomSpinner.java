/*
 * A Spinner that tells an optional WindowFocusListener when its window gains or loses focus, set
 * through setOnWindowFocusChanged. Without a listener, focus changes pass through unchanged.
 */
package com.priveria.shc.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomSpinner extends Spinner
{

	public interface WindowFocusListener
	{
		void onWindowFocusLost();
		void onWindowFocusGained();
	}
	
	private WindowFocusListener focusListener = null;

	public CustomSpinner(Context context)
	{
		super(context);
	}

	public CustomSpinner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomSpinner(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setOnWindowFocusChanged(WindowFocusListener listener)
	{
		focusListener = listener;
	}

	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus)
	{
		if(focusListener != null)
		{
			if(hasFocus)
				focusListener.onWindowFocusGained();
			else
				focusListener.onWindowFocusLost();
		}
		// The superclass call comes after the listener so the spinner's usual focus handling still
		// runs after the listener has been told.
		super.dispatchWindowFocusChanged(hasFocus);
	}

}
