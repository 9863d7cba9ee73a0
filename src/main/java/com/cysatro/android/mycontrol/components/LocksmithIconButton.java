/*
 * Variant of IconButton that inflates the locksmith_icon_button layout but reads the same
 * IconButton styleable, so it accepts the same ib_iconType, ib_validationType and ib_label
 * attributes. Construction reads the attributes, inflates and binds the views, then picks the icon
 * drawable and sets the label text. The spinner is exposed through getSpinner() and the label text
 * through getText() and setText().
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysatro.android.mycontrol.R;

import unnamed.StringHelper;

public class LocksmithIconButton extends LinearLayout {
    private static final Character errorMarker = '*';

    @BindView(R.id.error_label)
    protected TextView mErrorField;
    @BindView(R.id.icon_button)
    protected ImageView mIcon;
    @BindView(R.id.label)
    protected VeriTextView mLabel;

    @BindView(R.id.spinner)
    Spinner mSpinner;

    private int iconType;
    private String labelText;
    private int validationType;

    public LocksmithIconButton(Context context) {
        super(context);
        init(context, null);
    }

    public LocksmithIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LocksmithIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attributes are read before inflation, and binding must finish before updateIcon and setText
     * touch the bound fields.
     */
    private void init(Context context, AttributeSet attrs) {
        setXMLattrs(attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.locksmith_icon_button, this);
        ButterKnife.bind(this, view);
        updateIcon();
        setText(labelText);
    }

    private void setXMLattrs(AttributeSet attrs) {
        TypedArray typedArray;
        int iconTypeValue;

        // Shares the IconButton attribute set, so layouts configure both controls with the same
        // attribute names.
        typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.IconButton, 0, 0);
        try {
            iconTypeValue = typedArray.getInt(R.styleable.IconButton_ib_iconType, 0);
            validationType = typedArray.getInt(R.styleable.IconButton_ib_validationType, 0);
            labelText = typedArray.getString(R.styleable.IconButton_ib_label);
        } finally {
            typedArray.recycle();
        }

        // Converted after the typed array has been recycled; only PRIMARY or SECONDARY can result.
        iconType = LocksmithIconType.fromValue(iconTypeValue);
    }

    private void updateIcon() {
        // Since fromValue returns one of these two constants, one branch always runs.
        if(iconType == LocksmithIconType.PRIMARY) {
            showPrimaryIcon();
        } else if(iconType == LocksmithIconType.SECONDARY) {
            showSecondaryIcon();
        }
    }

    private void showPrimaryIcon() {
        mIcon.setBackgroundResource(R.drawable.locksmith_icon_primary);
    }

    private void showSecondaryIcon() {
        mIcon.setBackgroundResource(R.drawable.locksmith_arrow_down);
    }

    private void setError(String message) {
        if(!StringHelper.isEmpty(message)) {
            mErrorField.setText(errorMarker + " " + message);
            mErrorField.setVisibility(VISIBLE);
        } else {
            mErrorField.setVisibility(GONE);
        }
    }

    public String getText() {
        return mLabel.getText().toString();
    }

    public void setText(String text) {
        mLabel.setText(text);
    }
    
    public Spinner getSpinner() {
        return mSpinner;
    }

    /**
     * Icon styles selectable through the iconType XML attribute.
     */
    static final class LocksmithIconType {
        static final int PRIMARY = 1;
        static final int SECONDARY = 2;

        private LocksmithIconType() {
        }

        /**
         * Value 1 selects SECONDARY; every other value, including the default 0, selects PRIMARY.
         */
        static int fromValue(int value) {
            switch (value) {
                case 1:
                    return SECONDARY;
                default:
                    return PRIMARY;
            }
        }
    }
}
