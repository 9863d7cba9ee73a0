package unnamed;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.fragments.ViewFactory;

import kotlin.jvm.internal.Intrinsics;

/**
 * Fragment navigation utilities
 */

public final class FragmentNavigatorKt {

    /**
     * Show a {@link Fragment Fragment}, using default values for the arguments flagged in {@code defaults}.
     *
     * @param activity activity to show the fragment in
     * @param tag view id of the fragment
     * @param args Fragment arguments
     * @param container Id of view to assign its content to
     * @param defaults bit 2 set: use {@link Bundle#EMPTY} as arguments; bit 4 set: use the default container
     */
    public static final void showFragment(final FragmentActivity activity,
                                          final ViewFactory.ViewId tag,
                                          Bundle args,
                                          @IdRes int container,
                                          final int defaults) {
        // Bit 0x2 replaces any passed arguments with the shared empty Bundle. For example,
        // defaults 6 (0x2 | 0x4) replaces both the arguments and the container.
        if ((defaults & 0x2) != 0) {
            args = Bundle.EMPTY;
        }

        // Bit 0x4 replaces the given container with the material library's container id.
        if ((defaults & 0x4) != 0) {
            container = R.id.container;
        }

        addFragment(activity, tag, args, container);

    }
    /**
     * Adds the fragment created for {@code viewId} and puts it on the BackStack.
     *
     * @param viewId view id of the fragment
     * @param args Fragment arguments
     * @param container Id of view to assign its content to
     */
    private static void addFragment(final FragmentActivity activity,
                                    final ViewFactory.ViewId viewId,
                                    final Bundle args,
                                    @IdRes final int container) {
        Intrinsics.checkParameterIsNotNull(activity, "receiver$0");
        Intrinsics.checkParameterIsNotNull(viewId, "viewId");

        final BaseFragment newFragment = ViewFactory.createFragment(viewId);
        Intrinsics.checkExpressionValueIsNotNull(newFragment, "newFragment");
        newFragment.setArguments(args);

        // If the fragment manager or the transaction is null, nothing is added and no error is
        // raised.
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            if (ft != null) {
                // This uses add, not replace, so fragments already in the container stay attached
                // beneath the new one.
                ft.add(container, (Fragment)newFragment).setBreadCrumbTitle(newFragment.getViewName());
                // The view name is the back stack entry name, so popping by that name returns to
                // this point.
                ft.addToBackStack(newFragment.getViewName());
                ft.commit();
                return;
            }
        }
    }

}
