/*
 * Edits one key passed in the fragment arguments. loadComponents fills two switches and a text
 * field from the KeyItem. The OK button builds a new KeyItem from the form, copying lix, work
 * order and arm type from the original, and sends it through ArmRequestManager.updateKey. On
 * success, the original key and the server message go in a one-entry TreeMap to the host, when the
 * host implements FragmentCommunicator, and the navigator opens. On failure, the message is shown.
 * The key field is set only in loadComponents, so saving and the undo runnable depend on it having
 * run with a key present.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.KeyItem;

import java.util.TreeMap;

import unnamed.AppNavigator;
import unnamed.ArmRequestManager;
import unnamed.ErrorMessages;
import unnamed.RequestListener;
import unnamed.Session;

public class KeyEditFragment extends BaseFragment {

    private static final String TAG = "TAG-EDIT KEY";
    /**
     * Stays null when there are no arguments or no key under the expected name.
     */
    private KeyItem key = null;

    @BindView(R.id.activate)
    VeriSwitch activate;

    @BindView(R.id.control)
    VeriSwitch control;

    @BindView(R.id.editText)
    VeriEditText editText;

    @BindView(R.id.btnOK)
    PrimaryButton OKButton;

    @BindView(R.id.textViewActivate)
    VeriTextView textViewActivate;

    /**
     * Set only when the host context implements FragmentCommunicator; otherwise the save success
     * path skips sending data.
     */
    private FragmentCommunicator mCommunicator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentCommunicator)
            mCommunicator = (FragmentCommunicator) context;
    }


    @Override
    public void initComponents() {
        super.initComponents();

        // When service 40 is in the session, its description replaces the default remote-key
        // subheader.
        if (Session.getServiceById(40) != null) {
            setSubheaderLabel(Session.getServiceById(40).getDescription());
        } else {
            setSubheaderLabel(R.string.remote_key);
        }

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_key_edit;
    }

    @Override
    public void loadComponents() {


        Bundle bundle = getArguments();
        // Without arguments the form keeps the layout's values and key stays null.
        if (bundle == null) return;

        // A missing entry yields null, which falls to the else branch below.
        key = (KeyItem) bundle.getSerializable("com.cysatro.android.mycontrolKeyBundleKey");
        if (key != null) {
            activate.setChecked(key.isActive());
            control.setChecked(key.isControlled());
            editText.setInputText(key.getLabel());
            OKButton.setText(getString(R.string.common_save));
            // Type 1 keys get a different label for the activate switch; other types keep the
            // layout's text.
            if(key.getType() ==  1) {
                textViewActivate.setText(R.string.enable_respond_for_remote_key);
            }

        } else {
            notifyMessage(getString(R.string.key_not_available));
            // Leaves the screen, since there is nothing to edit.
            AppNavigator.openSecuritasApp(getActivity());
        }
    }

    @OnClick(R.id.btnOK)
    protected void onSaveButton(View view) {
        // When validate() fails, nothing is sent and only the empty-alias message appears.
        if (editText.validate()) {

            // The icon is always this one drawable; label and both switch states come from the
            // form.
            KeyItem newKey = new KeyItem(editText.getInputText(), R.drawable.ic_key_a_1_1, activate.isChecked(), control.isChecked());
            newKey.setLix(key.getLix());
            newKey.setWorkOrder(key.getWorkOrder());
            newKey.setArmType(key.getArmType());

            // The activate-change flag is set only when the activate switch differs from the
            // original. For example, an original that is active with the switch now off gives
            // true, while changing only the control switch leaves it unset.
            if (key.isActive() != newKey.isActive()) {
                newKey.setActivateChange(true);
            }

            showProgress();
            ArmRequestManager.getInstance(getActivity()).updateKey(newKey, new RequestListener() {
                @Override
                public void onRequest(String result, String message) {
                    hideProgress();
                    // The callback can arrive after the fragment has left its activity, so the
                    // hand-off and navigation happen only while one is attached.
                    if (getActivity() != null) {
                        TreeMap<KeyItem, String> infoForDashBoard = new TreeMap<>();
                        // The map's single entry is the original key, not newKey;
                        // KeysFragment.sendData reads it back with firstEntry().
                        infoForDashBoard.put(key, message);

                        if (mCommunicator != null)
                            mCommunicator.sendData(infoForDashBoard);
                        AppNavigator.openSecuritasApp(getActivity());
                    }

                }

                @Override
                public void onRequestError(String result, String message) {
                    hideProgress();
                    notifyMessage(message);
                }
            });

        } else {
            notifyMessage(getString(R.string.alias_can_not_be_empty));
        }
    }

    @OnClick(R.id.btnCancel)
    protected void onCancelButton(View view) {
        AppNavigator.openSecuritasApp(getActivity());
    }

    /**
     * Resends the original key with its activate-change flag set and reports it enabled on
     * success. The flag is set on key itself, so it stays set afterwards.
     */
    public Runnable mUndoChange = new Runnable() {
        @Override
        public void run() {
            showProgress();
            key.setActivateChange(true);
            ArmRequestManager.getInstance(getActivity()).updateKey(key, new RequestListener() {
                @Override
                public void onRequest(String result, String message) {
                    hideProgress();
                    if (getActivity() != null)
                        notifyMessage(getActivity().getString(R.string.key_enabled));
                }

                @Override
                public void onRequestError(String result, String message) {
                    hideProgress();
                    notifyMessage(ErrorMessages.getMessage(result, message));
                }
            });
        }
    };
}
