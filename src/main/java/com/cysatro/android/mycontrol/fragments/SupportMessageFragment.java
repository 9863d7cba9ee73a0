/*
 * Shows the account's support messages in a list and sends new ones typed into a text box.
 * loadComponents stores the activity and starts the fetch. When arguments are present, it also
 * installs an empty adapter. The fetch callback then replaces whatever adapter is there with one
 * built from the server records. A send URL-encodes the text; on success it clears the box and
 * fetches again, so the new message arrives through the same path.
 */
package com.cysatro.android.mycontrol.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriButton;
import com.cysatro.android.mycontrol.model.MySDRecordResponse;
import com.cysatro.android.mycontrol.model.Record;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppNavigator;
import unnamed.LifecycleStateKt;
import unnamed.Listeners;
import unnamed.RecordAdapter;

public class SupportMessageFragment extends BaseFragment {

    @BindView(R.id.OK_Button) VeriButton OK_Button;
    @BindView(R.id.msg_text) EditText msg_text;
    @BindView(R.id.listMsgs) protected ListView listMsgs;

    private String mail;
    private RecordAdapter adapter ;

    Activity activity;

    @Override
    public void loadComponents() {
        setSubheaderLabel(getString(R.string.sendSManag_label));

        // Kept in a field because the response callbacks read it later to build the adapter and to
        // look up strings.
        activity=getActivity();
        // The fetch starts before the bundle check, so it runs even when the method returns early;
        // its callback makes its own adapter and does not need the one below.
        getSDMSGS();
        OK_Button.setText( getString(R.string.btn_send)     );
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        mail = bundle.getString("com.cysatro.android.mycontrolMail", getString(R.string.no_mail));

        // An adapter with no rows, so the list has one until the fetch returns.
        adapter= new RecordAdapter();
        adapter.init(getActivity(),new ArrayList<Record >());
        listMsgs.setAdapter(adapter);
        activity=getActivity();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_support_message;
    }

    protected void getSDMSGS() {
        App.getDataSource().api.getSupportMessages(getActivity(), new Listeners.ResponseListener<MySDRecordResponse>() {
            @Override
            public void onResponse(MySDRecordResponse response) {
                if (getActivity()!=null) {
                    ArrayList<Record > recordList=response.getRecords().getRecordsList();
                    // Reverses the list in place, so records A, B, C from the server display as C,
                    // B, A.
                    Collections.reverse(recordList);
                    adapter= new RecordAdapter();
                    adapter.init(activity,recordList);
                    listMsgs.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                // getString needs an attached fragment, so the error shows only while the
                // lifecycle is active, and a detach in between is caught.
                if (LifecycleStateKt.isActive(getLifecycle())) {
                    try {
                        notifyMessage(getString(R.string.sSMS_Error));
                    } catch (IllegalStateException e) {
                        // fragment no longer attached
                    }
                }
            }
        });
    }


    @OnClick(R.id.cancelButton)
    protected void cancelClick() {
        AppNavigator.goBack(getActivity());
    }

    @OnClick(R.id.OK_Button)
    protected void SendClick() {
        try {
            String msg = msg_text.getText().toString();

            // Rejects both an empty box and one holding only whitespace, such as three spaces.
            if (!TextUtils.isEmpty(msg) && msg.trim().length() > 0) {

                App.getDataSource().api.sendSupportMessage(getActivity(), URLEncoder.encode(msg, "UTF-8"),"5", new
                        Listeners.ResponseListener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // The box is cleared only on success, so a failed send keeps the typed
                        // text.
                        notifyMessage(activity.getString(R.string.SMS_Success));
                      getSDMSGS();
                      msg_text.setText("");

                    }
                }, new Listeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        notifyMessage(activity.getString(R.string.sSMS_Error));
                    }
                });
            } else {
                notifyMessage(getString(R.string.input_empty_msg));
            }
        } catch (Exception e) {
            // Catches the checked exception URLEncoder.encode declares; a failure here is only
            // printed, with no message to the user.
            e.printStackTrace();
        }
    }
}
