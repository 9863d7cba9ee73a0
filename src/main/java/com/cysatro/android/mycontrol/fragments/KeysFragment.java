/*
 * Lists keys fetched from the data source and handles the return from key editing. Each fetched
 * Key becomes a KeyItem whose icon is found by a name built from key type and color code, and the
 * items are shown through a new KeysAdapter that refers back to this fragment. As a
 * FragmentCommunicator, the fragment receives the edit result in sendData and stores it as a
 * PendingKeyEdit. The next list load, whether it succeeds or fails, shows that result with the
 * runnable attached. activateKey forces a key active and controlled, sends it, and reloads the
 * list on either outcome.
 */
package com.cysatro.android.mycontrol.fragments;

import android.widget.ListView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.model.Key;
import com.cysatro.android.mycontrol.model.KeyItem;
import com.cysatro.android.mycontrol.model.KeyList;
import com.cysatro.android.mycontrol.model.KeyListResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import unnamed.ArmRequestManager;
import unnamed.ErrorMessages;
import unnamed.KeysAdapter;
import unnamed.Listeners;
import unnamed.RequestListener;
import unnamed.Session;

public class KeysFragment extends BaseFragment implements BaseFragment.FragmentCommunicator {

    @BindView(R.id.lv_keys)
    ListView listKeys;

    private KeysAdapter adapter;
    private boolean isWaitingForEditResponse;
    /**
     * returnFromEdit and runable are set together in sendData and cleared together by the next
     * list load, so the edit message shows once.
     */
    private boolean returnFromEdit = false;
    private PendingKeyEdit runable = null;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_keys;
    }

    @Override
    public void loadComponents() {
        Service service = Session.getServiceById(40);
        if (service != null) {
            setSubheaderLabel(service.getDescription());
        } else {
            setSubheaderLabel(R.string.remote_key);
        }
        initKeysAndRemotes();
    }

    private void initKeysAndRemotes() {
        App.getDataSource().keysApi.fetchKeys(getActivity(),
                new Listeners.ResponseListener() {
                    @Override
                    public void onResponse(Object o) {
                        KeyListResponse response = (KeyListResponse) o;
                        // Skipped when the fragment has left its activity; a pending edit result
                        // then waits for a later load.
                        if (getActivity() != null) {
                            adapter = createAdapter(response.getKeyList());
                            listKeys.setAdapter(adapter);
                            listKeys.postInvalidate();

                            if (returnFromEdit && runable != null) {
                                returnFromEdit = false;
                                // runable.value is the server message from the edit screen, shown
                                // together with the key-modified text and the pending runnable.
                                notifyMessage(runable.value, getString(R.string.key_modified), runable);
                                runable = null;
                            }
                        }
                    }

                }, new Listeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        if (getActivity() != null) {
                            // The edit result is still shown when the list fails to load.
                            if (returnFromEdit && runable != null) {
                                returnFromEdit = false;
                                notifyMessage(runable.value, getString(R.string.key_modified), runable);
                                runable = null;
                            }
                        }
                    }
                });
    }

    private KeysAdapter createAdapter(KeyList response) {
        List<KeyItem> keyList = new ArrayList<>();
        KeyItem keyItem;
        KeysAdapter adapter;

        // Keeps the server's order, with one KeyItem per Key.
        for(int i = 0;i<response.getKeyList().size();i++){
            keyItem = createKeyItemFromKey(response.getKeyList().get(i));
            keyList.add(keyItem);
        }

        adapter = new KeysAdapter();
        adapter.init(getActivity(), keyList);
        adapter.fragment = this;

        return adapter;
    }

    private KeyItem createKeyItemFromKey(Key key) {

        KeyItem keyItem;
        String drawableName;
        int drawableCode;

        // For example, key type 2 and color code 3 give the name ic_2_1_3.
        drawableName = "ic_" + key.getKeytype() + "_1_" + key.getColorCode();

        try {

            // getIdentifier returns 0 for an unknown name rather than throwing, so 0 also gets
            // the fallback.
            drawableCode = getDrawableIdByName(drawableName);
            if (drawableCode == 0) {
                drawableCode = R.drawable.material_ic_edit_black_24dp;
            }

        }catch (Exception e){
            // Any failure during the lookup, such as getContext() returning null, also falls back
            // to the edit icon.
            drawableCode = R.drawable.material_ic_edit_black_24dp;
            e.printStackTrace();
        }


        keyItem = new KeyItem(key.getAliasKey(), drawableCode, key.isActivated(), key.isControlled());
        // Arm type, lix, work order and type are copied so an edit can send them back;
        // KeyEditFragment carries the first three into its new key.
        keyItem.setArmType(Integer.valueOf(key.getArmtype()));
        keyItem.setLix(Integer.valueOf(key.getLix()));
        keyItem.setWorkOrder(Integer.valueOf(key.getWorkorder()));
        keyItem.setType(Integer.valueOf(key.getKeytype()));

        return keyItem;

    }

    private int getDrawableIdByName(String drawableName) {

        // Needs an attached fragment, since both getResources() and getContext() depend on the
        // host.
        return getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());

    }


    /**
     * Marks the passed item active and controlled before sending it. On success or failure the
     * list is reloaded, which rebuilds the adapter.
     */
    public void activateKey(KeyItem key) {
        key.setActive(true);
        key.setControlled(true);
        showProgress();
        ArmRequestManager.getInstance(getActivity()).updateKey(key, new RequestListener() {
            @Override
            public void onRequest(String result, String message) {
                hideProgress();
                notifyMessage(message);
                initKeysAndRemotes();
            }

            @Override
            public void onRequestError(String result, String message) {
                hideProgress();
                notifyMessage(ErrorMessages.getMessage(result, message));
                initKeysAndRemotes();
            }
        });
    }

    @Override
    public <T> void sendData(T data) {


        // Clears the activity's communicator reference before reading the result.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setFragmentCommunicator(null);
        }

        // Expects the one-entry TreeMap from KeyEditFragment, mapping the original key to the
        // server message. Another map type fails with ClassCastException, and an empty map fails
        // at firstEntry().
        TreeMap<KeyItem, String> classValues = (TreeMap<KeyItem, String>) data;
        KeyItem key = classValues.firstEntry().getKey();
        String response = classValues.firstEntry().getValue();

        runable = new PendingKeyEdit(key, response);
        isWaitingForEditResponse = false;
        returnFromEdit = true;

    }

    /**
     * Action offered with the edit message. It resends the stored key with its activate-change
     * flag set, then reloads the list and reports the key enabled. On error, only the message
     * shows and the list is not reloaded.
     */
    final class PendingKeyEdit implements Runnable {

        KeyItem key;
        String value;

        PendingKeyEdit(KeyItem key, String value){
            this.key = key;
            this.value = value;
        }

        @Override
        public void run() {
            showProgress();
            key.setActivateChange(true);
            ArmRequestManager.getInstance(getActivity()).updateKey(key, new RequestListener() {
                @Override
                public void onRequest(String result, String message) {
                    initKeysAndRemotes();
                    hideProgress();
                    if (getActivity() != null) {
                        notifyMessage(getActivity().getString(R.string.key_enabled));
                    }
                }

                @Override
                public void onRequestError(String result, String message) {
                    hideProgress();
                    notifyMessage(ErrorMessages.getMessage(result, message));
                }
            });
        }
    };

    public void setWaitingForEditResponse(boolean waitingResponse) {
        isWaitingForEditResponse = waitingResponse;
    }
}
