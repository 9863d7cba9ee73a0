/*
 * Shows the user's action plans with their contacts and lets the user change a plan's dates, then
 * sends the change to the server. Loading is a chain: refresh fetches the plan list,
 * retrieveContacts fetches each plan's contacts one request at a time, and only then does
 * initAdapter bind the list. Picker screens hand results back through sendData. A picked contact
 * reloads the contacts of the plan in mPlanBeingUpdated. A picked date is written into that plan
 * and the plan is marked in mPlanIdToUpdate. When the view is built again, that mark makes
 * updateActionPlan send the change, either directly or, for country code ES, through phone
 * selection and OTP validation first.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.model.ActionPlan;
import com.cysatro.android.mycontrol.model.ActionPlanContact;
import com.cysatro.android.mycontrol.model.ActionPlansContactsList;
import com.cysatro.android.mycontrol.model.ActionPlansContactsListResponse;
import com.cysatro.android.mycontrol.model.ActionPlansList;
import com.cysatro.android.mycontrol.model.ActionPlansListResponse;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.PhonesResponse;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.io.StringWriter;
import java.util.Date;
import java.util.List;
import java.util.NavigableSet;

import org.xmlpull.v1.XmlSerializer;

import unnamed.ActionPlanAdapter;
import unnamed.AppNavigator;
import unnamed.DialogListener;
import unnamed.ErrorMessages;
import unnamed.Listeners;
import unnamed.Session;
import unnamed.StringHelper;

public class ActionPlanFragment extends BaseFragment implements BaseFragment.FragmentCommunicator {

    /**
     * Sentinel for "no plan".
     */
    public static final int INVALID_PLAN_ID = -1;

    /**
     * These three views are assigned by ActionPlanFragment_ViewBinding and set back to null on
     * unbind, so they are only usable while the view exists.
     */
    @BindView(R.id.lv_plans) protected ListView mPlansList;
    @BindView(R.id.tv_plans_definition) protected VeriTextView mPlansDefinition;
    @BindView(R.id.actionPlanPremiumScheduled) protected VeriTextView actionPlanPremiumScheduled;

    /**
     * Holds the last non-empty plan list from the server and stays null until the first such
     * response. initAdapter, updateActionPlan, sendData and getPlanWithId all iterate it without a
     * null check, so they need a load to have happened first.
     */
    private ActionPlansList mActionPlans;
    private ActionPlanAdapter mPlansListAdapter;
    private static final String TAG = ActionPlanFragment.class.getSimpleName();

    /**
     * Set by sendData when a date is picked, then read and reset by updateActionPlan. Any value
     * other than INVALID_PLAN_ID means an update is pending for the next view build.
     */
    private int mPlanIdToUpdate = INVALID_PLAN_ID;
    /**
     * Identifies the plan the user is editing. sendData uses it to decide which plan a picked
     * contact or date belongs to, and initAdapter uses it to mark that plan as selected.
     */
    private int mPlanBeingUpdated;
    private boolean mIsTrusted;

    /**
     * Does a linear search by id and returns null when no plan matches. The plan list must already
     * be loaded.
     */
    public ActionPlan getPlanWithId(final int planId) {
        for (final ActionPlan actionPlan : mActionPlans.getActionPlansList()) {
            if (actionPlan.getId() == planId) {
                return actionPlan;
            }
        }
        return null;
    }

    public void setPlanBeingUpdated(int mPlanBeingUpdated) {
        this.mPlanBeingUpdated = mPlanBeingUpdated;
    }

    private boolean mIsWaitingForStartDateResponse;
    private boolean mIsWaitingForEndDateResponse;
    private String resultOtp;
    /**
     * If both flags are true, sendData writes the picked date as the start date only. Both flags
     * are cleared after any date result.
     */
    public void setIsWaitingCalendarResponse(final boolean start, final boolean end)
    {
        mIsWaitingForStartDateResponse = start;
        mIsWaitingForEndDateResponse = end;
    }

    @Override
    public void loadComponents() {
        // Arguments arrive from the OTP validation flow. The message is posted to the main looper,
        // so it is shown after the current load step instead of during it.
        final Bundle args = getArguments();
        if (args!=null)
        {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    resultOtp=args.getString(OtpCodeValidateFragment.RESULT_OTP);
                    notifyMessage(resultOtp);
                }
            });
        }

        setSubheaderLabel(Session.getServiceById(45).getDescription());

        initActionPlanFragmentAfterKeywordValidation();
    }

    @Override
    public void onDestroyView() {
        // Clearing the arguments stops loadComponents from showing the same OTP result again when
        // the view is rebuilt later.
        if(this.getArguments()!=null) {
            try {
                this.getArguments().clear();
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    private void initActionPlanFragmentAfterKeywordValidation() {
        Installation currentInstallation = Session.getCurrentInstallation();
        // Installations where isOnRoad() is true get the video variant of the description. A null
        // installation falls back to the plain text.
        if ((currentInstallation != null) && (currentInstallation.isOnRoad()))
            mPlansDefinition.setText(getString(R.string.actionplans_alarm_short_description_video));
        else
            mPlansDefinition.setText(getString(R.string.actionplans_alarm_short_description));

        // A null adapter means this is the first load, so any earlier edit selection is reset and
        // the plans are fetched. On later builds, a pending date update takes priority, then a
        // fetch if nothing was ever loaded, and otherwise the cached plans are rebound.
        if (mPlansListAdapter == null) {
            mPlansListAdapter = new ActionPlanAdapter(this);

            mPlanBeingUpdated = INVALID_PLAN_ID;
            refresh();
        }
        else{
            if (mPlanIdToUpdate != INVALID_PLAN_ID) {
                updateActionPlan();
            }
            else if (mActionPlans == null)
                refresh();
            else
                initAdapter();
        }
    }

    /**
     * Requires mActionPlans to be set. The plan being edited is re-selected so the row stays
     * highlighted after a reload.
     */
    private void initAdapter() {
        mPlansListAdapter.init(getActivity(), mActionPlans.getActionPlansList());
        if ( mPlanBeingUpdated != INVALID_PLAN_ID)
            mPlansListAdapter.setSelectedPlanId(mPlanBeingUpdated);
        mPlansList.setAdapter(mPlansListAdapter);
    }

    /**
     * The progress indicator is hidden in one of three places: at the end of retrieveContacts, on
     * an error, or on an empty response. An empty response leaves mActionPlans and the adapter as
     * they were.
     */
    public void refresh() {
        showProgress();
        App.getDataSource().plansApi.getActionPlans(getActivity(), new Listeners.ResponseListener<ActionPlansListResponse>() {
            @Override
            public void onResponse(ActionPlansListResponse serviceResponse) {
                if (serviceResponse != null && serviceResponse.getActionPlansList() != null && serviceResponse.getActionPlansList().getActionPlansList() != null && serviceResponse.getActionPlansList().getActionPlansList().size() > 0) {
                    if (getActivity() != null) {
                        mActionPlans = serviceResponse.getActionPlansList();
                        retrieveContacts(0);
                    }
                }
                else
                    hideProgress();

            }

        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideActionPlanPremiumScheduled();
                hideProgress();
                notifyMessage(ErrorMessages.getMessage(error));
            }
        });
    }


    /**
     * Walks the plans recursively: each response starts the request for planIndex + 1. With three
     * plans that is three sequential requests, then the else branch runs. An error stops the
     * chain, so the adapter is not rebound. A response without a contact list leaves that plan's
     * list null until the loop below fills it.
     */
    private void retrieveContacts(final int planIndex) {
        if ( planIndex < mActionPlans.getActionPlansList().size() ) {
            final ActionPlan actionPlan = mActionPlans.getActionPlansList().get(planIndex);
            App.getDataSource().getActionPlanContacts(getActivity(), actionPlan.getId(), new Listeners.ResponseListener<ActionPlansContactsListResponse>() {
                @Override
                public void onResponse(ActionPlansContactsListResponse serviceResponse) {
                    if ( serviceResponse != null && serviceResponse.getActionPlansContactsList() != null && serviceResponse.getActionPlansContactsList().getActionPlansContactsList() != null  )
                        actionPlan.setActionPlansContactsList(serviceResponse.getActionPlansContactsList());
                    retrieveContacts(planIndex + 1);
                }
            }, new Listeners.ErrorListener() {
                @Override
                public void onErrorResponse(ErrorResponse error) {
                    hideProgress();
                    notifyMessage(ErrorMessages.getMessage(error));
                }
            });
        }
        else {
            hideProgress();
            // Each plan gets at least an empty contact list, because sendData and updateActionPlan
            // iterate these lists without null checks.
            for (final ActionPlan plan : mActionPlans.getActionPlansList())
                if (plan.getActionPlansContactsList()==null) {
                    ActionPlansContactsList list = new ActionPlansContactsList();
                    list.createActionPlansContactsList();
                    plan.setActionPlansContactsList(list);
                }
            initAdapter();
        }
    }

    /**
     * Sends the pending date change for the plan in mPlanIdToUpdate, together with that plan's
     * current contact ids.
     */
    private void updateActionPlan() {
        //We look for the action plan with that id
        ActionPlan actionToUpdate = null;
        for (final ActionPlan plan : mActionPlans.getActionPlansList()) {
            if (plan.getId() == mPlanIdToUpdate) {
                actionToUpdate = plan;
                break;
            }
        }
        //We clear the mPlanIdToUpdate var
        mPlanIdToUpdate = INVALID_PLAN_ID;
        if (actionToUpdate == null)
            return;
        final ActionPlan updatedPlan = actionToUpdate;

        final StringWriter writer = new StringWriter();

        // Builds the contact payload without an XML declaration. For contacts with ids 7 and 9,
        // the result is a CONTACT_LIST element holding two empty CONTACT elements with id="7" and
        // id="9".
        XmlSerializer s = Xml.newSerializer();
        try {
            s.setOutput(writer);
            s.startTag("", "CONTACT_LIST");
            List<ActionPlanContact> contacts = updatedPlan.getActionPlansContactsList().getActionPlansContactsList();
            for(int i=0; i< contacts.size(); i++) {
                s.startTag("", "CONTACT");
                s.attribute("", "id", contacts.get(i).getId() + "");
                s.endTag("", "CONTACT");
            }
            s.endTag("", "CONTACT_LIST");

            s.endDocument();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The server call is made only when both dates are set. Otherwise the list is just shown
        // again with the locally changed date.
        if ( StringHelper.isEmpty(updatedPlan.getStartDate()) || StringHelper.isEmpty(updatedPlan.getEndDate()) ){
            initAdapter();
        }
        else {
            showProgress();

            // For ES, the update is not sent here. The phone list, the OTP hash and the already
            // built update parameters are passed to the phone-select screen, and the OTP step
            // carries the update on from there.
            if (Session.getCountryCode().equalsIgnoreCase("ES")) {
                App.getDataSource().getOtpPhones(getActivity(), "PLANUPD", new Listeners.ResponseListener<PhonesResponse>() {
                    @Override
                    public void onResponse(PhonesResponse serviceResponse) {
                        hideProgress();
                        if ((serviceResponse != null) && (serviceResponse.getSecurity() != null) && (serviceResponse.getSecurity().getPhoneList() != null) && (serviceResponse.getSecurity().getHash() != null)) {
                            Bundle args = new Bundle();
                            args.putSerializable(PhoneSelectFragment.RESULT_PHONES, serviceResponse.getPhoneList());
                            args.putString(OtpCodeValidateFragment.OTP_HASH, serviceResponse.getSecurity().getHash());
                            args.putString(OtpCodeValidateFragment.REQUEST_PARAMETERS, App.getDataSource().buildUpdateActionPlanParams(updatedPlan, writer.toString(), Session.isPremiumServiceEnabled(updatedPlan.getId())));
                            AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.UPD_ACTION_PLAN_PHONE_SELECT, args);
                        } else {
                            notifyMessage(getString(R.string.error_reading_filters_message));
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
            else
                App.getDataSource().updateActionPlan(getActivity(), updatedPlan, writer.toString(), Session.isPremiumServiceEnabled(updatedPlan.getId()), new Listeners.ResponseListener<ServerResponse>() {
                    @Override
                    public void onResponse(ServerResponse serviceResponse) {
                        hideProgress();
                        refresh();
                        notifyMessage(serviceResponse.getMessage());
                    }
                }, new Listeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        hideProgress();
                        initAdapter();
                        notifyMessage(error.getErrorMessage());
                    }
                });
        }
    }

    /**
     * Marks the given id as selected before reloading. initAdapter may replace that selection with
     * mPlanBeingUpdated.
     */
    public void refreshAfterDeleted(final int actionPlanId) {
        mPlansListAdapter.setSelectedPlanId(actionPlanId);
        refresh();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_action_plan;
    }

    /**
     * The communicator is cleared first, so each registration delivers at most one result.
     */
    @Override
    public <T> void sendData(T data) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setFragmentCommunicator(null);
        }
        if ( data instanceof ActionPlanContact) {
            final ActionPlanContact newContact = (ActionPlanContact) data;
            // A negative contact id causes a full reload instead of a per-plan update.
            if ( newContact.getId() < 0 ) {
                refresh();
                return;
            }
            // newPlan ends up false only when the picked contact's id is already in the edited
            // plan. In that case nothing is reloaded. Otherwise only that plan's contacts are
            // fetched again and the list is refreshed in place.
            boolean newPlan = true;
            for (final ActionPlan plan : mActionPlans.getActionPlansList()){
                if (plan.getId() == mPlanBeingUpdated) {
                    for (final ActionPlanContact contact : plan.getActionPlansContactsList().getActionPlansContactsList())
                        if ( contact.getId() == newContact.getId()) {
                            newPlan = false;
                            break;
                        }
                    if ( newPlan ) {
                        showProgress();
                        final int position = mActionPlans.getActionPlansList().indexOf(plan);
                        final ActionPlan actionPlan = mActionPlans.getActionPlansList().get(position);
                        App.getDataSource().getActionPlanContacts(getActivity(), actionPlan.getId(), new Listeners.ResponseListener<ActionPlansContactsListResponse>() {
                            @Override
                            public void onResponse(ActionPlansContactsListResponse serviceResponse) {
                                hideProgress();
                                if ( serviceResponse != null && serviceResponse.getActionPlansContactsList() != null && serviceResponse.getActionPlansContactsList().getActionPlansContactsList() != null  )
                                    actionPlan.setActionPlansContactsList(serviceResponse.getActionPlansContactsList());
                                mPlansListAdapter.notifyDataSetChanged();
                            }
                        }, new Listeners.ErrorListener() {
                            @Override
                            public void onErrorResponse(ErrorResponse error) {
                                hideProgress();
                                notifyMessage(ErrorMessages.getMessage(error));
                            }
                        });

                        return;
                    }
                    else
                        break;
                }
            }
        }
        else if (data instanceof NavigableSet){
             // A NavigableSet iterates in ascending order, so the earliest picked date is used. It
             // is formatted as two-digit day, month and year.
             NavigableSet<Date> set = (NavigableSet<Date>) data;

            String date = ErrorMessages.formatDate(set.iterator().next(), "dd-MM-yy");

            for (final ActionPlan plan : mActionPlans.getActionPlansList()) {
                if (plan.getId() == mPlanBeingUpdated) {
                    if ( mIsWaitingForStartDateResponse )
                        plan.setStartDate(date);
                    else if ( mIsWaitingForEndDateResponse )
                        plan.setEndDate(date);
                    // The date is only stored here. The server call happens in updateActionPlan on
                    // the next view build, which sees this id.
                    mPlanIdToUpdate = plan.getId();
                }
            }
            mIsWaitingForStartDateResponse = false;
            mIsWaitingForEndDateResponse = false;
        }
    }

    /**
     * Both button labels use positiveBtn, and the listener ignores the result, so the dialog only
     * informs. The cancel button is hidden after show().
     */
    public void showErrorDialog (final String title, final String positiveBtn) {
        GenericTwoButtonsDialog dialog = new GenericTwoButtonsDialog(getActivity(), new DialogListener() {
            @Override
            public void onResult(Intent data) {

            }

            @Override
            public void onCancel() {

            }
        }, title, positiveBtn, positiveBtn);
        dialog.show();
        dialog.hideCancelButton();
    }

    /**
     * Format arguments go in the order startDate, startTime, endDate, endTime. Accepting reloads the plans.
     */
    public void showSuccessUpdate (final String startDate, final String startTime, final String endDate, final String endTime ) {
        GenericTwoButtonsDialog dialog = new GenericTwoButtonsDialog(getActivity(), new DialogListener() {
            @Override
            public void onResult(Intent data) {
                refresh();
            }

            @Override
            public void onCancel() {

            }
        }, String.format(getString(R.string.actionplan_payment_success_message_start),startDate,startTime,endDate, endTime), getString(R.string.accept), getString(R.string.accept));
        dialog.show();
        dialog.hideCancelButton();
    }

    /**
     * Shows the scheduled-premium message. hideActionPlanPremiumScheduled undoes this, for example
     * on a refresh error.
     */
    public void showActionPlanPremiumScheduled(String messageScheduled){
        actionPlanPremiumScheduled.setText(messageScheduled);
        actionPlanPremiumScheduled.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless the banner is visible. The list is hidden and then made visible again by
     * a zero-delay post, so it reappears on the next pass of the main loop after the banner is
     * gone.
     */
    public void hideActionPlanPremiumScheduled(){
        if(actionPlanPremiumScheduled.getVisibility() == View.VISIBLE){
            actionPlanPremiumScheduled.setVisibility(View.GONE);
            try{
                mPlansList.setVisibility(View.GONE);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPlansList.setVisibility(View.VISIBLE);
                    }
                }, 0);
            }
            catch (Exception e){
                e.getMessage();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the activity's reference to this fragment, so no result is delivered after
        // destruction.
        super.onDestroy();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setFragmentCommunicator(null);
        }
    }
}
