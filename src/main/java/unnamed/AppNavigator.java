package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.R;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.dialogs.EditSecurityKeywordDialog;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.Service;

import java.util.HashMap;
import java.util.Map;

/**
 * Navigation between fragments and activities.
 *
 * Views of services that require a secret word are only shown once the keyword has been set.
 */
public class AppNavigator {

    /**
     * Built lazily on the first lookup. It maps backend service request codes to view ids.
     */
    private static Map<String, ViewFactory.ViewId> serviceViewMap;

    /**
     * Navigates to a fragment with given {@code viewId}. This is just an alias to
     * {@link #navigateWithArgs(FragmentActivity, ViewFactory.ViewId, Bundle)} without arguments.
     *
     * @param activity Activity
     * @param viewId non null view id
     */
    public static void navigate(final FragmentActivity activity, @NonNull final ViewFactory.ViewId viewId) {
        // Null arguments reach the fragment as null, not as an empty Bundle.
        navigateWithArgs(activity, viewId, null);
    }

    /**
     * Pops the back stack up to and including the entry of the given {@code viewId}, then navigates to it with
     * {@link #navigateWithBackStack(FragmentActivity, ViewFactory.ViewId, Bundle)}.
     *
     * @param activity Activity
     * @param viewId non null view id
     * @param args optional fragment arguments, {@code null} otherwise
     */
    public static void navigateWithArgs(final FragmentActivity activity, @NonNull final ViewFactory.ViewId viewId, @Nullable final Bundle args) {
        // Popping inclusively first removes any existing entry for this view and everything above
        // it, so the view is not stacked twice. A null or empty name pops the whole back stack.
        popBackStackTo(activity, ViewFactory.toViewName(viewId));
        navigateWithBackStack(activity, viewId, args);
    }

    /**
     * Same as {@link #navigateWithBackStack(FragmentActivity, ViewFactory.ViewId, Bundle)} but passing {@code null}
     * as fragment arguments.
     *
     * @param activity Activity
     * @param viewId non null view id
     */
    public static void navigateWithBackStack(FragmentActivity activity, @NonNull ViewFactory.ViewId viewId) {
        navigateWithBackStack(activity, viewId, null);
    }

    /**
     * Navigates to a fragment with given {@code viewId}, adding the transaction to the back stack.
     *
     * @param activity Activity
     * @param viewId non null view id
     * @param args optional fragment arguments, {@code null} otherwise
     */
    public static void navigateWithBackStack(@NonNull final FragmentActivity activity, @NonNull final ViewFactory.ViewId viewId, @Nullable final Bundle args) {
        // Container 0 selects the default container in commitFragment.
        openFragment(activity, viewId, args, 0, true);
    }

    /**
     * Navigates to a fragment with given {@code viewId}, without adding the transaction to the
     * back stack.
     *
     * @param activity Activity
     * @param viewId non null view id
     * @param args optional fragment arguments, {@code null} otherwise
     */
    public static void navigateWithoutBackStack(@NonNull final FragmentActivity activity, @NonNull final ViewFactory.ViewId viewId, @Nullable final Bundle args) {
        openFragment(activity, viewId, args, 0, false);
    }

    /**
     * Navigates to a fragment with given {@code viewId}. If the keyword of the current installation is not set
     * and the view belongs to an active service that has a secret word, the keyword dialog is shown first.
     *
     * @param activity Activity
     * @param viewId non null view id
     * @param args optional fragment arguments, {@code null} otherwise
     * @param container fragment holder
     * @param addToBackStack whether to add the transaction to the back stack
     * @see FragmentTransaction#addToBackStack(String)
     */
    public static void openFragment(final FragmentActivity activity,
                                    @NonNull final ViewFactory.ViewId viewId,
                                    @Nullable final Bundle args,
                                    final int container,
                                    final boolean addToBackStack) {
        try {
            // checks if dialog has to be displayed
            if (Session.getCurrentInstallation()!=null && Session.getCurrentInstallation().isHasKeywordSetted()) {
                commitFragment(activity, ViewFactory.createFragment(viewId), args, container, addToBackStack);
            } else {
                // Keyword not set, or no current installation: the dialog guards only views mapped
                // to an active service that has a secret word.
                final Service service = findService(viewId);
                if (service != null && service.isHasSecretWord()) {
                    DialogUtils.showKeywordDialog(activity, new DialogResultListener() {
                        @Override
                        public void onResult(Intent data) {
                            // On success the flag is saved to the session before committing, so
                            // later navigations skip the dialog.
                            if(data.getBooleanExtra(EditSecurityKeywordDialog.RESULT_EXTRA, false)){
                                Installation inst = Session.getCurrentInstallation();
                                inst.setHasKeywordSetted(true);
                                Session.saveInstallation(inst);
                                commitFragment(activity, ViewFactory.createFragment(viewId), args, container, addToBackStack);
                            }else{
                                //fail set keyword
                                DialogUtils.showKeywordCancelDialog(activity, new DialogResultListener() {
                                    @Override
                                    public void onResult(Intent data) {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                        // Cancelling leaves the current screen as it is.
                        @Override
                        public void onCancel() {
                            //cancel set keyword
                        }
                    });
                } else {
                    commitFragment(activity, ViewFactory.createFragment(viewId), args, container, addToBackStack);
                }
            }
        } catch (Exception pEx) {
            pEx.printStackTrace();
        }
    }

    public static void navigateTo(FragmentActivity activity, @NonNull ViewFactory.ViewId viewId, @Nullable Bundle args) {
        navigateWithBackStack(activity, viewId, args);
    }

    public static void startView(FragmentActivity activity, @NonNull ViewFactory.ViewId viewId, @Nullable Bundle args) {
        navigateWithBackStack(activity, viewId, args);
    }

    public static void setFirstFragment(FragmentActivity activity, @NonNull ViewFactory.ViewId viewId, @Nullable Bundle args) {
        navigateWithArgs(activity, viewId, args);
    }

    /** Empties the back stack, then opens the view as its only entry. */
    public static void navigateAsRoot(FragmentActivity activity, @NonNull ViewFactory.ViewId viewId, @Nullable Bundle args) {
        popBackStackTo(activity, null);
        navigateWithBackStack(activity, viewId, args);
    }

    /** Removes the current view from the back stack and opens the given one in its place. */
    public static void navigateToAndFinish(FragmentActivity activity, @NonNull ViewFactory.ViewId viewId, @Nullable Bundle args) {
        activity.getSupportFragmentManager().popBackStackImmediate();
        navigateWithBackStack(activity, viewId, args);
    }

    public static void navigateToHome(FragmentActivity activity) {
        navigateAsRoot(activity, ViewFactory.ViewId.DASHBOARD, null);
    }

    public static void openHome(FragmentActivity activity) {
        navigateToHome(activity);
    }

    public static void navigateBack(FragmentActivity activity) {
        goBack(activity);
    }

    /**
     * Finds in service list the corresponding service to a viewId
     * @param viewId view id to look up
     * @return the last active service mapped to the view id, {@code null} if none
     */
    private static Service findService(@NonNull ViewFactory.ViewId viewId) {
        Service tmp = null;
        if (Session.getCurrentInstallation() != null && Session.getCurrentInstallation().getServices() != null) {
            // The map is rebuilt whenever it is null or empty.
            if (serviceViewMap == null || (serviceViewMap != null && serviceViewMap.isEmpty())) {
                initServiceMap();
            }
            // There is no break, so if several active services map to the same view, the last one
            // in the list wins.
            for (Service service : Session.getCurrentInstallation().getServices().getServiceList()) {
                // Inactive services and request codes without a mapping are ignored.
                if (service.isActive() && serviceViewMap.containsKey(service.getRequest())) {
                    if(serviceViewMap.get(service.getRequest())==viewId){
                        tmp = service;
                    }
                }
            }
        }
        return tmp;
    }

    /** The view a push about this backend service code opens, {@code null} when none is mapped. */
    public static ViewFactory.ViewId viewForService(String service) {
        if (serviceViewMap == null || serviceViewMap.isEmpty()) {
            initServiceMap();
        }
        return serviceViewMap.get(service);
    }

    /**
     * Creates a relation between the service name ( String given by backend )
     * and its mapped view name
     */
    private static void initServiceMap() {
        serviceViewMap = new HashMap<>();
        serviceViewMap.put("MYSD", ViewFactory.ViewId.SUPPORT);
        serviceViewMap.put("SCHCD", ViewFactory.ViewId.PROTECT_ME);
        serviceViewMap.put("DOMO", ViewFactory.ViewId.DOMOTICS);
        serviceViewMap.put("DOOR", ViewFactory.ViewId.DOORS);
        serviceViewMap.put("KEY", ViewFactory.ViewId.KEYS);
        serviceViewMap.put("PLAN", ViewFactory.ViewId.ACTION_PLAN);
        serviceViewMap.put("PANELCONF", ViewFactory.ViewId.PANEL_CONFIG);
        serviceViewMap.put("INSTWORDS", ViewFactory.ViewId.INSTALLATION_KEYWORDS);
        serviceViewMap.put("USER", ViewFactory.ViewId.USER_MANAGEMENT);
        serviceViewMap.put("CONFSERV", ViewFactory.ViewId.SERVICE_CONFIG);
        serviceViewMap.put("BILLS", ViewFactory.ViewId.BILLS);
        serviceViewMap.put("PAYMENTG", ViewFactory.ViewId.PAYMENT_GATEWAY);
    }

    /**
     * Replaces the content of the container with the given fragment if activity and fragment exist
     * (backstack optional).
     *
     * @param activity Activity
     * @param fragment fragment
     * @param args optional fragment arguments, {@code null} otherwise
     * @param container id of the view that holds the fragment, the default container if not positive
     * @param addToBackStack boolean indicates if the fragment should be added to the backstack
     */
    public static void commitFragment(final FragmentActivity activity,
                                      final BaseFragment fragment,
                                      Bundle args,
                                      int container,
                                      final boolean addToBackStack) {


        if (activity == null || fragment == null) {
            return;
        }
        // Zero or negative ids fall back to the default container, which is why the navigate
        // methods pass 0.
        if (container <= 0) {
            container = R.id.container;
        }
        fragment.setArguments(args);

        // the message is built but not logged
        new StringBuilder("fragment activity: ").append(activity.toString());

        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes the fragments currently in the container. The view name serves as tag,
        // breadcrumb and back stack name, and popBackStackTo relies on that name.
        fragmentTransaction.replace(container, fragment, fragment.getViewName()).setBreadCrumbTitle(fragment.getViewName());
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragment.getViewName());
        }
        // The commit runs asynchronously. Inside openFragment, any exception it throws is caught
        // and printed.
        fragmentTransaction.commit();
    }

    /**
     * Navigates back in the activity's {@link FragmentManager}'s back stack. If the
     * activity's back stack has at most one entry, navigates to {@link HallActivity} with the exit flag.
     *
     * @param activity Activity
     */
    public static void goBack(FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        final int backStackCount = getBackStackCount(activity);
        // With one entry or none, popping would leave the container empty, so the hall activity is
        // started with the "Exit" extra instead.
        if (backStackCount > 1) {
            try {
                // popBackStackImmediate throws IllegalStateException once the activity has saved
                // its state. Here that is only printed.
                activity.getSupportFragmentManager().popBackStackImmediate();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            final Intent intent = new Intent(activity, HallActivity.class);
            intent.putExtra("Exit", true);
            activity.startActivity(intent);
        }
    }

    /**
     * navigates back to the point where the current fragment is added to the stack
     * @param activity Activity
     * @param className String of viewname
     */
    private static void popBackStackTo(@NonNull final FragmentActivity activity, String className) {
        if (className == null || className.isEmpty()) {
            // A null name with the inclusive flag pops every entry.
            activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            activity.getSupportFragmentManager().popBackStackImmediate(className, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }


    /**
     * @param activity Activity
     * @return The back stack count of the activity's fragment manager, 0 without activity.
     */
    private static int getBackStackCount(FragmentActivity activity) {
        return activity == null ? 0 : activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * Starts the specified activity
     *
     * @param activity Activity
     * @param activityClass activity class
     * @param extras extra parameters, {@code null} if none
     */
    public static void launchActivity(@NonNull Activity activity, @NonNull Class activityClass, @Nullable Bundle extras) {
        launchActivity(activity, activityClass, false, extras);
    }

    /**
     * Starts the specified activity
     *
     * @param activity Activity
     * @param activityClass activity class
     * @param closeCaller Flag to indicate if given {@link android.app.Activity Activity} should
     * be closed after starting the destination
     * @param extras extra parameters, {@code null} if none
     */
    public static void launchActivity(@NonNull Activity activity, @NonNull Class activityClass, boolean closeCaller, @Nullable Bundle extras) {
        if (activity == null) {
            return;
        }
        // The intent is built on the application context; the caller is used only to start and
        // optionally finish.
        Intent intent = new Intent(activity.getApplicationContext(), activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        // The caller is finished only after the destination has been started.
        if (closeCaller) {
            activity.finish();
        }
    }

    public static void openActivity(@NonNull Activity activity, @NonNull Class activityClass, boolean closeCaller, @Nullable Bundle extras) {
        launchActivity(activity, activityClass, closeCaller, extras);
    }

    public static void open(@NonNull Activity activity, @NonNull Class activityClass, boolean closeCaller, @Nullable Bundle extras) {
        launchActivity(activity, activityClass, closeCaller, extras);
    }

    /** Starts the activity and closes the caller. */
    public static void navigateToActivity(@NonNull Activity activity, @NonNull Class activityClass, @Nullable Bundle extras) {
        launchActivity(activity, activityClass, true, extras);
    }

    public static void openApp(Activity activity) {
        openSecuritasApp(activity);
    }

    public static void openMainApp(Activity activity) {
        openSecuritasApp(activity);
    }

    /**
     * Launches the other app if it is installed, else opens its store page.
     *
     * @param activity Activity
     */
    public static void openSecuritasApp(Activity activity){
        if(activity == null){
            return;
        }
        // Null when the package is not installed or has no launcher activity.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.verisure.cysatro.owa");
        if (launchIntent != null) {
            activity.startActivity(launchIntent);//null pointer check in case package name was not found
        } else {
            // The store app URI is tried first. If no app handles it, the web store page is opened
            // instead.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.verisure.cysatro.owa")));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.verisure.cysatro.owa")));
            }
        }
    }

}
