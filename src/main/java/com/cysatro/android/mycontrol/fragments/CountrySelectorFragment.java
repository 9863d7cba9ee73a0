/*
 * Lets the user pick a country and language from an expandable list where each group is an
 * upper-cased country display name and its children are locales for that country. loadComponents
 * takes the session's chosen locale, or the device default when none is set, builds the group
 * names with getCountries and the child lists with getLanguages, and expands the group that
 * matches the current country. The adapter reports picks through onLanguageSelected into
 * selectedLocale. On submit, both home-screen widgets are refreshed first; then the choice is
 * stored and the activity is recreated, or it is stored, the device id is cleared and the app is
 * restarted, or the screen simply goes back.
 */
package com.cysatro.android.mycontrol.fragments;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.model.Country;
import com.cysatro.android.mycontrol.model.Speecher;
import com.cysatro.android.mycontrol.widgets.BigGuardianWidgetProvider;
import com.cysatro.android.mycontrol.widgets.SmallGuardianWidgetProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.LanguageExpandableAdapter;
import unnamed.PrefsHelper;
import unnamed.InstallationStore;
import unnamed.Session;
import unnamed.LogManager;

public class CountrySelectorFragment extends BaseFragment implements LanguageExpandableAdapter.LanguageSelectionListener {
    private final String TAG = getClass().getSimpleName();

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_country_selector;
    }

    @BindView(R.id.fragment_country_selector_expandable_list_view)
    protected ExpandableListView expListView;
    @BindView(R.id.button_submit)
    protected PrimaryButton accept;
    @BindView(R.id.button_cancel)
    protected SecondaryButton cancel;

    private LanguageExpandableAdapter listAdapter;
    /**
     * The locale picked in the list, or preset by getLanguages from the device default; null means
     * nothing is picked, and submit then just goes back.
     */
    private Locale selectedLocale;
    /**
     * Set only when the session has no chosen locale, so getLanguages presets a selection only in
     * that case.
     */
    private Locale defaultLocale;

    @Override
    public void loadComponents() {

        selectedLocale = Session.getChosenLocale();
        String stringChosenCountry = null;

        // With no stored choice, the device default decides which country group starts expanded.
        if (this.selectedLocale == null) {
            defaultLocale = Locale.getDefault();
            stringChosenCountry = getStringCountry(defaultLocale).toUpperCase();
        } else {
            stringChosenCountry = getStringCountry(selectedLocale).toUpperCase();

        }

        // preparing list data
        listAdapter = new LanguageExpandableAdapter(getActivity(), getCountries(), getLanguages(), this, defaultLocale);
        // setting list adapter
        expListView.setAdapter(listAdapter);
        // Collapse the previously expanded group when another one expands
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // -1: no group expanded yet
            int lastExpandedGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding the same group again skips the collapse, so it stays open.
                if (groupPosition != lastExpandedGroup) {
                    expListView.collapseGroup(lastExpandedGroup);
                }
                lastExpandedGroup = groupPosition;
            }
        });

        // Example: configuration language "en" and locale country "ES" give "Spain", so
        // stringChosenCountry is "SPAIN" and the group whose trimmed, upper-cased name is "SPAIN"
        // is opened.
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            if (listAdapter.groups !=null) {
                if (stringChosenCountry.trim().equals(listAdapter.groups.get(i).toUpperCase().trim())) {
                    expListView.expandGroup(i);
                }
            }
        }

        accept.setText(getString(R.string.keypad_accept));
        cancel.setText(getString(R.string.Cancelar));
        cancel.applyColorStyle();

        // Removes the separators between rows of the expandable list.
        expListView.setDivider(null);
        expListView.setDividerHeight(0);
        // Set cancel button style
        cancel.setTextColor(Color.WHITE);
        cancel.setIsBlackColorStyle(false);
        cancel.applyColorStyle();
    }    

    /**
     * Treats each entry from getSecurityOptions as a country code, pairs it with the
     * configuration's language, and keeps the upper-cased display country name. Order follows the
     * array and must agree with the keys getLanguages builds.
     */
    private List<String> getCountries() {
        List<String> countriesList = new ArrayList<>();

        String[] countries = InstallationStore.getSecurityOptions(getActivity());
        for (String country : countries) {
            Country countryObject = new Country();
            countryObject.setId(country);
            String language = getResources().getConfiguration().locale.getLanguage();

            new StringBuilder("DESAVDV setting logales from configuration Lang:")
                    .append(language).append(" country: ").append(country);
            LogManager.logDebug();
            Locale locale = new Locale(language, country);
            countryObject.setText(locale.getDisplayCountry());
            countriesList.add(countryObject.getText().toUpperCase());
        }

        return countriesList;
    }

    /**
     * Builds a display country name the same way getCountries does, so after upper-casing it can
     * be compared with the group names.
     */
    private String getStringCountry(Locale locale){
        Locale displayLocale = new Locale(getResources().getConfiguration().locale.getLanguage(),
                locale.getCountry());

        return displayLocale.getDisplayCountry();
    }

    /**
     * The two option arrays run in parallel: the i-th alternate option is the language for the
     * i-th country, so the alternate array needs at least as many entries as the country array.
     * Each country maps to its own locale, plus English for that country unless the locale already
     * shows as English. For example, "FR" with "fr" gives [fr_FR, en_FR], while "FR" with "en"
     * gives only [en_FR].
     */
    protected HashMap<String, List<Locale>> getLanguages() {
        HashMap<String, List<Locale>> languageMap = new HashMap<>();

        String[] firstLevelCountries = InstallationStore.getSecurityOptions(getActivity());
        String[] secondLevelLangs = InstallationStore.getAlternateOptions(getActivity());
        int iterator= 0;

        for (String countryId : firstLevelCountries) {

            // Presets the selection to the device default's country, so submitting without
            // touching the list still has a locale to apply.
            if(defaultLocale != null){
                if((defaultLocale.getCountry().equals(countryId)))
                    selectedLocale = new Locale(secondLevelLangs[iterator], countryId);
            }

            Country country = new Country();
            Locale locale = new Locale(secondLevelLangs[iterator],countryId);
            country.setId(countryId);
            country.setText(locale.getDisplayCountry());
            List<Locale> languages = new ArrayList<>();
            languages.add(locale);

            // Compares display language names in the default locale, not language codes.
            if (!locale.getDisplayLanguage().equalsIgnoreCase(Locale.ENGLISH.getDisplayLanguage()))
                languages.add(new Locale(Locale.ENGLISH.getLanguage(), countryId));

            // Two countries with the same display name share one key, and the later one overwrites
            // the earlier.
            languageMap.put(country.getText().toUpperCase(), languages);
            iterator++;
        }
        return languageMap;
    }

    /**
     * Only records the pick; nothing is applied until the submit button is pressed.
     */
    @Override
    public void onLanguageSelected(Locale locale) {
        new StringBuilder("selection OnLanguageSelected ").append(selectedLocale).append(" ").append(Session.getChosenLocale());
        LogManager.logDebug();
        this.selectedLocale = locale;
    }

    @OnClick(R.id.button_submit)
    protected void onSubmitButtonClick() {
        /* If the selected locale has the same country as the current "chosenLocale",
            store it and recreate the activity. If it is otherwise a different locale,
            store it and restart the app.
         */
            updateWidget();

        // Same country as the stored choice: the language is stored and the activity is recreated,
        // without clearing the device id.
        if (this.selectedLocale != null && Session.getChosenLocale() != null
                && Session.getChosenLocale().getCountry().equals(selectedLocale.getCountry())) {
            Session.setChosenLocale(this.selectedLocale);
            Speecher.getInstance().updateSessionLanguage();
            getActivity().recreate();

            return;
        }

        if (selectedLocale != null) {
            // Compares references, so an equal but distinct Locale object still takes this branch.
            if (Session.getChosenLocale() != selectedLocale) {
                Session.setChosenLocale(selectedLocale);
                Speecher.getInstance().updateSessionLanguage();
                // Clears the stored device id before the restart.
                PrefsHelper.saveDeviceId(getContext(), null);
                restartApp();

                return;
            }
        }
        getActivity().onBackPressed();
    }

    @OnClick(R.id.button_cancel)
    protected void onCancelButtonClick() {
        getActivity().onBackPressed();
    }

    /**
     * Restart the application by recreating the activity.
     */
    private void restartApp() {
        // hideProgress comes first. If recreate throws, the fallback relaunches the activity's own
        // intent and finishes it, but only while the fragment is still attached.
        try{
            hideProgress();
            getActivity().recreate();
        }catch (Exception e){
            if(getActivity() != null) {
                startActivity(getActivity().getIntent());
                getActivity().finish();
            }
        }
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE to each widget provider with all of its instance ids. A
     * NullPointerException, for example from a missing context, is caught and logged, so the
     * submit handler keeps going.
     */
    private void updateWidget(){
        try{
            Intent intentUpdate = new Intent(getContext().getApplicationContext(), BigGuardianWidgetProvider.class);
            intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            AppWidgetManager awm = AppWidgetManager.getInstance(getContext().getApplicationContext());
            int[] ids = awm.getAppWidgetIds(new ComponentName(getContext().getApplicationContext(), BigGuardianWidgetProvider.class));
            intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            getActivity().sendBroadcast(intentUpdate);

            Intent intentUpdateSmall = new Intent(getContext().getApplicationContext(), SmallGuardianWidgetProvider.class);
            intentUpdateSmall.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            AppWidgetManager awmSmall = AppWidgetManager.getInstance(getContext().getApplicationContext());
            int[] idsSmall = awmSmall.getAppWidgetIds(new ComponentName(getContext().getApplicationContext(), SmallGuardianWidgetProvider.class));
            intentUpdateSmall.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idsSmall);
            getActivity().sendBroadcast(intentUpdateSmall);
        }catch (NullPointerException ex){
            ex.getMessage();
            LogManager.logError();
        }
    }
}
