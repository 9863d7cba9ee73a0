/*
 * Displays and edits the installation's three keywords (SD, USER, COERCION), with an undo for the
 * last successful edit. loadComponents hides UI parts by country code, then calls refresh, which
 * fetches the list and renders it through initKeywords only when all three values are present.
 * Each edit icon calls editKeyword, which snapshots the current values into mOldKeywords and opens
 * EditKeywordDialog. The dialog's result intent carries new keywords, a phone list that leads to a
 * phone-selection screen, or an error. mUndoChange sends the snapshot back through the data source
 * and renders it again.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.dialogs.EditKeywordDialog;
import com.cysatro.android.mycontrol.model.InstallationKeywordList;
import com.cysatro.android.mycontrol.model.InstallationKeywordListResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.ArrayList;

import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.ErrorMessages;
import unnamed.Listeners;
import unnamed.Session;

public class InstallationKeywordsFragment extends BaseFragment {

    private static final String TAG = InstallationKeywordsFragment.class.getSimpleName();
    /**
     * Intent extra keys for dialog results, prefixed with the class's simple name, e.g.
     * "InstallationKeywordsFragmentRESULT_KEYWORDS".
     */
    public static final String DIALOG_RESULT_KEYWORDS = TAG + "RESULT_KEYWORDS";
    public static final String DIALOG_RESULT_PHONES = TAG + "RESULT_PHONES";
    public static final String DIALOG_RESULT_HASH = TAG + "RESULT_HASH";
    public static final String DIALOG_RESULT_ERROR = TAG + "RESULT_ERROR";

    @BindView(R.id.securitasKeyword)
    protected VeriTextView securitasKeyword;
    @BindView(R.id.onroad_info_textView)
    protected VeriTextView onroadInfoTextView;
    @BindView(R.id.my_keyword)
    protected VeriTextView myKeyword;
    @BindView(R.id.my_coercion_keyword)
    protected VeriTextView myCoercionKeyword;
    @BindView(R.id.sd_keyword_layout)
    protected LinearLayout sdKeywordLayout;
    @BindView(R.id.userKeywordLayout)
    protected LinearLayout userKeywordLayout;
    @BindView(R.id.coercionKeywordLayout)
    protected LinearLayout coercionKeywordLayout;
    @BindView(R.id.editSecuritasKeyword)
    protected ImageView editSecuritasKeyword;
    @BindView(R.id.editMyKeyword)
    protected ImageView editMyKeyword;
    @BindView(R.id.editMyCoertionKeyword)
    protected ImageView editMyCoertionKeyword;

    /**
     * Message taken from the arguments; it is shown after every successful fetch response.
     */
    private String resultOtp;
    private InstallationKeywordList mKeywords;

    /**
     * Copy taken just before an edit; it is the state that undo restores.
     */
    private InstallationKeywordList mOldKeywords;

    @Override
    public int getLayoutResourceId() {
        return R.layout.installation_keywords_layout;
    }

    /**
     * "SD", "USER" or "COERCION" from the last edit. Undo uses it to decide whether the session
     * keyword must be restored too.
     */
    private String mLastActionDescriptionKey;
    /**
     * Attached as the action of the success message shown after an edit.
     */
    private Runnable mUndoChange = (new Runnable() {
        @Override
        public void run() {
            showProgress();
            App.getDataSource().updateKeywords(getActivity(), mOldKeywords, new Listeners.ResponseListener<Object>() {
                @Override
                public void onResponse(Object response) {
                    hideProgress();
                    // The fragment may have detached while the request was running; in that case
                    // all UI work is skipped.
                    if (getActivity() != null) {
                        notifyMessage(getActivity().getString(R.string.sms_container_message_title_undo_message));
                        // Only the USER keyword is mirrored in Session, so only that one is
                        // written back there.
                        if (mLastActionDescriptionKey.equals("USER"))
                            Session.setSecretKeyword(mOldKeywords.getUser());
                        // saveOldKeywords returns a fresh copy of the snapshot, and that copy also
                        // becomes mOldKeywords.
                        mKeywords = saveOldKeywords(mOldKeywords);
                        initKeywords();
                    }
                }
            }, new Listeners.ErrorListener() {
                @Override
                public void onErrorResponse(ErrorResponse error) {
                    hideProgress();
                    notifyMessage(ErrorMessages.getMessage(error));
                }
            });
        }
    });

    private void editKeyword(String actionKey) {
        // Edits are ignored until a fetch has loaded keywords.
        if (mKeywords == null) {
            return;
        }
        // The snapshot must be taken before the dialog can replace mKeywords.
        mOldKeywords = saveOldKeywords(mKeywords);
        mLastActionDescriptionKey = actionKey;
        new EditKeywordDialog(getActivity(), mLastActionDescriptionKey, mKeywords, new DialogResultListener() {
            @Override
            public void onResult(Intent data) {
                // mKeywords is overwritten with whatever the dialog returns, possibly null. The
                // branches are then checked in order: keywords, phones, error.
                mKeywords = (InstallationKeywordList) data.getSerializableExtra(DIALOG_RESULT_KEYWORDS);
                ArrayList phones = (ArrayList) data.getSerializableExtra(DIALOG_RESULT_PHONES);
                final String hash = data.getStringExtra(DIALOG_RESULT_HASH);
                if (mKeywords != null) {
                    initKeywords();
                    notifyMessage(getString(R.string.sms_container_message_title_success_message), getString(R.string.undo_title), mUndoChange);
                } else if (phones != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(PhoneSelectFragment.RESULT_PHONES, phones);
                    bundle.putString(OtpCodeValidateFragment.OTP_HASH, hash);
                    // Passes the phone list and the OTP hash on to the phone-select screen, adding
                    // it to the back stack.
                    AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.KEYWORDS_PHONE_SELECT, bundle);
                } else {
                    String error = data.getStringExtra(DIALOG_RESULT_ERROR);
                    if (!TextUtils.isEmpty(error)) {
                        notifyMessage(error);
                    }
                    // Re-fetches so the screen matches the server after a failed edit.
                    refresh();
                }
            }

            @Override
            public void onCancel() {
                // The cancel notice is shown only when keywords are loaded.
                if (mKeywords != null) {
                    notifyMessage(getString(R.string.edit_dialog_title_cancel));
                }
            }
        }).show();
    }

    @OnClick(R.id.editSecuritasKeyword)
    protected void onEditSecuritasWordClick() {
        editKeyword("SD");
    }

    @OnClick(R.id.editMyKeyword)
    protected void onEditMyWordClick() {
        editKeyword("USER");
    }

    @OnClick(R.id.editMyCoertionKeyword)
    protected void onEditMyCoercionWordClick() {
        editKeyword("COERCION");
    }

    @Override
    public void initComponents() {
        super.initComponents();
        Bundle bundle = getArguments();
        if (bundle != null) {
            resultOtp = bundle.getString(OtpCodeValidateFragment.RESULT_OTP);
        }

        setSubheaderLabel(getString(R.string.header_keywords_management));

        if(Session.isInstallationOnRoad()) {
            onroadInfoTextView.setVisibility(View.VISIBLE);
        }else{
            onroadInfoTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadComponents() {
        // The literal-first comparison tolerates a null code. GB hides the coercion row; AR hides
        // all three edit icons, which leaves the screen read-only.
        if("GB".equals(Session.getCountryCode()))
        {
            coercionKeywordLayout.setVisibility(View.GONE);
        } else if("AR".equals(Session.getCountryCode())){
            editSecuritasKeyword.setVisibility(View.GONE);
            editMyKeyword.setVisibility(View.GONE);
            editMyCoertionKeyword.setVisibility(View.GONE);
        }

        refresh();
    }

    private void refresh() {
        showProgress();
        App.getDataSource().keywordsApi.fetchKeywords(getActivity(), new Listeners.ResponseListener<InstallationKeywordListResponse>() {
            @Override
            public void onResponse(InstallationKeywordListResponse response) {
                hideProgress();
                // A partial list is rejected, so initKeywords never formats a null value; the
                // previous mKeywords stays in place.
                if (getActivity() != null && response != null && response.getInstallationKeywordList() != null &&
                        response.getInstallationKeywordList().getSd() != null &&
                        response.getInstallationKeywordList().getUser() != null &&
                        response.getInstallationKeywordList().getCoercion() != null) {
                    mKeywords = response.getInstallationKeywordList();
                    initKeywords();
                }
                // Shown on every successful response, even when the list was rejected.
                notifyMessage(resultOtp);
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                notifyMessage(ErrorMessages.getMessage(error));
            }
        });
    }

    private void initKeywords() {
        // All three keywords use the same format resource.
        String sd = String.format(getString(R.string.security_keyword_format), mKeywords.getSd());
        securitasKeyword.setText(sd);

        String user = String.format(getString(R.string.security_keyword_format), mKeywords.getUser());
        myKeyword.setText(user);
        String coer = String.format(getString(R.string.security_keyword_format), mKeywords.getCoercion());
        myCoercionKeyword.setText(coer);
    }

    /**
     * Copies the three values into a new list, stores it in mOldKeywords and returns it. A null
     * source leaves mOldKeywords unchanged and returns it.
     */
    private InstallationKeywordList saveOldKeywords(InstallationKeywordList source) {
        if (source != null) {
            this.mOldKeywords = new InstallationKeywordList();
            mOldKeywords.setMyCoercionKeyword(source.getCoercion());
            mOldKeywords.setMyKeyword(source.getUser());
            mOldKeywords.setSecuritasKeyword(source.getSd());
        }
        return mOldKeywords;
    }
}
