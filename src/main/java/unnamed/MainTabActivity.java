/*
 * Shows a three-tab screen whose tabs open RosterWizardActivity, PushSettingsActivity and
 * HelpActivity, and each tab's intent gets a copy of the extras this activity was started with.
 * The starting tab index comes from the "selectTab" extra, read in onCreate and again in
 * onNewIntent, and setupTabs then rebuilds every tab from the current intent. A tab-change
 * listener calls styleTabs so the selected indicator is highlighted. Back is redirected to
 * WizardLoginActivity with "notAutoLogin" set.
 */
package unnamed;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import com.cysatro.android.mycontrol.R;

public class MainTabActivity extends TabActivity {

	private static final String TAG = MainTabActivity.class.getSimpleName();
  /**
   * Index into the tabs added by setupTabs: 0 is "list", 1 "setup", 2 "info"; for example, a value
   * of 1 opens the setup tab.
   */
  public int selectTab = 0;
  protected TaskMonitor appState;
 
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.cm_main_tab);
    Intent intent = getIntent();
    // With no extras the index stays 0, so the list tab is shown.
    if ((intent != null) && (intent.getExtras() != null)) {
      selectTab = intent.getExtras().getInt("selectTab", 0);
    }
    appState = TaskMonitor.getInstance();
    UserPreferences.setLoginAuto(this, false);
    // Tabs must exist before setCurrentTab below, and setupTabs already styles them once, since
    // the change listener is registered only afterwards.
    setupTabs();
    final TabHost tabHost = getTabHost();
 
    tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
 
      public final void onTabChanged(String tabId) {

        MainTabActivity.styleTabs(tabHost);
      }
    });
    getTabHost().setCurrentTab(selectTab);
  }
 
  @Override
  protected void onNewIntent(Intent intent) {

    super.onNewIntent(intent);
    setIntent(intent);
    // The default of 0 means a new intent without the extra goes back to the first tab rather than
    // keeping the previous one.
    selectTab = intent.getIntExtra("selectTab", 0);
    // setIntent above must come first because setupTabs reads its extras from getIntent().
    setupTabs();
    getTabHost().setCurrentTab(selectTab);
  }
 
  private void setupTabs() {

    TabHost tabHost = getTabHost();
    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    Intent listIntent = new Intent();
    Intent setupIntent = new Intent();
    Intent infoIntent = new Intent();
 
    // Every child intent gets the same extras, so a value passed to this screen reaches all three
    // tab activities.
    if (extras != null) {
      listIntent.putExtras(extras);
      setupIntent.putExtras(extras);
      infoIntent.putExtras(extras);
    }
    listIntent.setClass(getApplicationContext(), RosterWizardActivity.class);
    setupIntent.setClass(getApplicationContext(), PushSettingsActivity.class);
    infoIntent.setClass(getApplicationContext(), HelpActivity.class);
    try {
      // A failure while clearing is printed and ignored so the tabs are still rebuilt.
      tabHost.clearAllTabs();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The order of these addTab calls fixes the tab indices that selectTab refers to.
    tabHost.addTab(tabHost
        .newTabSpec("list")
        .setIndicator(this.getString(R.string.cm_tab_list),
            this.getResources().getDrawable(R.drawable.cm_tab_list))
        .setContent(listIntent));
    tabHost.addTab(tabHost
        .newTabSpec("setup")
        .setIndicator(this.getString(R.string.cm_tab_setup),
            this.getResources().getDrawable(R.drawable.cm_tab_setup))
        .setContent(setupIntent));
    tabHost.addTab(tabHost
        .newTabSpec("info")
        .setIndicator(this.getString(R.string.cm_tab_info),
            this.getResources().getDrawable(R.drawable.cm_tab_info))
        .setContent(infoIntent));
    tabHost.setBackgroundResource(R.drawable.cm_tab_background);
    NetworkUtils.hideTabWidgetStrips(this.getApplicationContext(),
        tabHost.getTabWidget());
    styleTabs(tabHost);

    // Reset the intent extras for future navigation
    Bundle emptyExtras = new Bundle();
    intent.putExtras(emptyExtras);
    this.setIntent(intent);
  }
 
  public static void styleTabs(TabHost tabHost) {

    tabHost.setBackgroundResource(R.drawable.cm_tab_background);
    // Every indicator is made visible first; only the current one then gets the selected
    // background.
    for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
      tabHost.getTabWidget().getChildAt(i).setVisibility(View.VISIBLE);
    }

    tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
        .setBackgroundResource(R.drawable.cm_tab_selected);
  }

  @Override
  protected void onResume() {

    LogManager.debug();
    super.onResume();
  }
 
  @Override
  public void onBackPressed() {

    // super is not called, so this method does not finish the activity itself.
    Bundle extras = new Bundle();
    extras.putBoolean("notAutoLogin", true);
    Intent intentCM = new Intent();
    intentCM.setClass(this.getApplicationContext(), WizardLoginActivity.class);
    intentCM.putExtras(extras);
    // With these flags an existing WizardLoginActivity in the task has the activities above it
    // cleared and receives this intent instead of a new instance being created.
    intentCM.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intentCM);
  }
}
