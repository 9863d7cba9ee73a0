/*
 * Edits one of three installation keywords, chosen by keywordType: "USER", "SD" or "COERCION".
 * setupViews picks the keyword value and title for that type and forces capital letters. When both
 * the country and language codes are FR, it also sets type-specific labels and hints, and validate
 * uses type-specific rules. submitForm writes the trimmed text into the shared keyword list and
 * then sends it. Country ES outside app mode uses a request that returns phones and a hash; every
 * other case uses a plain keyword update. The callbacks pass the outcome to the result listener in
 * an Intent and close the dialog.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.fragments.InstallationKeywordsFragment;
import com.cysatro.android.mycontrol.model.InstallationKeywordList;
import com.cysatro.android.mycontrol.model.PhonesResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.ApiCallbacks;
import unnamed.ErrorMessages;
import unnamed.InstallationStore;
import unnamed.DialogResultListener;

public class EditKeywordDialog extends FormDialog
{
	@BindView(R.id.text_user)
	protected VeriTextView mTitleText;

	@BindView(R.id.user)
	protected VeriEditText mUserText;

	private InstallationKeywordList keywordList;
	/**
	 * Only "USER", "SD" and "COERCION" are matched. Any other value leaves the field empty and the
	 * title unset, and on submit it changes nothing in the list.
	 */
	private String keywordType;

	public EditKeywordDialog(FragmentActivity activity, String keywordType, InstallationKeywordList keywordList, DialogResultListener resultListener)
	{
		super(activity, resultListener);
		this.keywordType = keywordType;
		this.keywordList = keywordList;
	}

	@Override
	public final void setupViews()
	{
		super.setupViews();

		mOKButton.setText(getContext().getString(R.string.accept));

		// Stays empty for a keywordType that none of the cases match.
		String user = "";

		switch (keywordType)
		{
			case "USER":
				user = keywordList.getUser();
				mTitleText.setText(getContext().getString(R.string.keyword_user));
				break;
			case "SD":
				user = keywordList.getSd();
				mTitleText.setText(getContext().getString(R.string.keyword_sd));
				break;
			case "COERCION":
				user = keywordList.getCoercion();
				mTitleText.setText(getContext().getString(R.string.keyword_coercion));
				break;
		}

		// All caps is turned on before the text is set, so the prefilled keyword shows in the same
		// case the user will type.
		mUserText.enableAllCaps();
		mUserText.setInputText(user);

		// Both codes are compared ignoring case, so "fr" and "FR" both enter this branch. A
		// country of FR with any other language keeps the default label and hint.
		if (InstallationStore.getCountryCode().equalsIgnoreCase("FR") && InstallationStore.getLanguageCode().equalsIgnoreCase("FR"))
		{
			switch (keywordType)
			{
				case "USER":
					mUserText.setLabelText(getStringRes(R.string.keyword_fr_my_hint));
					mUserText.setHintText(getStringRes(R.string.keyword_fr_my_hint));
					break;
				case "SD":
					mUserText.setLabelText(getStringRes(R.string.keyword_fr_sd_hint));
					mUserText.setHintText(getStringRes(R.string.keyword_fr_sd_hint));
					break;
				case "COERCION":
					mUserText.setLabelText(getStringRes(R.string.keyword_fr_coercion_hint));
					mUserText.setHintText(getStringRes(R.string.keyword_fr_coercion_hint));
					break;
			}
		}
	}

	@Override
	protected final boolean validate()
	{
		// In the FR/FR case an invalid USER or SD value shows a keyword-specific error and is
		// rejected. An invalid COERCION value has its error cleared and is accepted. A valid value
		// passes straight away.
		if (InstallationStore.getCountryCode().equalsIgnoreCase("FR") && InstallationStore.getLanguageCode().equalsIgnoreCase("FR"))
		{
			if (!mUserText.validate())
			{
				switch (keywordType)
				{
					case "USER":
						mUserText.setError(getStringRes(R.string.keyword_fr_my_error));
						return false;
					case "SD":
						mUserText.setError(getStringRes(R.string.keyword_fr_sd_error));
						return false;
					case "COERCION":
						mUserText.setError("");
						return true;
				}
			}
			else
			{
				return true;
			}
		}

		// Outside FR/FR, and for an unmatched keywordType in FR/FR, the result is just the field's
		// own check.
		if (!mUserText.validate())
			return false;
		return true;
	}

	@Override
	protected final void submitForm()
	{
		final String text = mUserText.getInputText().trim();// Removes white space from back and front.

		// The keyword list passed into this dialog is changed in place here, before any request is
		// made, so the caller's object already holds the new text. For example, an input of " ABC
		// " is stored as "ABC".
		switch (keywordType)
		{
			case "USER":
				keywordList.setMyKeyword(text);
				break;
			case "SD":
				keywordList.setSecuritasKeyword(text);
				break;
			case "COERCION":
				keywordList.setMyCoercionKeyword(text);
				break;
		}

		showLoading();

		// The ES route is taken only when the country code is ES and the app is not in app mode.
		// Every other combination uses updateKeywords.
		if (InstallationStore.getCountryCode().equalsIgnoreCase("ES") && !InstallationStore.isAppMode())
		{
			App.getDataSource().installationRequests.submitKeywordPhones(activity, keywordList,
                                                    new ApiCallbacks.Listener() {
													    @Override
													    public void onResponse(Object response) {
														    // The success payload is cast to PhonesResponse, and
														    // a null payload is handled by the check below.
														    PhonesResponse phones = (PhonesResponse) response;
														    hideLoading();
														    Intent result = new Intent();

														    // A successful call counts as usable only if the
														    // response and its security part are present.
														    // Otherwise the listener gets the edit_keyword_error
														    // text under DIALOG_RESULT_ERROR, even though the
														    // request itself succeeded.
														    if (phones != null && phones.getSecurity() != null) {
															    result.putExtra(InstallationKeywordsFragment.DIALOG_RESULT_PHONES, phones.getPhoneList());
															    result.putExtra(InstallationKeywordsFragment.DIALOG_RESULT_HASH, phones.getSecurity().getHash());
														    } else {
															    result.putExtra(InstallationKeywordsFragment.DIALOG_RESULT_ERROR, getContext().getString(R.string.edit_keyword_error));
														    }

														    if(resultListener != null)
															    resultListener.onResult(result);
														    cancel();
													    }
                                                    },
                                                    new ApiCallbacks.ErrorListener() {
													    @Override
													    public void onErrorResponse(ErrorResponse error) {
														    hideLoading();
														    Intent result = new Intent();
														    result.putExtra(InstallationKeywordsFragment.DIALOG_RESULT_ERROR, ErrorMessages.fromResponse(error));

														    if(resultListener != null)
															    resultListener.onResult(result);
														    cancel();
													    }
                                                    });
		}
		else
		{
			App.getDataSource().updateKeywords(activity, keywordList,
					new ApiCallbacks.Listener() {
						@Override
						public void onResponse(Object response) {
							hideLoading();
							// Only the USER keyword is also saved locally, and only after the
							// server has accepted the update.
							if (keywordType.equals("USER")) {
								InstallationStore.setSecretKeyword(text);
							}
							Intent result = new Intent();
							// The whole updated list is returned, not just the keyword that was
							// edited.
							result.putExtra(InstallationKeywordsFragment.DIALOG_RESULT_KEYWORDS, keywordList);

							if(resultListener != null)
								resultListener.onResult(result);
							cancel();
						}
					},
					new ApiCallbacks.ErrorListener() {
						@Override
						public void onErrorResponse(ErrorResponse error) {
							hideLoading();
							Intent result = new Intent();
							result.putExtra(InstallationKeywordsFragment.DIALOG_RESULT_ERROR, ErrorMessages.fromResponse(error));

							if(resultListener != null)
								resultListener.onResult(result);
							cancel();
						}
					});
		}
	}

	@Override
	public final int getLayoutId()
	{
		return R.layout.form_edit_user;
	}
}
