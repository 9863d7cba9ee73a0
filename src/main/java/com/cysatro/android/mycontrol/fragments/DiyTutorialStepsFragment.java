/*
 * Walks the user through the ordered steps of an installation guide held in a Diy object from the
 * fragment arguments. Each step's text, advice, number and image are shown while a ten-minute
 * countdown runs alongside. The nextStep index is the shared cursor: the previous and next
 * handlers move it, and drawNextStep renders whatever it points at. The inner
 * ProgressCountdownTimer updates the progress view each second, polls tamper state on the half
 * minutes, offers a retime near the end, and leaves the tutorial once the retries budget is spent.
 * Finishing the guide asks the server to check the installation, then navigates to the finish
 * screen or shows error and help dialogs.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.CustomProgressView;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.dialogs.DiyCallMeDialog;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.model.Diy;
import com.cysatro.android.mycontrol.model.DiyCheckResponse;
import com.cysatro.android.mycontrol.model.DiyStep;
import com.cysatro.android.mycontrol.model.DiyTamperResponse;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.DialogUtils;
import unnamed.DrawableUtils;
import unnamed.Listeners;
import unnamed.Session;
import unnamed.StringUtils;

public class DiyTutorialStepsFragment extends BaseFragment {

    private static final String TAG = DiyTutorialStepsFragment.class.getSimpleName();
    /**
     * Ten minutes in milliseconds (600000); the timer's max progress is this value in seconds,
     * 600.
     */
    private static final int SEQUENCE_TIME = 1000 * 60 * 10;
    /**
     * Number of countdown expiries that still offer the retime icon; the expiry after that leaves
     * the tutorial.
     */
    private static final int MAX_RETRIES = 3;

    @BindView(R.id.iv_retime_tutorial)
    protected ImageView retimeIv;

    @BindView(R.id.iv_diy_tutorial)
    protected ImageView tutorialIv;

    @BindView(R.id.tv_step_number)
    protected TextView stepNumberTv;

    @BindView(R.id.iv_check_installation)
    protected ImageView checkInstallation;

    @BindView(R.id.iv_previows_tutorial)
    protected ImageView previowsIv;

    @BindView(R.id.iv_next_tutorial)
    protected ImageView nextIv;

    @BindView(R.id.tv_diy_tutorial_info)
    protected VeriTextView infoTv;

    @BindView(R.id.tv_diy_tutorial_advice)
    protected VeriTextView adviceTv;

    @BindView(R.id.pb_timeProgress)
    protected CustomProgressView progressView;


    /**
     * Null until startTutorial first runs and again after stopCounter, so the next startTutorial
     * builds a fresh timer.
     */
    private ProgressCountdownTimer counter;

    /**
     * Set from the arguments in loadComponents; drawNextStep and every server call in this class
     * read it, so they assume it is present.
     */
    Diy mDiy;

    /**
     * Zero-based index into the guide's step list of the step on screen; the previous and next
     * handlers keep it between 0 and size - 1.
     */
    private int nextStep = 0;
    /**
     * Counts countdown expiries in onFinish and also gates the one-minute retime prompt; within
     * this class it is only ever incremented.
     */
    private int retries = 0;

    @OnClick(R.id.iv_retime_tutorial)
    protected void onRetimeClick() {
        retime();
    }

    @OnClick(R.id.iv_check_installation)
    protected void onCheckInstallClick() {
        // Redraws the current step before asking whether to check the installation.
        drawNextStep();
        showFinishTutorialDialog();
    }

    @OnClick(R.id.iv_previows_tutorial)
    protected void onPreviowsClick() {
        if (nextStep > 0) {
            // Stepping back always leaves a step ahead, so the next arrow is shown again.
            nextIv.setVisibility(View.VISIBLE);
            nextStep--;
            drawNextStep();
            if (nextStep == 0) {
                // At the first step there is nothing behind, so the back arrow is hidden;
                // INVISIBLE keeps its layout space.
                previowsIv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @OnClick(R.id.iv_next_tutorial)
    protected void onNextClick() {
        if (nextStep < mDiy.getGuide().getDiyStepsList().size()) {
            // On the last step the next arrow does not advance but opens the finish dialog. For
            // example, with 5 steps, nextStep 4 asks to check the installation.
            if (nextStep == mDiy.getGuide().getDiyStepsList().size() - 1) {
                showFinishTutorialDialog();
            } else {
                previowsIv.setVisibility(View.VISIBLE);
                nextStep++;
                drawNextStep();
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_tutorial_diy_steps;
    }

    @Override
    public void loadComponents() {
        setSubheaderLabel(getString(R.string.diy_tutorial_step_subheader));

        Bundle ext = getArguments();
        if (ext != null) {
            // The same key is used by checkInstallation and errorConfigurating when they pass the
            // Diy on to the next screen.
            mDiy = (Diy) ext.getSerializable("com.cysatro.android.mycontroldiy_obj");
        }
        if (mDiy != null && mDiy.getName() != null) {
            infoTv.setText(getString(R.string.diy_tutorial_step_info, mDiy.getName()));
        }

        // Renders step 0 and starts the ten-minute countdown as the screen loads.
        drawNextStep();

        startTutorial();

        if (subheaderIcon != null) {
            subheaderIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The subheader icon acts as a back button.
                    getActivity().onBackPressed();
                }
            });
        }
    }

    private void startTutorial() {
        // When a timer already exists, cancel followed by start restarts it from the full ten
        // minutes. The progress view is reset to 0 only when a new timer is constructed, but the
        // next tick overwrites it anyway.
        if (counter != null) {
            counter.cancel();
        } else {
            counter = new ProgressCountdownTimer(progressView);
        }
        counter.start();
    }

    private void drawNextStep() {

        // Reads the step at the cursor; a missing Diy or guide, or an index out of range, throws
        // here.
        final DiyStep step = mDiy.getGuide().getDiyStepsList().get(nextStep);

        // The progress indicator stays up until one of the image callbacks below hides it.
        showProgress();

        // Missing or empty advice hides its view entirely; otherwise the advice is prefixed with
        // the localized label.
        if (StringUtils.isNullOrEmpty(step.getAdvice())) {
            adviceTv.setText("");
            adviceTv.setVisibility(View.GONE);
        } else {
            adviceTv.setVisibility(View.VISIBLE);
            adviceTv.setText(getString(R.string.diy_tutorial_advice) + step.getAdvice());
        }

        infoTv.setText(step.getText());
        // The number shown is the step's own position value, not the nextStep index.
        stepNumberTv.setText(step.getPosition() + "");

        Listeners.ResponseListener<Bitmap> responseListener = new Listeners.ResponseListener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                Bitmap bitmap = response;
                tutorialIv.setImageBitmap(null);
                // Scales the downloaded image to a quarter of each side without filtering, so
                // 800x600 becomes 200x150. Integer division means a width of 801 also gives 200.
                Bitmap resized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, false);
                tutorialIv.setImageBitmap(resized);
                hideProgress();
            }
        };

        Listeners.ErrorListener errorListener = new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                // On a failed download, falls back to a drawable that DrawableUtils loads from the
                // step's image reference, under a key made of the zone id, "step_" and the current
                // nextStep.
                tutorialIv.setImageDrawable(DrawableUtils.loadDrawable(step.getImage(), mDiy.getIdZone() + "step_" + nextStep));
                hideProgress();
            }
        };

        App.getDataSource().diyApi.loadImage(getActivity(), step.getImage(), responseListener, errorListener);
    }

    /**
     * Called by the timer when one minute remains; the dialog's result action asks the server for
     * more time via retime.
     */
    private void beforeMinute() {
        new GenericTwoButtonsDialog(getActivity(), new DialogResultListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onResult(Intent data) {
                retime();
            }
        }, getString(R.string.diy_tutorial_before_minute_dialog_title),
                getString(R.string.cancel),
                getString(R.string.diy_tutorial_before_minute_dialog_button)).show();
    }

    /**
     * Asks the server for this installation's tamper state. A response naming a device shows a
     * message dialog with that device's text; a response without a device, or an error, only hides
     * the progress dialog.
     */
    private void checkTamper() {
        Listeners.ResponseListener<DiyTamperResponse> responseListener = new Listeners.ResponseListener<DiyTamperResponse>() {
            @Override
            public void onResponse(DiyTamperResponse response) {
                DialogUtils.hideProgressDialog();
                if (response.getDevice() != null) {

                    String message = String.format(getString(R.string.diy_tamper_message), response.getDevice().getText());
                    DialogUtils.showMessageDialog(getActivity(), "",
                            message, getString(R.string.label_ok), Session.isVoiceNotifActive());
                }
            }
        };

        Listeners.ErrorListener errorListener = new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                DialogUtils.hideProgressDialog();
            }
        };

        App.getDataSource().diyApi.checkTamper(getActivity(), mDiy, responseListener, errorListener);
    }

    /**
     * The dialog's result action triggers the server-side installation check; its cancel action
     * does nothing.
     */
    private void showFinishTutorialDialog() {
        new GenericTwoButtonsDialog(getActivity(), new DialogResultListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onResult(Intent data) {
                checkInstallation();
            }
        }, getString(R.string.diy_title_ask_check_dialog),
                getString(R.string.label_ok),
                getString(R.string.diy_check_dialog_button)).show();
    }

    private void checkInstallation() {
        // Stopping the countdown first keeps expiry or the one-minute prompt from firing over the
        // result. stopCounter also nulls the timer, so a later startTutorial builds a new one.
        stopCounter();

        showProgress();

        Listeners.ResponseListener<DiyCheckResponse> responseListener = new Listeners.ResponseListener<DiyCheckResponse>() {
            @Override
            public void onResponse(DiyCheckResponse response) {
                DialogUtils.hideProgressDialog();
                // Only the literal "OK" counts as a valid installation; any other value, including
                // null, goes to the failure branch.
                if ("OK".equals(response.getValid())) {
                    //Navigate to finish
                    Bundle ext = new Bundle();
                    ext.putSerializable("com.cysatro.android.mycontroldiy_obj", mDiy);
                    AppNavigator.navigateWithoutBackStack(getActivity(), ViewFactory.ViewId.DIY_TUTORIAL_FINISH, ext);
                } else {
                    // Records on the Diy whether the attempt was in time; the call-me dialog and
                    // the start screen receive this Diy afterwards.
                    mDiy.setInTime(response.isInTime());
                    // On the server's last attempt there is no way back to the start screen: the
                    // dialog's cancel path opens the call-me dialog and its result path does
                    // nothing.
                    if (response.isLastAttempt()) {
                        new GenericTwoButtonsDialog(getActivity(), new DialogResultListener() {
                            @Override
                            public void onCancel() {
                                new DiyCallMeDialog(getActivity(), mDiy, new DialogResultListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onResult(Intent data) {

                                    }
                                }).show();
                            }

                            @Override
                            public void onResult(Intent data) {

                            }
                        }, getString(R.string.diy_help_title),
                                getString(R.string.diy_configuration_error),
                                getString(R.string.diy_call_me_dialog_button))
                                .show();
                    } else {
                        errorConfigurating();
                    }
                }
            }
        };

        Listeners.ErrorListener errorListener = new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                // A network or server error is handled like a failed check.
                errorConfigurating();
            }
        };

        App.getDataSource().diyApi.checkInstallation(getActivity(), mDiy, responseListener, errorListener);
    }

    /**
     * Failure dialog used by checkInstallation. Its cancel path opens the call-me dialog, and its
     * result path restarts the tutorial at its start screen with the same Diy.
     */
    final void errorConfigurating() {
        new GenericTwoButtonsDialog(getActivity(), new DialogResultListener() {
            @Override
            public void onCancel() {
                new DiyCallMeDialog(getActivity(), mDiy, new DialogResultListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResult(Intent data) {

                    }
                }).show();
            }

            @Override
            public void onResult(Intent data) {
                //go to start
                Bundle ext = new Bundle();
                ext.putSerializable("com.cysatro.android.mycontroldiy_obj", mDiy);
                AppNavigator.navigateWithoutBackStack(getActivity(), ViewFactory.ViewId.DIY_TUTORIAL_START, ext);
            }
        }, getString(R.string.diy_help_title),
                getString(R.string.diy_configuration_error),
                getString(R.string.diy_configuration_error_button))
                .show();
    }

    private void retime() {
        showProgress();
        Listeners.ResponseListener<ServerResponse> responseListener = new Listeners.ResponseListener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                DialogUtils.hideProgressDialog();
                // Only an "OK" result shows the server's message and restarts the ten-minute
                // countdown; in every case the retime icon is hidden afterwards.
                if ("OK".equals(response.getResult())) {
                    DialogUtils.showMessageDialog(getActivity(), "",
                            response.getMessage(), getString(R.string.label_ok), Session.isVoiceNotifActive());
                    startTutorial();
                }
                retimeIv.setVisibility(View.GONE);
            }
        };

        Listeners.ErrorListener errorListener = new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                DialogUtils.hideProgressDialog();
                retimeIv.setVisibility(View.GONE);
            }
        };

        App.getDataSource().diyApi.retime(getActivity(), mDiy, responseListener, errorListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer from ticking and calling into a destroyed fragment.
        stopCounter();
    }

    public void stopCounter() {
        if (counter != null) {
            counter.cancel();
            counter = null;
        }
    }

    /**
     * Non-static inner class, so its callbacks read the fragment's retries, retimeIv and helpers
     * directly; it ticks once per second over SEQUENCE_TIME.
     */
    public final class ProgressCountdownTimer extends CountDownTimer {

        private CustomProgressView progressView;

        ProgressCountdownTimer(CustomProgressView progressView) {
            super(SEQUENCE_TIME, 1000);
            this.progressView = progressView;
            // Max progress is in seconds, 600000 / 1000 = 600, matching the seconds passed to
            // setProgress.
            this.progressView.setMaxProgress(SEQUENCE_TIME / 1000);
            this.progressView.setProgress(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateProgress(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Draws 0:00 and a full bar. With 0 ms left, seconds is 0, so this also polls tamper
            // state one last time.
            updateProgress(0);
            // retries is read before it is incremented: values 0, 1 and 2 show the retime icon,
            // and the fourth expiry shows the final message and returns to the DIY screen without
            // a back stack.
            if (retries < MAX_RETRIES) {
                retimeIv.setVisibility(View.VISIBLE);
            } else {
                DialogUtils.showMessageDialog(getActivity(), "",
                        getString(R.string.diy_final_tutorial_message),
                        getString(R.string.label_ok), Session.isVoiceNotifActive());
                AppNavigator.navigateWithoutBackStack(getActivity(), ViewFactory.ViewId.DIY, null);
            }
            retries++;
        }

        private void updateProgress(long millisUntilFinished) {

            // Worked example: 125400 ms left gives progressSeconds 125, minutes 2, seconds 5, the
            // text "2:05 min" and progress 600 - 125 = 475, so the bar shows elapsed time.
            int progressSeconds = (int) (millisUntilFinished / 1000);
            long minutes = (millisUntilFinished / 60000);
            long seconds = (progressSeconds % 60);

            // tamper state is polled every half minute
            if (seconds == 0 || seconds == 30) {
                // Both checks use truncated whole seconds of the remaining time, so they fire only
                // on ticks that land exactly on :00 or :30.
                checkTamper();
            }

            // offer a retime when one minute is left
            if (minutes == 1 && seconds == 0 && retries < MAX_RETRIES) {
                // With 60000 to 60999 ms left, minutes is 1 and seconds is 0; the retries guard
                // drops the prompt once no retime remains.
                beforeMinute();
            }

            progressView.setProgress(progressView.getMaxProgress() - progressSeconds);
            progressView.setText(String.format("%d:%02d min", minutes, seconds));

        }
    }

}
