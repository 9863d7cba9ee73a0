/*
 * Asks for a secret keyword, checks it with the security web service and reports the outcome to
 * the result listener as a boolean extra in an Intent. setupViews fills the field from the keyword
 * held in Session. onSubmit sends the typed value: the success callback stores it in Session and
 * closes with true, while the error callback clears the Session value, counts the failure and
 * warns. After five counted failures the dialog closes with false, either inside the error
 * callback or on the next submit. closeWithResult both notifies the listener and cancels, while
 * the close button goes through the inherited onClose instead.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.WebServiceApi;
import unnamed.DialogResultListener;
import unnamed.Listeners;
import unnamed.Session;

public class EditSecurityKeywordDialog extends InteractiveDialog {

    /**
     * Key of the boolean outcome: true when the keyword was accepted, false when the attempt limit
     * ends the dialog; built from the simple class name, giving EditSecurityKeywordDialogRESULT.
     */
    public static final String RESULT_EXTRA = EditSecurityKeywordDialog.class.getSimpleName() + "RESULT";
    /** The same boolean outcome under the name the dashboard reads. */
    public static final String EXTRA_KEYWORD_SAVED = RESULT_EXTRA;

    @BindView(R.id.secretKeywordEditText)
    protected VeriEditText mSecretKeywordEditText;

    /**
     * Holds the keyword from Session or the last submit; the success callback stores this field
     * rather than rereading the input.
     */
    String keyword;
    /**
     * Failed checks in this dialog instance; nothing resets it, so it only grows toward the limit
     * of five.
     */
    int errorCount;

    public EditSecurityKeywordDialog(FragmentActivity activity, DialogResultListener resultListener) {
        super(activity, resultListener);
    }

    @Override
    protected void onSubmit() {

        // Once five failures are counted, a submit sends no request and closes with false.
        if(!isMaxAttemptsReached()) {
            showLoading();

            // Kept in the field so the success callback can store the value that was checked.
            keyword = mSecretKeywordEditText.getInputText();
            WebServiceApi apiClient = App.getDataSource();

            apiClient.securityApi.checkSecretKeyword(activity,
                    keyword,
                    new Listeners.ResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            hideLoading();
                            Session.setSecretKeyword(keyword);
                            closeWithResult(true);
                        }
                    },  new Listeners.ErrorListener() {
                        @Override
                        public void onErrorResponse(ErrorResponse error) {
                            hideLoading();
                            // A rejected keyword is cleared from Session, so the next dialog does
                            // not prefill it.
                            Session.setSecretKeyword("");
                            errorCount++;
                            // The warning is the wrong-keyword message, a comma, the failure count
                            // and a suffix string; the first failure picks a different suffix
                            // resource than later ones.
                            if(errorCount == 1) {
                                mSecretKeywordEditText.setWarning(getContext().getString(R.string.auth_secretword_msgWrongKeyword)
                                        + ", "  + errorCount + " "+ getContext().getString(R.string.auth_secretword_Error_Suffix_plural));
                            } else {
                                mSecretKeywordEditText.setWarning(getContext().getString(R.string.auth_secretword_msgWrongKeyword)
                                        + ", "  + errorCount + " "+ getContext().getString(R.string.auth_secretword_Error_Suffix));
                            }
                            // On the fifth failure the dialog closes at once with false instead of
                            // waiting for another submit.
                            if(isMaxAttemptsReached()) {
                                closeWithResult(false);
                            }
                        }
                    } );
        } else {
            closeWithResult(false);
        }
    }

    @OnClick(R.id.closeButton)
    @Override
    protected void onClose() {
        super.onClose();
    }

    /**
     * Limit check shared by onSubmit and the error callback; true from the fifth counted failure
     * on.
     */
    final boolean isMaxAttemptsReached() {
        return errorCount >= 5;
    }

    /**
     * The listener receives the Intent before cancel runs, and a missing listener only skips the
     * notification.
     */
    final void closeWithResult(boolean result) {
        Intent dataIntent = new Intent();
        dataIntent.putExtra(RESULT_EXTRA, result);

        if(resultListener != null) {
            resultListener.onResult(dataIntent);
        }
        cancel();
    }

    @Override
    public final void setupViews() {
        mOKButton.setText(getContext().getString(R.string.continue_caption));
        // Prefills from Session, so an accepted keyword reappears and a rejected one does not.
        keyword = Session.getSecretKeyword();
        mSecretKeywordEditText.enableAllCaps();
        mSecretKeywordEditText.setInputText(keyword);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_enter_security_keyword;
    }
}
