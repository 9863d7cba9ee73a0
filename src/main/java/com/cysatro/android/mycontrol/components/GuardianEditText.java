/*
 * Compound form field that inflates a label, an input and an error line into this layout and
 * configures them from VeriEditText attributes. validate() picks one of three paths: it passes
 * blank optional input, or uses a custom validator, or falls back to InputValidator with the
 * stored type. It then shows or hides the error line through setError and showMessage. initView
 * must finish first, because the other methods use the bound label, error and input views.
 */
package com.cysatro.android.mycontrol.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cysatro.android.mycontrol.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import unnamed.CustomValidator;
import unnamed.FontUtils;
import unnamed.InputValidator;
import unnamed.StringHelper;
import unnamed.TextChangeListener;

public class GuardianEditText extends LinearLayout {

    /**
     * Appended to the labels of required fields and prefixed to error messages.
     */
    private static final Character asterisk = '*';

    /**
     * Filled in by ButterKnife.bind in initView; it is not private so the binding class in this
     * package can assign it.
     */
    @BindView(R.id.field_label)
    protected TextView label;

    @BindView(R.id.field_error)
    protected TextView errorField;

    /**
     * Found by tag rather than by ID, after binding.
     */
    private EditText inputField;

    private String labelText;
    private boolean labelHighlighted;
    private String hint;
    private int inputType;
    private boolean required;
    private int validationType;
    private String errorMessage;
    private CustomValidator customValidator;

    public GuardianEditText(Context context) {
        super(context);
        initView(context, null);
    }

    public GuardianEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GuardianEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VeriEditText, 0, 0);
        try {
            labelText = a.getString(R.styleable.VeriEditText_ve_label);
            // The label is highlighted whenever the attribute is anything other than 1; the
            // default of 1 leaves it unhighlighted.
            labelHighlighted = a.getInt(R.styleable.VeriEditText_ve_labelHighlighted, 1) != 1;
            hint = a.getString(R.styleable.VeriEditText_ve_hint);
            inputType = a.getInt(R.styleable.VeriEditText_android_inputType, 0);
            // Fields are required unless the attribute says otherwise, which also decides whether
            // blank input may pass validation.
            required = a.getBoolean(R.styleable.VeriEditText_ve_required, true);
            validationType = a.getInt(R.styleable.VeriEditText_ve_validationType, 0);
            errorMessage = a.getString(R.styleable.VeriEditText_ve_errorMessage);
        } finally {
            a.recycle();
        }

        // The layout is attached to this view, so the returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_guardian_editext, this);

        ButterKnife.bind(this, view);
        // The tag comes from the edit_text_input string resource and must match the tag set in the
        // inflated layout.
        inputField = view.findViewWithTag(context.getString(R.string.edit_text_input));
        updateViews();
        applyTypeface();
    }

    private void updateViews() {
        // The label is left untouched when no label attribute was given.
        if (!TextUtils.isEmpty(labelText)) {
            label.setSelected(true);

            //append asterisk to fields requirement
            String labelString = labelText + (required ? asterisk : "");
            // For example, a required field with the label Name reads Name*.
            label.setText(labelString);

            //change colour depending on the label highlighted parameter
            label.setTextColor(labelHighlighted ? ContextCompat.getColor(getContext(), R.color.colorError) : ContextCompat.getColor
                    (getContext(), R.color.grey80));
        }

        // The hint and input type are applied even when they are null or 0.
        inputField.setHint(hint);
        inputField.setInputType(inputType);
    }

    private void applyTypeface() {
        // Fonts are skipped in the layout editor preview, where isInEditMode is true.
        if (!inputField.isInEditMode()) {
            FontUtils.applyFont(getContext(), inputField);
        }
    }

    /**
     * Returns the current editable content converted to a String.
     */
    public String getInputText() {
        return inputField.getText().toString();
    }

    public void setInputText(String text) {
        inputField.setText(text);
    }

    /**
     * Set custom validation type that will be used on {@link GuardianEditText#validate()}
     *
     * @param validationType type from {@link InputValidator}
     */
    public void setValidationType(int validationType) {
        this.validationType = validationType;
    }

    public void setInputTypeValue(int inputType) {
        inputField.setInputType(inputType);
    }

    /**
     * Validate field using {@link InputValidator#validate(String, int)}.
     *
     * @return true if valid, false otherwise
     */
    public final boolean validate() {
        boolean isValid;

        // Blank optional input passes without calling setError, so any error already shown stays
        // as it is.
        if (!required && StringHelper.isBlank(getInputText())) {
            //return true if there is no text and no requirement for it has been set
            isValid = true;

        } else {
            if (customValidator != null) {
                //use custom validator if set
                getInputText();
                // The custom validator takes precedence over validationType and is called without
                // the text.
                isValid = customValidator.validate();
            } else {
                //validate using input validator and input already set requirement
                isValid = InputValidator.validate(getInputText(), validationType);
            }

            // Valid input hides the error line. Invalid input shows errorMessage prefixed with an
            // asterisk, or hides the line if errorMessage is blank.
            setError(isValid ? "" : errorMessage);
        }

        return isValid;
    }

    public void setCustomValidator(CustomValidator validator) {
        this.customValidator = validator;
    }

    private void showMessage(String error) {
        // Blank text hides the error line rather than showing an empty one.
        if (!StringHelper.isBlank(error)) {
            errorField.setText(error);
            errorField.setVisibility(VISIBLE);
        } else {
            errorField.setVisibility(GONE);
        }
    }

    /**
     * Display error message
     *
     * @param error message to be displayed
     */
    public void setError(String error) {
        //show asterisk with error message
        showMessage((!StringHelper.isBlank(error) ? asterisk + " " : "") + error);
    }

    /**
     * Only later validate() calls use this value; nothing is shown now.
     */
    public void setErrorMessageValue(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Display warning message
     *
     * @param warning message to be displayed (without asterisk)
     */
    public void setWarning(String warning) {
        showMessage(warning);
    }

    /**
     * expose {@link TextWatcher#afterTextChanged(Editable)}
     *
     * @param listener listener that was attached to inner {@link EditText} view
     */
    public void setAfterTextChangedListener(final TextChangeListener listener) {
        // Each call adds another watcher, so listeners passed in earlier calls keep firing.
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.afterTextChanged(s);
            }
        });
    }

    /**
     * Unlike updateViews, this sets only the text and asterisk; the colour and selected state of
     * the label are left as they are.
     */
    public void setLabelText(String labelText) {
        //append asterisk if the field is required
        label.setText(String.format("%s%s", labelText, required ? asterisk : ""));
    }

    public void setHintText(String hintText) {
        inputField.setHint(hintText);
    }

    public void setInputEnabled(boolean enabled) {
        // Disables only the input; the label and error line stay unchanged.
        inputField.setEnabled(enabled);
    }
}
