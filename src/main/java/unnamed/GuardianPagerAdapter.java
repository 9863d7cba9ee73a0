/*
 * Pages between two fixed fragments, the SOS screen first and the follow-me screen second, which
 * are created once in the constructor and returned by position. Each page title comes from
 * checking the fragment's type.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.fragments.redbutton.GuardianFollowMeFragment;
import com.cysatro.android.mycontrol.fragments.redbutton.GuardianSosFragment;

import java.util.Arrays;
import java.util.List;

public final class GuardianPagerAdapter extends FragmentPagerAdapter {

    public final List<BaseFragment> fragments;
    private final Context context;

    public GuardianPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        // Fixed-size list whose order sets the page order; positions 0 and 1 are the only valid
        // ones.
        this.fragments = Arrays.asList(new BaseFragment[]{
                new GuardianSosFragment(),
                new GuardianFollowMeFragment()
        });
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        BaseFragment fragment = fragments.get(position);
        if (fragment instanceof GuardianSosFragment) return context.getString(R.string.f_guardian_sos);
        if (fragment instanceof GuardianFollowMeFragment) return context.getString(R.string.f_guardian_follow_me);
        // Any other fragment type gets an empty title.
        return "";
    }
}
