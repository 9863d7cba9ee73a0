/*
 * Base for the app's fragments. onCreateView inflates the subclass layout, binds the optional
 * subheader views, sets the orientation lock, adds keyboard-hiding touch listeners across the view
 * tree, then runs initComponents before the subclass's loadComponents, so subclasses start with
 * bound views and base listeners in place. Messages go through the host BaseActivity, progress
 * dialogs through DialogUtils, and each resume reports the screen to Analytics.
 * FragmentCommunicator is the contract the activity's sendData forwards to.
 */
package com.cysatro.android.mycontrol.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.fragments.CameraCloudEventPlaybackFragment;
import com.cysatro.android.mycontrol.fragments.CameraDemoMediaLiveFragment;
import com.cysatro.android.mycontrol.fragments.CameraEventCamPlaybackFragment;
import com.cysatro.android.mycontrol.fragments.CameraPhoneEventPlaybackFragment;
import com.cysatro.android.mycontrol.model.FilterOptions;

import unnamed.Analytics;
import unnamed.DialogListener;
import unnamed.DialogUtils;
import unnamed.ScreenAwakeHelper;
import unnamed.StringHelper;
import unnamed.ViewUtils;

public abstract class BaseFragment extends Fragment {

    /**
     * Set on each onCreateView and left unset when there is no container.
     */
    protected View rootView;

    protected DialogListener mDialogListener;

    private String viewName;

    /**
     * Optional: layouts without these ids leave the fields null, and the code below checks for
     * that before use.
     */
    @Nullable
    @BindView(R.id.subheaderIcon)
    protected ImageView subheaderIcon;

    @Nullable
    @BindView(R.id.subheaderLabel)
    protected TextView subheaderLabel;

    abstract protected int getLayoutResourceId();

    abstract protected void loadComponents();

    public void onBackPressed() { }

    public void updateNotifications(final FilterOptions filter) { }

    /**
     * Send information to the upper fragments bottom-up
     */
    public interface FragmentCommunicator {
        <T> void sendData(T data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is created, and none of the binding or setup below runs.
        if (container == null) {
            return null;
        }

        rootView = inflater.inflate(getLayoutResourceId(), container, false);
        // Binding must come before the setup calls, which use subheaderIcon and subheaderLabel.
        ButterKnife.bind(this, rootView);

        changeOrientationBehaviour();
        addViewListener(rootView);

        initComponents();
        loadComponents();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void changeOrientationBehaviour() {
        // The four camera playback and live fragments rotate with the sensor; every other fragment
        // locks its activity to portrait.
        if ((!(this instanceof CameraPhoneEventPlaybackFragment)) &&
                !(this instanceof CameraCloudEventPlaybackFragment) &&
                !(this instanceof CameraEventCamPlaybackFragment) &&
                !(this instanceof CameraDemoMediaLiveFragment)) {
            if (getActivity() != null) {
                ScreenAwakeHelper.setOrientationLock(getActivity(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (getActivity() != null) {
                ScreenAwakeHelper.setOrientationLock(getActivity(), ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }

    protected void initComponents() {
        // Resets the shared progress flag each time a fragment's view is created.
        DialogUtils.progressVisible = false;

        if (subheaderIcon != null) {
            subheaderIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }

        // Resets the bell icon only when hosted by MainActivity; in any other activity the cast
        // throws and is ignored, as is a null notifIcon.
        try {
            final MainActivity activity = ((MainActivity) getActivity());
            final int resId = R.drawable.notification_bell;
            activity.notifIcon.setImageResource(resId);
        } catch (Exception ignored) { }
    }

    /**
     * Walks the view tree depth first; every view except an EditText gets a listener that hides
     * the keyboard and returns false, so the touch is not consumed. setOnTouchListener replaces
     * any earlier listener, and ones set later in initComponents or loadComponents replace this
     * one.
     */
    private void addViewListener(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ViewUtils.hideKeyboard(getActivity(), v);
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int x = 0; x < ((ViewGroup) view).getChildCount(); x++) {
                View innerView = ((ViewGroup) view).getChildAt(x);
                addViewListener(innerView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewUtils.hideKeyboard(getActivity());
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getViewName() {
        return viewName;
    }

    protected void setSubheaderLabel(int resId) {
        setSubheaderLabel(getString(resId));
    }

    /**
     * Blank labels, or a layout without the subheader label, are ignored and the previous text
     * stays.
     */
    public void setSubheaderLabel(String label) {
        if (subheaderLabel != null && !StringHelper.isBlank(label)) {
            subheaderLabel.setText(label);
        }
    }

    public void hideProgress() {
        DialogUtils.hideProgress();
    }

    public void showProgress() {
        DialogUtils.showProgress(getActivity());
    }

    public void showProgress(String msg) {
        DialogUtils.showProgress(getActivity(), msg);
    }

    public void showProgress(String title, String msg) {
        DialogUtils.showProgress(getActivity(), title, msg);
    }


    /**
     * Builds a toast with the message received as parameter
     *
     * @param msg
     */
    public void notifyMessage(String msg) {
        // Null or empty messages, and hosts that are not a BaseActivity, produce no toast.
        if (getActivity() != null && getActivity() instanceof BaseActivity && msg != null && !msg.isEmpty()) {
            ((BaseActivity) getActivity()).notifyMessage(msg);
        }
    }

    /**
     * Builds a toast with the message and Action button received as parameter
     *
     * @param msg
     * @param action
     * @param runnable
     */
    public void notifyMessage(String msg, String action, Runnable runnable) {
        // No check on msg here; it goes to the action-style toast as given.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).notifyMessage(msg, action, runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics analytics = Analytics.getInstance();
        FragmentActivity activity = getActivity();
        // The class simple name becomes the screen name, so renaming a fragment class changes what
        // is reported.
        String screenName = getClass().getSimpleName();
        String category = analytics.trackerId;
        if (category == null || category.isEmpty()) {
            category = analytics.trackerId;
        }
        // Track the screen, or only build the trace text in debug mode
        if (analytics.canTrack("screen", category)) {
            if (!analytics.debugMode) {
                Analytics.analytics.setCurrentScreen(activity, screenName, null);
                return;
            }
            new StringBuilder("trackScreen(\"").append(category).append("\", \"").append(screenName).append("\");");
        }
    }

}
