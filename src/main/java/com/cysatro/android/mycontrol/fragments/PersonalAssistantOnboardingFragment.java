/*
 * Introduces the assistant passed under "PERSONAL_ASSISTANT" with a greeting and a photo. Continue
 * marks onboarding as done in the session and replaces this screen with the assistant screen,
 * forwarding the same assistant. Views and the listener are set up only when the argument is
 * present.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.model.PersonalAssistant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;

import unnamed.AppNavigator;
import unnamed.BitmapDecoder;
import unnamed.Session;

public final class PersonalAssistantOnboardingFragment extends BaseFragment {
    private PersonalAssistant personalAssistant;

    @Override
    public final int getLayoutResourceId() {
        return R.layout.fragment_personal_assistant_onboarding;
    }

    @Override
    public final void loadComponents() {
        setSubheaderLabel(getString(R.string.personal_assistant_title));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        PersonalAssistant assistant = null;
        Bundle arguments = getArguments();
        Serializable serializable = arguments != null ? arguments.getSerializable("PERSONAL_ASSISTANT") : null;
        PersonalAssistant argumentAssistant = (PersonalAssistant) serializable;
        if (argumentAssistant != null) {
            assistant = argumentAssistant;
        }
        // With no assistant the layout keeps its defaults and Continue has no listener.
        if (assistant != null) {
            this.personalAssistant = assistant;
            initViews();
            setupListeners();
        }
    }

    private void initViews() {
        PersonalAssistant assistantForName = this.personalAssistant;
        String name = assistantForName.getName();
        if (name != null) {
            TextView textView = (TextView) getView().findViewById(R.id.tvAssistantName);
            // The greeting string resource receives the name as its format argument.
            textView.setText(getString(R.string.personal_assistant_greeting, name));
        }
        PersonalAssistant assistantForPhoto = this.personalAssistant;
        String photo = assistantForPhoto.getPhoto();
        if (photo != null) {
            ((CircleImageView) getView().findViewById(R.id.ivAssistantPhoto)).setImageBitmap(BitmapDecoder.decode(photo));
        }
    }

    private void setupListeners() {
        ((PrimaryButton) getView().findViewById(R.id.btnContinue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The session flag is set before navigating, so it is recorded even if the next
                // screen fails to show.
                Session.markPersonalAssistantOnboarded();
                Bundle bundle = new Bundle();
                // Forwards the assistant under the key that PersonalAssistantFragment reads in
                // onViewCreated.
                bundle.putSerializable("PERSONAL_ASSISTANT", PersonalAssistantOnboardingFragment.this.personalAssistant);
                AppNavigator.openFragment(PersonalAssistantOnboardingFragment.this.getActivity(), ViewFactory.ViewId.PERSONAL_ASSISTANT, bundle, R.id.container, false);
            }
        });
    }
}
