/*
 * Lets the user reassign the actions shown on the rhombus dashboard of the current installation.
 * initComponents reads the saved action list from DashboardManager, and loadRhombus draws each
 * index as the rhombus slot of the same number. Tapping an editable slot inside MainActivity opens
 * a list of main menu items, and picking one replaces that slot in customActions and redraws.
 * Changes stay in memory until confirmDashboard saves them under the installation number; cancel
 * navigates back without saving.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.RhombusSDView;
import com.cysatro.android.mycontrol.model.MainMenuItem;

import java.util.List;
import java.util.Map;

import unnamed.AppNavigator;
import unnamed.DashboardManager;
import unnamed.MainMenuAdapter;
import unnamed.Session;

/**
 * Fragment to Customize icons of dashboard.
 * <p/>
 */
public class CustomizeDashboardFragment extends BaseFragment {

    private static final String TAG = "CustomizeDashboard";
    @BindView(R.id.linear_background)
    RelativeLayout linearBackground;
    @BindView(R.id.lst_selected)
    protected ListView selectedList;

    @BindView(R.id.layout_select)
    protected LinearLayout layoutSelect;

    @BindView(R.id.rhombusSD)
    protected RhombusSDView rhombusSDView;

    private Map<String, MainMenuItem> mainMenuServiceItemMap;

    // the index of the selected icon from the grid
    private int itemSelected;

    // list of all the icons for actions
    private List<MainMenuItem> customActions;

    // menu action adapter
    private MainMenuAdapter mainMenuListAdapter;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_customize_dashboard;
    }

    @Override
    public void loadComponents() {

    }

    @Override
    public void initComponents() {
        super.initComponents();
        // Index i of this list is rhombus slot i. Taps and saves both rely on that match.
        customActions = DashboardManager.getInstance().getCustomActions(Session.getCurrentInstallation().getNumber());
        loadRhombus();
        setSubheaderLabel(getString(R.string.dashboard_icons_customize_header_text));
    }

    protected void loadRhombus() {
        try {
            rhombusSDView.setActivity(getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null); // also in the live view's drawer

            // A null entry or an empty label gets the placeholder icon and the empty label string.
            // Every slot is enabled either way. A null label would throw, and the catch at the end
            // would leave the view partly set up.
            for (int i = 0; i < customActions.size(); i++) {
                if (customActions.get(i) != null && customActions.get(i).getLabel().length() > 0) {
                    rhombusSDView.addIcon(i, customActions.get(i).getIconResId());
                    rhombusSDView.setEnabledAt(i, true);
                    rhombusSDView.addLabel(i, customActions.get(i).getLabel());
                } else {
                    rhombusSDView.addIcon(i, R.drawable.rhombus_placeholder);
                    rhombusSDView.setEnabledAt(i, true);
                    rhombusSDView.addLabel(i, getString(R.string.emptyLabel));
                }
            }

            rhombusSDView.setOnRhombusClickListener(new RhombusSDView.onRhombusClickListener() {
                @Override
                public void onRhombusClick(int position) {
                    // Slot 0 does nothing. Slots 1, 2 and 5 only show a message. For example,
                    // tapping slot 3 inside MainActivity opens the list and records 3 as the slot
                    // to replace.
                    if (position > 0) {
                        if (position == 1 || position == 2 || position == 5) {
                            notifyMessage(getString(R.string.dashboard_dont_allow_change));
                        } else if (getActivity() instanceof MainActivity) {
                            initSelectMenuItem();
                            layoutSelect.setVisibility(View.VISIBLE);
                            itemSelected = position;
                        }
                    }
                }
            });

            rhombusSDView.setOnRhombusLongClickListener(new RhombusSDView.onRhombusLongClickListener() {
                @Override
                public void onRhombusLongClick(int position) {

                }
            });

            // Called last, after all icons, labels and listeners are in place.
            rhombusSDView.reset();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // fills the selection list with the main menu items
    private void initSelectMenuItem() {
        // The adapter and the click handler below both read buildMenuItems(), so both must
        // return the same list in the same order for positions to match.
        mainMenuListAdapter = new MainMenuAdapter();
        mainMenuListAdapter.init(getActivity(), ((MainActivity) getActivity()).buildMenuItems());
        selectedList.setAdapter(mainMenuListAdapter);
        selectedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is hidden before the rhombus is redrawn.
                layoutSelect.setVisibility(View.GONE);

                MainMenuItem menuListItem = ((MainActivity) getActivity()).buildMenuItems().get(position);

                // This replaces the chosen slot in place, so the list from DashboardManager must
                // allow set.
                customActions.set(itemSelected, menuListItem);
                // Redraws every slot and attaches the listeners again with the updated list.
                loadRhombus();
            }
        });
    }

    @OnClick(R.id.manage_dashbaord_text_button)
    protected void confirmDashboard() {
        // The number is passed as a string built by concatenation. The save replaces the stored
        // list only when the user confirms.
        DashboardManager.getInstance().saveCustomActions(customActions, "" + Session.getCurrentInstallation().getNumber());
        AppNavigator.navigateBack(getActivity());
    }

    @OnClick(R.id.fragment_manage_installation_cancel_gold)
    protected void cancelDashBoard() {
        AppNavigator.navigateBack(getActivity());
    }
}
