/*
 * Shows the DIY entries of session service 66 in a ListView, or an advertisement image when that
 * service or its list is missing or empty. loadComponents picks the branch from the session's
 * current data. onResume calls refresh, which runs an InstallationLoadTask and then re-reads
 * service 66, creating the adapter if needed and swapping in the new list when it is non-empty.
 * The list layout and the advertisement layout are toggled as a pair, so only one is visible. On
 * destroy, the fragment clears the activity's fragment communicator.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.model.Diy;
import com.cysatro.android.mycontrol.model.Service;

import java.util.ArrayList;
import java.util.List;

import unnamed.DiyAdapter;
import unnamed.InstallationLoadTask;
import unnamed.Session;

/**
 * This class loads the DIY list from {@link com.cysatro.android.mycontrol.model.Service}
 * object if the user has the DIY service with tutorials, or loads the Advertisement layout
 * otherwise.
 */
public class DiyFragment extends BaseFragment implements BaseFragment.FragmentCommunicator {
    /**
     * The TAG label for logger.
     */
    private static final String TAG = DiyFragment.class.getSimpleName();

    /**
     * Holds the entries given to the adapter. It is set from the service in loadComponents, or
     * replaced by an empty list in initAdapter if it is still null.
     */
    protected List<Diy> diyList;

    @BindView(R.id.diy_list)
    protected ListView diyListView;

    @BindView(R.id.diy_advertaiment)
    protected LinearLayout advertainmentLy;

    @BindView(R.id.diy_infografia)
    protected ImageView diyInfografia;

    @BindView(R.id.diy_list_ly)
    protected LinearLayout listLy;


    /**
     * Created by initAdapter, either in loadComponents when entries exist or lazily in refresh. It
     * stays null after the advertisement branch until refresh runs.
     */
    protected DiyAdapter diyAdapter;


    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_diy;
    }

    @Override
    public void loadComponents() {
        Service service = Session.getServiceById(66);
        if (service != null) {
            setSubheaderLabel(service.getDescription());

            // All three checks matter: a null wrapper, a null inner list or a size of zero each
            // lead to the advertisement instead.
            if (service.getDiyList() != null && service.getDiyList().getDiyList() != null && service.getDiyList().getDiyList().size() > 0) {

                listLy.setVisibility(View.VISIBLE);
                advertainmentLy.setVisibility(View.GONE);

                diyList = service.getDiyList().getDiyList();

                initAdapter();
            } else {
                showAdvertainment();
            }
        } else {
            // Without service 66, the subheader falls back to the financing string resource.
            setSubheaderLabel(getString(R.string.financing_subheader));
            showAdvertainment();
        }

    }

    private void showAdvertainment() {
        listLy.setVisibility(View.GONE);
        advertainmentLy.setVisibility(View.VISIBLE);

        // The check ignores case: "PT" selects the _pt image, and every other code, including ES,
        // gets the _es image.
        if (Session.getCountryCode().equalsIgnoreCase("PT")) {
            diyInfografia.setImageResource(R.drawable.imagetext_health_pt);
        } else {
            diyInfografia.setImageResource(R.drawable.imagetext_health_es);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume runs the installation load again, so the list follows the session data after
        // the user returns to this screen.
        refresh();
    }

    private void initAdapter() {
        diyAdapter = new DiyAdapter();
        // This guarantees the adapter never receives null, since diyList may still be unset when
        // the call comes from refresh.
        if (diyList == null) {
            diyList = new ArrayList<>();
        }
        diyAdapter.init(getActivity(), diyList);
        diyListView.setAdapter(diyAdapter);
    }

    @Override
    public <T> void sendData(T data) {

    }

    public void refresh() {
        // Progress is hidden only in onLoaded.
        showProgress();
        new InstallationLoadTask(getActivity()) {
            @Override
            public void onLoaded() {
                DiyFragment.this.hideProgress();


                Service service = Session.getServiceById(66);
                // When loadComponents took the advertisement branch, no adapter exists yet; this
                // creates one over an empty list so that setList below has a target.
                if (DiyFragment.this.diyAdapter == null) {
                    DiyFragment.this.initAdapter();
                }
                if (service != null) {
                    // A missing or empty list after the reload leaves the current visibility
                    // unchanged, so the advertisement stays if it was already shown.
                    if (service.getDiyList() != null && service.getDiyList().getDiyList() != null && service.getDiyList().getDiyList().size() > 0) {
                        DiyFragment.this.listLy.setVisibility(View.VISIBLE);
                        DiyFragment.this.advertainmentLy.setVisibility(View.GONE);
                        // setList replaces the adapter's data, and notifyDataSetChanged makes the
                        // ListView redraw with it.
                        DiyFragment.this.diyAdapter.setList(service.getDiyList().getDiyList());
                        DiyFragment.this.diyAdapter.notifyDataSetChanged();
                    }


                }
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cast is guarded because the host may not be a BaseActivity. Resetting the
        // communicator to null keeps the activity from holding on to this destroyed fragment.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setFragmentCommunicator(null);
        }
    }


}
