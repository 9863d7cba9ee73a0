/*
 * Lets the user edit a phone number and sends it to the alarm panel as a CALLRING command.
 * setupViews shows the initial number and keeps a warning up while the text is not a valid phone
 * number. FormDialog's onSubmit runs submitForm only when validate passes. submitForm builds a
 * CommandRequest whose listener hands the entered number, or the error message, to the result
 * listener under PanelCallFragment keys. It registers the request in
 * ArmRequestManager.pendingRequests under a random id and sends it with listeners tied to that id.
 * If sending throws, the entry is removed and the exception message is reported like a request
 * error.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.fragments.PanelCallFragment;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.Service;

import unnamed.ArmRequestManager;
import unnamed.CommandRequest;
import unnamed.DialogResultListener;
import unnamed.IdSimpleErrorListener;
import unnamed.IdSimpleResponseListener;
import unnamed.InputValidator;
import unnamed.RequestListener;
import unnamed.Session;
import unnamed.TextChangeListener;

public class EditSilentCallNumberDialog extends FormDialog {

  @BindView(R.id.userInput)
  protected VeriEditText mUserInput;

  /**
   * Number shown when the dialog opens, as given by the caller.
   */
  private String initialValue;

  public EditSilentCallNumberDialog(FragmentActivity activity, String initialValue, DialogResultListener resultListener) {
    super(activity, resultListener);
    this.initialValue = initialValue;
  }

  @Override
  public final void setupViews() {
    super.setupViews();
    mOKButton.setText(getContext().getString(R.string.call_ok));
    // The number shown at first is set before the watcher, so the warning waits for the user's typing.
    mUserInput.setInputText(initialValue);
    // Recomputed on each change: the warning is set while InputValidator rejects the text and
    // cleared with null otherwise.
    mUserInput.setAfterTextChangedListener(new TextChangeListener() {
      @Override
      public void afterTextChanged(CharSequence text) {
        if(!InputValidator.isValidPhoneNumber(text)) {
          mUserInput.setWarning(getContext().getString(R.string.verisure_alert_phone_must_be_digits));
        } else {
          mUserInput.setWarning(null);
        }
      }
    });
  }

  @Override
  protected final boolean validate() {
    // Whether submitForm runs depends only on the input view's own validate result.
    return mUserInput.validate();
  }

  @Override
  protected final void submitForm() {
    final String input = mUserInput.getInputText();
    // Service 24 supplies the operation code; if Session has no such service the code falls back
    // to 0 and is sent as "0".
    Service service = Session.getServiceById(24);
    final String operationCode = String.valueOf(service != null ? service.getOperationCode() : 0);

    showLoading();
    //send to panel
    final ArmRequestManager armRequestManager = ArmRequestManager.getInstance(activity);
    final Installation installation = Session.getCurrentInstallation();
    // Success notifies a BaseActivity with the message and returns the entered number; error
    // returns the message. Both paths hide the loader and cancel the dialog.
    final CommandRequest request = new CommandRequest(installation, "CALLRING",
            new RequestListener() {
              @Override
              public void onRequest(String result, String message) {
                hideLoading();
                if(activity instanceof BaseActivity) {
                  ((BaseActivity) activity).notifyMessage(message);
                }
                Intent dataIntent = new Intent();
                dataIntent.putExtra(PanelCallFragment.DIALOG_RESULT, input);
                if(resultListener != null) {
                  resultListener.onResult(dataIntent);
                }
                cancel();
              }

              @Override
              public void onRequestError(String result, String message) {
                hideLoading();
                Intent dataIntent = new Intent();
                dataIntent.putExtra(PanelCallFragment.DIALOG_RESULT_ERROR, message);
                if(resultListener != null) {
                  resultListener.onResult(dataIntent);
                }
                cancel();
              }
            },
            (Session.buildRequestId()), operationCode, input);

    // This id keys the pendingRequests entry and is given to the RetryTask and both send
    // listeners.
    final int requestId = (int) Math.round(Math.random() * Integer.MAX_VALUE);
    final ArmRequestManager.RetryTask pendingRequest = armRequestManager.new RetryTask(requestId);
    // Registered before the send call; the catch block removes it again if the call throws.
    ArmRequestManager.pendingRequests.put(requestId, request);
    try {
      // Retry count and token come from the CommandRequest just built, and service id 24 matches
      // the one used for the operation code.
      App.getDataSource().sendPanelRequest(armRequestManager.activity,
              1,
              request.retryCount,
              request.requestToken,
              installation.getPanel(),
              operationCode,
              24,
              input,
              new IdSimpleResponseListener(armRequestManager, pendingRequest, requestId),
              new IdSimpleErrorListener(armRequestManager, requestId));
    } catch (Exception e) {
      // A failure while sending is logged and reported to the listener as an error.
      e.printStackTrace();
      // Removing the entry leaves no pending request for a send that failed.
      ArmRequestManager.pendingRequests.remove(requestId);
      hideLoading();
      Intent dataIntent = new Intent();
      dataIntent.putExtra(PanelCallFragment.DIALOG_RESULT_ERROR, e.getMessage());
      if(resultListener != null) {
        resultListener.onResult(dataIntent);
      }
      cancel();
    }
  }

  @Override
  public final int getLayoutId() {
    return R.layout.dialog_edit_phone_number;
  }
}
