package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Permission helper
 *
 * Checks runtime permissions and requests the missing ones from an activity or a fragment.
 */
public final class PermissionHelper {

    /**
     * Requests write external storage permission.
     *
     * @param activity will be checked if it is null or not
     * @return Whether the permission has already been granted.
     */
    public static boolean requestStoragePermission(final FragmentActivity activity) {
        // The result arrives in the activity's onRequestPermissionsResult with request code 400.
        return requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 400);
    }

    /**
     * Checks and asks for permissions. This is a wrapper for {@link ActivityCompat#requestPermissions(android.app.Activity, String[], int)
     * ActivityCompat#requestPermissions}.
     *
     * @param activity will be checked if it is null or not
     * @param permission the corresponding permission that you want to check or ask
     * @param requestCode code of the permission dialog
     * @return Whether the permission has already been granted.
     */
    public static boolean requestPermission(@Nullable final FragmentActivity activity, @NonNull String permission, @IntRange(from = 0) int requestCode) {
        if (activity == null) {
            return false;
        }

        // When the permission is not granted, the request starts and false is returned at once.
        // The answer comes later through the callback, so false means "not yet granted", not
        // "denied".
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Requests location permission.
     *
     * @param activity will be checked if it is null or not
     * @return Whether the permission has already been granted.
     */
    public static boolean requestLocationPermission(final FragmentActivity activity) {
        // Location uses request code 300 here and in the fragment variant, so one result handler
        // can match both.
        return requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, 300);
    }

    /**
     * Checks whether this app has fine or coarse location permission.
     *
     * @param context the {@code Context} to be used
     * @return true if the app has permission, false otherwise
     */
    public static boolean hasLocationPermission(final Context context) {
        // Either grant is enough here, while the request methods ask only for fine location.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks and asks for both {@link Manifest.permission#ACCESS_FINE_LOCATION ACCESS_FINE_LOCATION} and {@link Manifest.permission#CAMERA CAMERA} permissions.
     *
     * @param fragment a {@link Fragment Fragment}
     * @return whether both are already granted.
     */
    public static boolean requestLocationAndCameraPermissions(final Fragment fragment) {
        final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
        // A fragment without an activity returns false without requesting anything.
        if (fragment.getActivity() == null) {
            return false;
        }
        boolean hasPermissions  = true;
        // The loop stops at the first missing permission, but both permissions are then requested
        // together.
        for (String permission: permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                hasPermissions = false;
                break;
            }
        }
        if (!hasPermissions) {
            // The result goes to the fragment's onRequestPermissionsResult with code 301, not to
            // the activity's.
            fragment.requestPermissions(permissions, 301);
        }
        return hasPermissions;
    }

    /**
     * Requests {@link android.Manifest.permission#ACCESS_FINE_LOCATION ACCESS_FINE_LOCATION} permission from a {@link Fragment Fragment}.
     *
     * @param fragment a {@link Fragment Fragment}
     * @return whether the permission is already granted.
     */
    public static boolean requestFragmentLocationPermission(final Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return false;
        }
        boolean hasPermission  = true;
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
        }

        if (!hasPermission) {
            fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 300);
        }
        return hasPermission;
    }

}
