/*
 * Base for the app's activities: it sets up the window, inflates the subclass layout, binds views
 * with ButterKnife, installs the toolbar and shows the start fragment, then serves fragments with
 * toast messages, custom headers, arm and disarm requests and unread-notification counts. Before
 * creation, attachBaseContext fixes the locale from the session's language and country, and
 * applyOverrideConfiguration carries that locale into any override configuration. Each resume
 * checks the session's guardian end time and may open the last-minute screen. Data reaches a
 * fragment through the single FragmentCommunicator registered here, and back presses are handed
 * entirely to AppNavigator.
 */
package com.cysatro.android.mycontrol.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.GuardianLastMinuteActivity;
import com.cysatro.android.mycontrol.RedButtonAssistanceActivity;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.FilterOptions;
import com.cysatro.android.mycontrol.model.NotListResponse;
import com.cysatro.android.mycontrol.model.RegNot;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.List;
import java.util.Locale;

import unnamed.AppContextWrapper;
import unnamed.AppNavigator;
import unnamed.ArmRequestManager;
import unnamed.DashboardManager;
import unnamed.ErrorMessages;
import unnamed.FontUtils;
import unnamed.Listeners;
import unnamed.RequestListener;
import unnamed.ScreenAwakeHelper;
import unnamed.Session;
import unnamed.ToastHelper;
import unnamed.TypefaceSpan;

public abstract class BaseActivity extends AppCompatActivity implements BaseFragment.FragmentCommunicator {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Looked up again on every setTitle and setSubtitle call; they stay null until the first such
     * call made while a support action bar exists.
     */
    protected TextView headerTitle, headerSubtitle;

    /**
     * Single receiver for sendData; setFragmentCommunicator replaces any earlier one, and passing
     * null turns forwarding off.
     */
    private BaseFragment.FragmentCommunicator mFragmentCommunicator;

    /**
     * Every toast from notifyMessage is shown inside this view, so the layout from
     * getLayoutResourceId must contain R.id.container or ButterKnife binding fails in onCreate.
     */
    @BindView(R.id.container)
    protected ViewGroup notificationsContainer;

    /**
     * Inflated in onCreate; besides the container it may hold tool_bar, title, subtitle and
     * background views, which the helpers below look up by id.
     */
    abstract protected int getLayoutResourceId();

    public void setFragmentCommunicator(BaseFragment.FragmentCommunicator fc) {
        this.mFragmentCommunicator = fc;
    }

    /**
     * Send data to the last fragment
     *
     * @param data - anything that has to be passed to the upper fragment
     * @param <T>  - type of data
     */
    @Override
    public <T> void sendData(T data) {
        // Data sent while no communicator is registered is dropped without error.
        if (mFragmentCommunicator != null) {
            mFragmentCommunicator.sendData(data);
        }
    }

    /**
     * Order matters: setContentView must come before ButterKnife.bind and the toolbar lookup,
     * which search the inflated layout, and the toolbar is installed before the first fragment is
     * shown so that fragment finds the support action bar in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenAwakeHelper.init(this);

        /*
         * Preparing the status bar
         */
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Drawing system bar backgrounds and clearing translucent status are both needed for
            // setStatusBarColor to take effect; this branch runs only on API 21 and above.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
        }

        /*
         * Inflating the layout
         */
        setContentView(getLayoutResourceId());
        ButterKnife.bind(this);
        manageToolbarAppearance();
        /*
         * Linking fragments
         */
        initFirstFragment();
    }

    /**
     * To make the changes to the toolbar at the creation of a new activity
     */
    protected void manageToolbarAppearance() {
    	// Layouts without R.id.tool_bar skip setSupportActionBar; the title helpers then act only
    	// if the theme supplies an action bar.
    	Toolbar mToolBar = (Toolbar) findViewById(R.id.tool_bar);
        if (mToolBar != null)
            setSupportActionBar(mToolBar);
    }

    /**
     * Shows the view from ViewFactory.getStartViewId; an IllegalStateException is caught and
     * dropped, so creation finishes even when no fragment is shown.
     */
    protected void initFirstFragment() {
        try {
            navigateToFragment(ViewFactory.getStartViewId());
        } catch (IllegalStateException e) {
            e.getMessage();
        }
    }

    /**
     * Navigate to the view (fragment) received in the parameters
     *
     * @param viewId
     */
    protected void navigateToFragment(ViewFactory.ViewId viewId) {
        // Navigation goes through AppNavigator with null arguments; an IllegalStateException is
        // swallowed and the current view stays as it was.
        try {
            AppNavigator.navigateWithArgs(this, viewId, null);
        } catch (IllegalStateException e) {
            e.getMessage();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so all back handling, including finishing the
        // activity, is left to AppNavigator.goBack.
        AppNavigator.goBack(this);
    }

    /**
     * Hides the action bar's own title so only the custom title and subtitle views show text; both
     * setters do nothing when there is no support action bar.
     */
    protected void setTitleAndSubtitle(CharSequence title, CharSequence subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        setTitle(title);
        setSubtitle(subtitle);
    }

    public void hideToolBar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
        // Requires R.id.tool_bar in the current layout, as does showToolBar.
        toolBar.setVisibility(View.GONE);
    }

    public void showToolBar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            headerTitle = findViewById(R.id.title);
            // Runs only when a support action bar exists; the layout must then contain R.id.title,
            // and the text is shown in the bold font asset.
            CharSequence formattedTitle = getCustomHeader(title, FontUtils.fontAssetPath("FiraSans-Bold.otf"));
            headerTitle.setText(formattedTitle);
        }
    }

    protected void setSubtitle(CharSequence subtitle) {
        if (getSupportActionBar() != null) {
            headerSubtitle = findViewById(R.id.subtitle);
            // Same path as setTitle but into R.id.subtitle with the regular font asset.
            CharSequence formattedSubtitle = getCustomHeader(subtitle, FontUtils.fontAssetPath("FiraSans-Regular.otf"));
            headerSubtitle.setText(formattedSubtitle);
        }
    }

    /**
     * Wraps the plain text in one TypefaceSpan covering all of it; spans already on the input are
     * lost through toString, and null becomes an empty string with a zero-length span from 0 to 0.
     */
    private CharSequence getCustomHeader(CharSequence oldStringHeader, String fontPath) {
        SpannableString spannableString;
        if (oldStringHeader == null) oldStringHeader = "";

        spannableString = new SpannableString(oldStringHeader.toString());

        TypefaceSpan fira = new TypefaceSpan(this, fontPath);
        spannableString.setSpan(fira, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Builds a toast with the message received as parameter
     *
     * @param msg
     */
    public void notifyMessage(final String msg) {
        // Posted to the UI thread so request callbacks and other background work can call it; the
        // standard style has no action text and no callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.show(ToastHelper.Style.STANDARD, notificationsContainer, msg, "", null);
            }
        });
    }

    /**
     * Peroform ARM TOTAL request
     */
    public void performArmTotal() {
        // Applies to the session's current installation. Success shows the returned message, and
        // failure shows ErrorMessages.messageFor(result, message). The other arm and disarm methods
        // follow the same pattern.
        ArmRequestManager.getInstance(this).arm(Session.getCurrentInstallation(), new RequestListener() {
            @Override
            public void onRequest(String result, String message) {
                notifyMessage(message);
            }

            @Override
            public void onRequestError(String result, String message) {
                notifyMessage(ErrorMessages.messageFor(result, message));
            }
        });
    }

    /**
     * Peroform ARM DAY request
     */
    public void performArmDay() {
        ArmRequestManager.getInstance(this).armDay(Session.getCurrentInstallation(), new RequestListener() {
            @Override
            public void onRequest(String result, String message) {
                notifyMessage(message);
            }

            @Override
            public void onRequestError(String result, String message) {
                notifyMessage(ErrorMessages.messageFor(result, message));
            }
        });
    }

    /**
     * Peroform ARM NIGHT request
     */
    public void performArmNight() {
        ArmRequestManager.getInstance(this).armNight(Session.getCurrentInstallation(), new RequestListener() {
            @Override
            public void onRequest(String result, String message) {
                notifyMessage(message);
            }

            @Override
            public void onRequestError(String result, String message) {
                notifyMessage(ErrorMessages.messageFor(result, message));
            }
        });
    }

    /**
     * Peroform ARM ANNEX request
     */
    public void performArmAnex() {
        ArmRequestManager.getInstance(this).armAnnex(Session.getCurrentInstallation(), new RequestListener() {
            @Override
            public void onRequest(String result, String message) {
                notifyMessage(message);
            }

            @Override
            public void onRequestError(String result, String message) {
                notifyMessage(ErrorMessages.messageFor(result, message));
            }
        });
    }

    /**
     * Peroform ARM PERIMETER request
     */
    public void performArmPeri() {
        ArmRequestManager.getInstance(this).armPerimeter(Session.getCurrentInstallation(), new RequestListener() {
            @Override
            public void onRequest(String result, String message) {
                notifyMessage(message);
            }

            @Override
            public void onRequestError(String result, String message) {
                notifyMessage(ErrorMessages.messageFor(result, message));
            }
        });
    }

    /**
     * Peroform Desarmado request
     */
    public void performDesarmado() {
        ArmRequestManager.getInstance(this).disarm(Session.getCurrentInstallation(), new RequestListener() {
            @Override
            public void onRequest(String result, String message) {
                notifyMessage(message);
            }

            @Override
            public void onRequestError(String result, String message) {
                notifyMessage(ErrorMessages.messageFor(result, message));
            }
        });
    }

    /**
     * Builds a toast with the message and Action button received as parameter
     *
     * @param msg
     * @param action
     * @param runnable
     */
    protected void notifyMessage(String msg, String action, Runnable runnable) {
        // Unlike the one-argument overload this is not posted to the UI thread, so callers must
        // already be on it.
        ToastHelper.show(ToastHelper.Style.ACTION, notificationsContainer, msg, action, runnable);
    }

    /**
     * Recover de notifications from the API for the currentInstallation
     *
     * @param currentInstallation
     * @param listener            - returns the number of not read notifications
     */
    public void requestGetNotifications(final String currentInstallation, final OnNotificationUpdated listener) {
        // Without a data source the request is skipped and the listener is never called.
        if (App.getDataSource() == null) {
            return;
        }

        FilterOptions filter = FilterOptions.get1MonthFilterOptions();

        // Only a response whose notification list and register list are both non-null reaches the
        // count; a null body or any error leaves the listener uncalled, since the error listener
        // does nothing.
        App.getDataSource().notificationsApi.fetchNotifications(this, filter, currentInstallation,
                new Listeners.ResponseListener<NotListResponse>() {
                    @Override
                    public void onResponse(NotListResponse response) {
                        if (response != null && response.getNotList() != null && response.getNotList().getRegList() != null) {
                            final int numNotReaded = calculateNot(response.getNotList().getRegList(), currentInstallation);
                            printNumNot(currentInstallation, numNotReaded);

                            if (listener != null) {
                                listener.onNotificationUpdated(currentInstallation, numNotReaded);
                            }
                        }
                    }
                }, new Listeners.ErrorListener() {
                    @Override public void onErrorResponse(ErrorResponse error) {}
                });
    }

    /**
     * Calculate de number of Notifications not readed
     *
     * @param mNotList
     * @param currentInstallation
     * @return number of not readed notifications
     */
    private int calculateNot(List<RegNot> mNotList, final String currentInstallation) {
        // Counts notifications whose signal id is not in the installation's disabled-signal list,
        // matched with equals through indexOf. For example, signal ids 5, 7 and 5 with disabled
        // list [7] give 2; a null disabled list counts all three, and any exception yields 0.
        int num = 0;
        try {
            List<Integer> lPrefSig = DashboardManager.getInstance().getDisabledSignals(currentInstallation);

            if (lPrefSig != null) {
                for (RegNot not : mNotList) {
                    if (lPrefSig.indexOf(not.getIdsignal()) < 0) {
                        num++;
                    }
                }
            } else {
                num = mNotList.size();
            }

            return num;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Print the number of Notifications not readed
     *
     * @param currentInstallation
     * @param numNot
     */
    private void printNumNot(String currentInstallation, int numNot) {
        String log = currentInstallation + "NOT NUM " + numNot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Within the first minute after the GUARDIAN end timestamp, open the last minute screen.
        if (System.currentTimeMillis() > Session.getGuardianTimestampEnd() && System.currentTimeMillis() < Session.getGuardianTimestampEnd() + 60000L) {
            // Last minute state - verify if the current activity is GuardianLastMinuteActivity, is not open another.
            if (!(this instanceof GuardianLastMinuteActivity) && !(this instanceof RedButtonAssistanceActivity)) {
                // Runs on every resume of every subclass, so within that minute the screen can be
                // started again each time another activity resumes, unless the current one is the
                // last-minute or red-button assistance screen. With end time T, now at T+30000
                // launches it, while T+60000 does not because the upper bound is strict. Start
                // failures are swallowed.
                try {
                    Intent intent = new Intent(this, GuardianLastMinuteActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Manage the background image by country
     */
    public void setImageConfig() {
        // Always activates the background; setBackground(false) clears it instead.
        setBackground(true);
    }

    public void setBackground(boolean isActivate) {
        try {
            ImageView backImage = (ImageView) findViewById(R.id.background);
            if (isActivate) {
                // Country codes FR and PE, compared case-insensitively, share one image and every
                // other code gets the default. A null country code or a missing R.id.background
                // throws here and is caught below, leaving the image unchanged.
                if (Session.getCountryCode().equalsIgnoreCase("FR") || Session.getCountryCode().equalsIgnoreCase("PE")) {
                    backImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.background_fr_pe));
                } else {
                    backImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.background_default));
                }
            } else {
                backImage.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Treats the name of the top back-stack entry as a fragment tag, so a fragment is found only
     * if it was added with a tag equal to its back-stack name; an empty stack, or no fragment
     * under that tag, gives null.
     */
    public Fragment getCurrentFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() == 0) {
            return null;
        }

        String fragmentTag = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        return currentFragment;
    }

    @Override
    public void attachBaseContext(Context newBase) {

        // Runs before onCreate, so the locale built here applies to every resource the activity
        // loads; for example language fr and country FR give Locale fr_FR.
        String lang = Session.getLanguageCode();
        String country = Session.getCountryCode();

        Resources res = newBase.getResources();
        // Change locale settings in the app.
        Configuration conf = res.getConfiguration();
        Context context = newBase;

        Locale newLocale = new Locale(lang, country);

        // API 24 and above also sets the process-wide default locale list; API 17 to 23 builds a
        // configured context; older versions change the shared Resources in place and flush the
        // layout cache.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            conf.setLocale(newLocale);
            LocaleList localeList = new LocaleList(newLocale);
            LocaleList.setDefault(localeList);
            conf.setLocales(localeList);

            context = newBase.createConfigurationContext(conf);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(newLocale);
            context = newBase.createConfigurationContext(conf);
        } else {
            conf.locale = newLocale;
            res.updateConfiguration(conf, res.getDisplayMetrics());
            res.flushLayoutCache();
        }

        super.attachBaseContext(new AppContextWrapper(context));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Overwrites every field of the incoming override with the base context's configuration,
        // which carries the locale from attachBaseContext, then restores only uiMode, so a
        // night-mode choice survives while any other override, such as a different locale, is
        // dropped.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
