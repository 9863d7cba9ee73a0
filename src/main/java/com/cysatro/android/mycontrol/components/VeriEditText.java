/*
 * Builds a labelled text input from an inflated layout that holds a label, an edit text found by
 * tag, an optional-message line and an error line. Every constructor goes through readAttributes,
 * which reads the XML attributes first, then inflates and binds the views, then applies the label
 * and font, so each step sees the values the one before it set. validate either accepts an empty
 * optional field or asks a custom validator or InputValidator, using validationType, and shows or
 * hides the error line to match. Error and optional messages are shown with the required mark in
 * front.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysatro.android.mycontrol.R;

import unnamed.CustomValidator;
import unnamed.FontUtils;
import unnamed.InputValidator;
import unnamed.StringHelper;
import unnamed.TextChangeListener;

public class VeriEditText extends LinearLayout {
    /**
     * Appended to the label of a required field, and placed with a space before error and optional
     * messages.
     */
    protected static final Character requiredMark = '*';

    protected EditText editText;

    /**
     * When set, validate calls this instead of InputValidator.
     */
    private CustomValidator customValidator;

    @BindView(R.id.veriedittext_label)
    protected TextView label;

    @BindView(R.id.veriedittext_extraInfo)
    protected TextView optionalField;

    @BindView(R.id.veriedittext_errormsg)
    protected TextView errorField;

    protected String labelText;

    protected String hintText;

    protected int inputType;

    protected boolean required;

    /**
     * Shown by validate on failure; comes from XML or setErrorMessageValue.
     */
    private String errorMessage;

    /**
     * Chooses the enabled label colour over the normal one in applyLabel.
     */
    private boolean highlightLabel;

    private int validationType;

    /**
     * Captured on the first setInputEnabled call, before any grey is applied, so re-enabling
     * restores the original colours.
     */
    private ColorStateList defaultTextColors;

    public VeriEditText(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public VeriEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public VeriEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attr) {
        // Passing 0 for both default-style arguments means no default style supplies values.
        TypedArray array = context.getTheme().obtainStyledAttributes(
                attr,
                R.styleable.VeriEditText,
                0, 0);
        try {
            labelText = array.getString(R.styleable.VeriEditText_ve_label);
            // The flag is true only when the attribute is set to something other than 1; when it
            // is missing, the default of 1 gives false. Example: ve_labelHighlighted = 0 gives
            // true and the highlighted colour.
            highlightLabel = array.getInt(R.styleable.VeriEditText_ve_labelHighlighted, 1) != 1;
            hintText = array.getString(R.styleable.VeriEditText_ve_hint);
            // A missing attribute gives 0, which is InputType.TYPE_NULL.
            inputType = array.getInt(R.styleable.VeriEditText_android_inputType, 0);
            // Fields count as required unless the XML says otherwise.
            required = array.getBoolean(R.styleable.VeriEditText_ve_required, true);
            validationType = array.getInt(R.styleable.VeriEditText_ve_validationType, 0);
            errorMessage = array.getString(R.styleable.VeriEditText_ve_errorMessage);

        } finally {
            // Recycling in finally returns the array even if reading a value throws.
            array.recycle();
        }
        // The layout must be inflated before binding, and applyLabel needs both label and
        // editText, so this order matters.
        View v =LayoutInflater.from( context).inflate(R.layout.vc_veri_edittext,this);
        ButterKnife.bind(this, v);
        // The layout must contain a view with this tag; applyLabel dereferences editText right
        // after.
        editText= v.findViewWithTag(context.getString(R.string.tag_edittext));

        applyLabel();
        configureInput();
    }


    /**
     * Runs from the base constructor, so an override sees only the fields readAttributes has
     * already set.
     */
    protected void applyLabel()
    {
        // A null or empty label leaves the label view untouched, but the hint and input type below
        // are still applied.
        if (!TextUtils.isEmpty(labelText)) {
            label.setSelected(true);
            // Example: label "Name" on a required field shows "Name*".
            label.setText(labelText + (required ? requiredMark : ""));
            label.setTextColor(highlightLabel ? ContextCompat.getColor(getContext(), R.color.inputLabelEnabled) : ContextCompat.getColor(getContext(), R.color.inputLabelNormal));
        }

        editText.setHint(hintText);
        editText.setInputType(inputType);
    }



    private void configureInput() {
        // In the layout editor preview the custom font is skipped.
        if (!editText.isInEditMode()) {
            FontUtils.applyFont(getContext(), editText);
        }
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    public void setInputText(String text) {
        editText.setText(text);
    }

    public void setValidationType(int validationType) {
        this.validationType = validationType;
    }

    public void setInputTypeValue(int inputType) {
        editText.setInputType(inputType);
    }

    public final void enableAllCaps() {
        editText.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
    }

    /**
     * An optional field that is empty is valid without touching the error line. Otherwise the
     * custom validator, if set, or InputValidator decides, and the error line is then shown or
     * cleared to match.
     */
    public final boolean validate() {
        boolean valid = false;
        if (!required && StringHelper.isEmpty(getInputText())) {
            valid = true;
        } else {
            if (customValidator != null) {
                getInputText();
                valid = customValidator.validate();
            } else {
                valid = InputValidator.validate(getInputText(), validationType);
            }
            // On success the empty string clears the error line; on failure errorMessage is shown
            // with the mark prefixed.
            setError(valid ? "" : errorMessage);
        }

        return valid;
    }

    public void setCustomValidator(CustomValidator customValidator) {
        this.customValidator = customValidator;
    }

    /**
     * GONE rather than INVISIBLE, so a cleared error takes up no space.
     */
    private void showError(String errorMessage) {
        if (!StringHelper.isEmpty(errorMessage)) {
            errorField.setText(errorMessage);
            errorField.setVisibility(View.VISIBLE);
        } else {
            errorField.setVisibility(View.GONE);
        }
    }

    public void setError(String errorMessage) {
        // The mark is added only when StringHelper.isEmpty reports the message as non-empty; a
        // null message adds no text.
        String mark = StringHelper.isEmpty(errorMessage) ? "" : requiredMark + " ";
        showError(mark + (errorMessage == null ? "" : errorMessage));
    }

    public void setOptionalMessage(String errorMessage) {
        String mark = StringHelper.isEmpty(errorMessage) ? "" : requiredMark + " ";
        String optional = mark + (errorMessage == null ? "" : errorMessage);
        // Same prefixing as setError, but the text goes to the optional-message line.
        if (!StringHelper.isEmpty(optional)) {
            optionalField.setText(optional);
            optionalField.setVisibility(View.VISIBLE);
        } else {
            optionalField.setVisibility(View.GONE);
        }
    }

    public void setErrorMessageValue(String errorMessage){
        this.errorMessage = errorMessage;
    }


    /**
     * Unlike setError, the message is shown without the required mark.
     */
    public void setWarning(String message) {
        showError(message);
    }

    public void setAfterTextChangedListener(TextChangeListener listener) {
        // Each call adds another watcher and earlier ones stay attached, so two calls notify both
        // listeners; only the after-change event is forwarded.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                listener.afterTextChanged(editable);
            }
        });
    }

    public void setLabelText(String labelText) {
        // Uses the current required flag but leaves the label's colour, selected state and the
        // labelText field unchanged; a null argument is formatted as "null".
        this.label.setText(String.format("%s%s", labelText, required ? requiredMark : ""));
    }

    public void setHintText(String hintText) {
        this.editText.setHint(hintText);
    }

    public void setInputEnabled(boolean enabled) {
        editText.setEnabled(enabled);
        if (defaultTextColors == null) {
            defaultTextColors = editText.getTextColors();
        }
        if (enabled) {
            editText.setTextColor(defaultTextColors);
        } else {
            // A single grey colour replaces the whole colour state list while disabled.
            editText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
        }
    }
}
