/*
 * Shows the user's billing screen by filling bound text views and a list from one bills web
 * request. loadComponents starts refresh, which shows progress and calls the bills service through
 * the app data source. The success callback stores the response's bill list, bill data and billing
 * address in fields, then three init methods copy each into the views. Both callbacks hide
 * progress, and errors become a user message. For country code "GB" the main info and CIF/NIF
 * lines are hidden, and zip and province are shown raw instead of through format strings.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.Bill;
import com.cysatro.android.mycontrol.model.BillAddress;
import com.cysatro.android.mycontrol.model.BillData;
import com.cysatro.android.mycontrol.model.BillListResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.List;

import unnamed.BillAdapter;
import unnamed.ErrorMessages;
import unnamed.WebServiceApi;
import unnamed.Listeners;
import unnamed.AppNavigator;
import unnamed.Session;
import unnamed.ViewUtils;
import unnamed.LogManager;

public class BillsFragment extends BaseFragment
{
	private static final String TAG = BillsFragment.class.getSimpleName();

	private BillAddress mBillAddress;
	private BillData mBillData;
	/**
	 * Kept as a field because the item click handler indexes it by position. It is only replaced
	 * when the response carries a non-null list, so an earlier list survives a response without
	 * one.
	 */
	private List<Bill> mBillsList;
	/**
	 * These views are assigned by BillsFragment_ViewBinding and set back to null when it unbinds.
	 */
	@BindView(R.id.bills_main_info)
	protected VeriTextView mBillsMainInfo;
	@BindView(R.id.bills_user_name)
	protected VeriTextView mUserName;
	@BindView(R.id.bills_user_address)
	protected VeriTextView mUserAddress;
	@BindView(R.id.bills_user_cif_nif)
	protected VeriTextView mUserCifNif;
	@BindView(R.id.bills_user_zip_code)
	protected VeriTextView mUserZipcode;
	@BindView(R.id.bills_user_city)
	protected VeriTextView mUserCity;
	@BindView(R.id.bills_user_province)
	protected VeriTextView mUserProvince;
	@BindView(R.id.bills_list)
	protected ListView mBillListView;

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.fragment_bills;
	}


	@Override
	public void initComponents()
	{
		super.initComponents();
		setSubheaderLabel(getString(R.string.user_bills_header));
		// Session's country code is read here, when the views are set up, so a "GB" session hides
		// the main info text.
		if ("GB".equals(Session.getCountryCode()))
		{
			mBillsMainInfo.setVisibility(View.GONE);
		}
	}

	@Override
	public void loadComponents()
	{
		refresh();
	}

	/**
	 * Issues the request asynchronously; nothing in the views changes until one of the two
	 * listeners runs.
	 */
	private void refresh()
	{
		showProgress();
		WebServiceApi api = App.getDataSource();
		FragmentActivity activity = getActivity();
		Listeners.ResponseListener successListener = new Listeners.ResponseListener()
		{
			@Override
			public void onResponse(Object o)
			{
				// The cast assumes the bills service delivers a BillListResponse; any other type
				// throws ClassCastException here.
				BillListResponse response = (BillListResponse) o;
				// Progress is hidden before the null check, so a null response still removes the
				// indicator but updates nothing else.
				hideProgress();
				if (response != null)
				{
					if (response.getBillList() != null && response.getBillList().getBillsList() != null)
					{
						mBillsList = response.getBillList().getBillsList();
					}
					mBillData = response.getBillData();
					mBillAddress = response.getBillAddress();
					// Each init method checks its own field for null, so a response missing one
					// part still fills the other two.
					initBills();
					initBillData();
					initBillAddress();
				}
			}
		};
		Listeners.ErrorListener errorListener = new Listeners.ErrorListener()
		{
			@Override
			public void onErrorResponse(ErrorResponse error)
			{
				hideProgress();
				notifyMessage(ErrorMessages.getMessage(error));
			}
		};

		// The activity is captured when the request starts, not when the response arrives.
		api.billsService.getBillList(activity, successListener, errorListener);
	}

	private void initBills()
	{
		// An empty or null list, or a fragment no longer attached to an activity, leaves the list
		// view and its adapter as they were.
		if (mBillsList != null && mBillsList.size() > 0 && getActivity() != null)
		{
			BillAdapter billAdapter = new BillAdapter();
			billAdapter.init(getActivity(), mBillsList);
			mBillListView.setAdapter(billAdapter);
			mBillListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					new StringBuilder("factura clicked: ").append(mBillsList.get(position));
					// Positions match mBillsList because the adapter was initialised with this
					// same list.
					Bill clickedBill = mBillsList.get(position);
					Bundle extras = new Bundle();
					extras.putSerializable("com.cysatro.android.mycontrolbill", clickedBill);
					AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.BILL_VIEWER, extras);
				}
			});
			// Must follow setAdapter, since the height is computed from the children the adapter
			// supplies.
			ViewUtils.setListViewHeightBasedOnChildren(mBillListView);
		}
	}

	private void initBillData()
	{
		// Holder, number count and email must all be non-null or no view changes, even though
		// email is never displayed.
		if (mBillData != null && mBillData.getBillHolder() != null && mBillData.getBillNumCount() != null && mBillData.getBillEmail() != null)
		{
			mUserName.setText(mBillData.getBillHolder());
			if ("GB".equals(Session.getCountryCode()))
			{
				mUserCifNif.setVisibility(View.GONE);
			}
			else
			{
				try
				{
					// Fragment.getString throws IllegalStateException if the fragment is no longer
					// attached to a context, which the catch below absorbs. The CIF/NIF line then
					// keeps its previous text.
					String facturacionClientHolder = String.format(getString(R.string.user_bills_cif_nif), mBillData.getBillNumCount());
					mUserCifNif.setText(facturacionClientHolder);
				}
				catch (IllegalStateException e)
				{
					e.getMessage();
					LogManager.flushLog();
				}
			}
		}
	}

	private void initBillAddress()
	{
		// All seven address parts must be non-null; if any one is missing, none of the address
		// views change.
		if (mBillAddress != null && mBillAddress.getBillAddrCity() != null && mBillAddress.getBillAddrName() != null && mBillAddress.getBillAddrNum() != null
			&& mBillAddress.getBillAddrProvince() != null && mBillAddress.getBillAddrRestDirection() != null && mBillAddress.getBillAddrTypeWay() != null
			&& mBillAddress.getBillAddrZip() != null)
		{
			String typeWay = mBillAddress.getBillAddrTypeWay();
			String name = mBillAddress.getBillAddrName();
			String number = mBillAddress.getBillAddrNum();
			// For example, way type "Calle", name "Mayor" and number "5" display as "Calle Mayor
			// 5".
			mUserAddress.setText(typeWay + " " + name + " " + number);

			// GB sessions show the zip as received; other countries wrap it in the
			// user_bills_zip_code format string.
			if ("GB".equals(Session.getCountryCode()))
			{
				mUserZipcode.setText(mBillAddress.getBillAddrZip());
			}
			else
			{
				try
				{
					String billAddrZip = String.format(getString(R.string.user_bills_zip_code), mBillAddress.getBillAddrZip());
					mUserZipcode.setText(billAddrZip);
				}
				catch (IllegalStateException e)
				{
					e.getMessage();
					LogManager.flushLog();
				}
			}

			if ("GB".equals(Session.getCountryCode()))
			{
				mUserCity.setText(mBillAddress.getBillAddrCity());
			}
			else
			{
				mUserCity.setText(mBillAddress.getBillAddrCity());
			}

			if ("GB".equals(Session.getCountryCode()))
			{
				mUserProvince.setText(mBillAddress.getBillAddrProvince());
			}
			else
			{
				// As with the zip, a detached fragment makes getString throw, and the province
				// view keeps its old text.
				try
				{
					String provincia = String.format(getString(R.string.user_bills_province), mBillAddress.getBillAddrProvince());
					mUserProvince.setText(provincia);
				}
				catch (IllegalStateException e)
				{
					e.getMessage();
					LogManager.flushLog();
				}
			}
		}
	}

	@OnClick(R.id.bills_edit_bills_data)
	protected void onEditBillsData()
	{
	}

}
