/*
 * Shows an offline-camera explanation with the tail of the solution text made clickable to open
 * CameraLedAdvicesDialog; OK and result handling come from InteractiveDialog.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.graphics.Color;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;

import unnamed.DialogResultListener;

public class DisconnectedCameraDialog extends InteractiveDialog {

    @BindView(R.id.tv_solution)
    protected TextView textSolution;

    public DisconnectedCameraDialog(FragmentActivity activity, DialogResultListener resultListener) {
        super(activity, resultListener);
    }

    @Override
    @OnClick(R.id.iv_close)
    protected void onClose() {
        super.onClose();
    }

    @Override
    public final void setupViews() {
        mOKButton.setText(getContext().getString(R.string.dialog_button_ok));
        String textSolutionString = getContext().getString(R.string.dialog_offline_solution);
        String clickeable = getContext().getString(R.string.dialog_disconnected_camera_solution_click);
        // Without LinkMovementMethod the TextView does not deliver touches to a ClickableSpan.
        textSolution.setMovementMethod(LinkMovementMethod.getInstance());
        // The SPANNABLE buffer type makes getText return a Spannable, which the cast on the next
        // line relies on.
        textSolution.setText(textSolutionString, TextView.BufferType.SPANNABLE);
        Spannable mySpannable = (Spannable) textSolution.getText();
        ClickableSpan myClickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Uses the activity field from the superclass as the host for the new dialog.
                new CameraLedAdvicesDialog(activity).show();
            }
        };
        // The phrase must appear in the solution string; indexOf returns -1 otherwise, and setSpan
        // does not accept a negative start.
        int start = textSolutionString.indexOf(clickeable);
        // The span runs to the end of the string: for a 40-character text whose phrase starts at
        // 25, it covers characters 25 to 39, including anything after the phrase.
        int end = textSolutionString.length();
        mySpannable.setSpan(myClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSolution.setText(mySpannable);
        textSolution.setTextColor(Color.BLACK);

    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_disconnected_camera;
    }
}
