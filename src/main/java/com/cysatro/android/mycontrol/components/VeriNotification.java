package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cysatro.android.mycontrol.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Component for notifications design in Mycontrol application.
 */
public class VeriNotification extends LinearLayout {

	@BindView(R.id.label)
	protected VeriTextView label;

	@BindView(R.id.veri_notification_action)
	protected TertiaryButton action;

	/**
	 * Instantiates a new VeriNotification.
	 * @param context the context
	 */
	public VeriNotification(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Instantiates a new VeriNotification.
	 * @param context the context
	 * @param attrs the attrs
	 */
	public VeriNotification(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Instantiates a new VeriNotification.
	 * @param context the context
	 * @param attr the attribute
	 * @param defStyle the definition style
	 */
	public VeriNotification(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init(context);
	}

	/**
	 * Inflates the layout and binds its views.
	 * @param context the context
	 */
	protected void init(Context context) {
		// Passing this as root attaches the layout's children directly to this LinearLayout, so
		// the returned view is this layout itself.
		View v = LayoutInflater.from(context).inflate(R.layout.veri_notification, this);
		// Binding must finish in every constructor before setLabel or enableAction is called, or
		// label and action are still null.
		ButterKnife.bind(this, v);
	}

	/**
	 * Sets the label on the textview.
	 * @param text the text
	 */
	public void setLabel(String text) {
		label.setText(text);
	}

	/**
	 * Set the button text of the notification.
	 * @param actionMessage the message displayed on the button
	 */
	private void setActionMessage(String actionMessage) {
		action.setText(actionMessage);
	}

	/**
	 * Shows the action button of the notification with the given text and click listener.
	 * @param actionMessage the message displayed on the button
	 * @param onClickListener the listener that will bind when the button was clicked
	 */
	public void enableAction(String actionMessage, OnClickListener onClickListener) {
		setActionMessage(actionMessage);
		// Only this method makes the button visible, and nothing in this class hides it again.
		action.setVisibility(VISIBLE);
		action.setOnClickListener(onClickListener);
	}
}
