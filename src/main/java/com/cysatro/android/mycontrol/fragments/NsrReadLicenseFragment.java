/*
 * Displays a license page in a WebView and, when allowed, an accept control under it.
 * initComponents reads from the fragment arguments whether the control shows, and provideUrl picks
 * the page by session language. onViewCreated then either reveals and wires the control or hides
 * it. Accepting records the acceptance in Session and then opens the NSR view.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;

import unnamed.AppNavigator;
import unnamed.Session;
import kotlin.jvm.internal.Intrinsics;

public final class NsrReadLicenseFragment extends BaseWebViewFragment {
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Argument key whose boolean value controls whether the accept control is shown.
     */
    public static final String SHOW_READ_LICENSE_BUTTON = "SHOW_READ_LICENSE_BUTTON";
    private static final String URL_EN = "https://docs.alarm-provider.example/media_contents/app/android/nsr_exencion_en_EN.html";
    private static final String URL_ES = "https://docs.alarm-provider.example/media_contents/app/android/nsr_exencion_es_ES.html";
    /**
     * Defaults to true, so a fragment created without arguments shows the control.
     */
    private boolean shouldShowButton = true;

    @Override
    public final int getLayoutResourceId() {
        return R.layout.fragment_nsr_reader_license;
    }

    @Override
    public final void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.txt_titulo_nsr_license));
        Bundle arguments = getArguments();
        // Boolean.valueOf never returns null, so this test passes whenever arguments exist. In
        // that case getBoolean gives false when the key is absent, and only a missing Bundle keeps
        // the default true.
        if ((arguments != null ? Boolean.valueOf(arguments.getBoolean(SHOW_READ_LICENSE_BUTTON)) : null) != null) {
            Bundle arguments2 = getArguments();
            this.shouldShowButton = arguments2 != null ? arguments2.getBoolean(SHOW_READ_LICENSE_BUTTON) : true;
        }
    }

    @Override
    public final String provideUrl() {
        String languageCode = Session.getLanguageCode();
        String url = null;
        if (languageCode != null) {
            int hashCode = languageCode.hashCode();
            // "en" hashes to 3241 and "es" to 3246; the hash narrows the match before equals
            // confirms it.
            if (hashCode != 3241) {
                if (hashCode == 3246 && languageCode.equals("es")) {
                    url = URL_ES;
                }
            } else if (languageCode.equals("en")) {
                url = URL_EN;
            }
        }
        // A null or unmatched language falls back to the Spanish page.
        if (url == null) {
            return URL_ES;
        }
        return url;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // Reads the flag that initComponents set from the arguments.
        if (this.shouldShowButton) {
            LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.acceptTermsContainer);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout, "acceptTermsContainer");
            linearLayout.setVisibility(View.VISIBLE);
            ((PrimaryButton) getView().findViewById(R.id.acceptTerms)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The acceptance is saved before the navigation call, which passes no
                    // arguments bundle.
                    Session.setNsrLicenseAccepted();
                    AppNavigator.openFragment(NsrReadLicenseFragment.this.getActivity(), ViewFactory.ViewId.NSR, (Bundle) null, 0, false);
                }
            });
            return;
        }
        LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.acceptTermsContainer);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "acceptTermsContainer");
        // GONE rather than INVISIBLE, so the hidden container takes no layout space.
        linearLayout.setVisibility(View.GONE);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
