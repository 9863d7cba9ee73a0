/*
 * Connects BillsFragment's annotated fields and click handler to the views of its inflated layout.
 * The constructor looks up each required view in source, casts it, and assigns it to the fragment
 * field. It also attaches a debounced click listener that calls onEditBillsData. unbind undoes
 * this and then calls the base unbind, and a second call throws.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class BillsFragment_ViewBinding extends BaseFragment_ViewBinding
{
	/**
	 * Non-null only between construction and unbind; null marks the bindings as cleared.
	 */
	private BillsFragment billsFragment;
	/**
	 * Retained so unbind can detach the click listener it attached.
	 */
	private View editBillsDataView;

	public BillsFragment_ViewBinding(final BillsFragment billsFragment, View source)
	{
		super(billsFragment, source);
		this.billsFragment = billsFragment;
		// findRequiredViewAsType throws if the id is absent or has another type, and the quoted
		// text names the field in that error.
		billsFragment.mBillsMainInfo = Utils.findRequiredViewAsType(source, R.id.bills_main_info, "field 'mBillsMainInfo'", VeriTextView.class);
		billsFragment.mUserName = Utils.findRequiredViewAsType(source, R.id.bills_user_name, "field 'mUserName'", VeriTextView.class);
		billsFragment.mUserAddress = Utils.findRequiredViewAsType(source, R.id.bills_user_address, "field 'mUserAddress'", VeriTextView.class);
		billsFragment.mUserCifNif = Utils.findRequiredViewAsType(source, R.id.bills_user_cif_nif, "field 'mUserCifNif'", VeriTextView.class);
		billsFragment.mUserZipcode = Utils.findRequiredViewAsType(source, R.id.bills_user_zip_code, "field 'mUserZipcode'", VeriTextView.class);
		billsFragment.mUserCity = Utils.findRequiredViewAsType(source, R.id.bills_user_city, "field 'mUserCity'", VeriTextView.class);
		billsFragment.mUserProvince = Utils.findRequiredViewAsType(source, R.id.bills_user_province, "field 'mUserProvince'", VeriTextView.class);
		billsFragment.mBillListView = Utils.findRequiredViewAsType(source, R.id.bills_list, "field 'mBillListView'", ListView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.bills_edit_bills_data, "method 'onEditBillsData'");
		editBillsDataView = view;
		// The debouncing listener ignores a click that arrives while an earlier one is still being
		// handled, so a double tap does not call the handler twice.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				billsFragment.onEditBillsData();
			}
		});
	}

	@Override
	public void unbind()
	{
		BillsFragment target = billsFragment;
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before the fields, so any later unbind hits the check above and throws.
		billsFragment = null;

		target.mBillsMainInfo = null;
		target.mUserName = null;
		target.mUserAddress = null;
		target.mUserCifNif = null;
		target.mUserZipcode = null;
		target.mUserCity = null;
		target.mUserProvince = null;
		target.mBillListView = null;

		editBillsDataView.setOnClickListener(null);
		editBillsDataView = null;

		// The base bindings are released only after this class has cleared its own.
		super.unbind();
	}
}
