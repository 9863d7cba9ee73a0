/*
 * Compound control that inflates a layout holding a label, an icon, an error line and a spinner,
 * then configures itself from the ib_iconType, ib_validationType and ib_label XML attributes.
 * Construction runs in a fixed order: attributes are read first, the layout is inflated and its
 * views bound, and only then are the icon and label applied, because those steps write to the
 * bound fields. validate() checks the current label text against the stored validation type
 * through InputValidator and shows or hides a marked error line to match.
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

import unnamed.InputValidator;
import unnamed.StringHelper;

public class IconButton extends LinearLayout {
    /**
     * Prefix placed before every error message that setError shows.
     */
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
    /**
     * Raw validation type from XML, read only by validate() when it calls InputValidator.
     */
    private int validationType;

    public IconButton(Context context) {
        super(context);
        init(context, null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read before inflation so that labelText and iconType are ready when the
        // bound views are filled in below.
        setXMLattrs(attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.icon_button, this);
        // Inflating with this as the root returns this, so binding fills the @BindView fields of
        // this control; updateIcon and setText must come after it or they would touch unset
        // fields.
        ButterKnife.bind(this, view);
        updateIcon();
        setText(labelText);
    }

    private void setXMLattrs(AttributeSet attrs) {
        TypedArray typedArray;
        int iconTypeValue;

        // Without XML attributes each typed read falls back to its default, so the icon value and
        // validation type become 0 and the label stays null.
        typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.IconButton, 0, 0);
        try {
            iconTypeValue = typedArray.getInt(R.styleable.IconButton_ib_iconType, 0);
            validationType = typedArray.getInt(R.styleable.IconButton_ib_validationType, 0);
            labelText = typedArray.getString(R.styleable.IconButton_ib_label);
        } finally {
            typedArray.recycle();
        }

        // The raw value is turned into an IconType constant only after the typed array has been
        // recycled, since it is already held in a local.
        iconType = IconType.fromValue(iconTypeValue);
    }

    private void updateIcon() {
        // fromValue returns only PRIMARY or SECONDARY, so exactly one of these branches always
        // runs.
        if(iconType == IconType.PRIMARY) {
            showPrimaryIcon();
        } else if(iconType == IconType.SECONDARY) {
            showSecondaryIcon();
        }
    }

    private void showPrimaryIcon() {
        mIcon.setBackgroundResource(R.drawable.locksmith_icon_primary);
    }

    private void showSecondaryIcon() {
        mIcon.setBackgroundResource(R.drawable.locksmith_arrow_down);
    }

    public final void hideIcon() {
        mIcon.setVisibility(GONE);
    }

    /**
     * A message StringHelper treats as empty hides the error line. Any other message is shown with
     * the marker prefix, e.g. "abc" becomes "* abc".
     */
    private void setError(String message) {
        if(!StringHelper.isEmpty(message)) {
            mErrorField.setText(errorMarker + " " + message);
            mErrorField.setVisibility(VISIBLE);
        } else {
            mErrorField.setVisibility(GONE);
        }
    }

    /**
     * On failure the required-field string from resources becomes the error; on success an empty
     * message is passed, which setError checks with StringHelper before hiding the line.
     */
    public final boolean validate() {
        boolean isValid = InputValidator.isValid(getText(), validationType);
        setError(!isValid ? getContext().getString(R.string.icon_button_required) : "");
        return isValid;
    }

    public String getText() {
        return mLabel.getText().toString();
    }

    public void setText(String text) {
        mLabel.setText(text);
    }
    public void setTextColor(int colorId) {
        mLabel.setTextColor(colorId);
    }

    public Spinner getSpinner() {
        return mSpinner;
    }
    public final void hideSpinner() {
        mSpinner.setVisibility(GONE);
    }

    /**
     * Icon styles selectable through the iconType XML attribute.
     */
    static final class IconType {
        static final int PRIMARY = 1;
        static final int SECONDARY = 2;

        private IconType() {
        }

        /**
         * Attribute value 1 maps to SECONDARY, and every other value, including the default 0,
         * maps to PRIMARY.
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
