/*
 * Both functions only forward to the Java helpers; showFragment defaults args to Bundle.EMPTY and
 * always passes the fixed values 0 and 4 as its last two arguments.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.cysatro.android.mycontrol.base.BaseFragment
import com.cysatro.android.mycontrol.fragments.ViewFactory

// Kotlin forms of FragmentNavigatorKt.showFragment and AppNavigator.commitFragment
fun FragmentActivity.showFragment(tag: ViewFactory.ViewId, args: Bundle = Bundle.EMPTY) =
    FragmentNavigatorKt.showFragment(this, tag, args, 0, 4)

fun commitFragment(activity: FragmentActivity?, fragment: BaseFragment, args: Bundle?, container: Int, addToBackStack: Boolean) =
    AppNavigator.commitFragment(activity, fragment, args, container, addToBackStack)
