/*
 * Shows the payment conditions web page inside BaseWebViewFragment, with the page address chosen
 * from the session's language code.
 */
package com.cysatro.android.mycontrol.fragments;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment;

import unnamed.Session;

/**
 * Payment conditions web page
 */
public class PaymentConditionsFragment extends BaseWebViewFragment {

	private static final String	URL_EN		= "https://www.alarm-provider.example/politique-de-confidentialite";
	private static final String	URL_FR		= "https://www.alarm-provider.example/politique-de-confidentialite";

	@Override
	public void initComponents() {
		super.initComponents();
		setSubheaderLabel(getString(R.string.payment_title));
	}

	@Override
	public String provideUrl() {
		// The code "FR" selects URL_FR; "EN" and every other code fall back to URL_EN.
		final String language = Session.getLanguageCode();
		String url;
		switch (language) {
			case "FR":
				url = URL_FR;
				break;
			case "EN":
				url = URL_EN;
				break;
			default:
				url = URL_EN;
				break;
		}
		return url;
	}

}
