/*
 * Gives each direct child of the FAQ container a click listener that toggles it between expanded
 * and collapsed. The fragment keeps no state of its own: each tap reads the item's expanded field.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.ViewGroup;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.LocksmithFaqItemView;

/**
 * Questions and answers about the locksmith service; tapping a question expands or collapses it.
 */
public class LocksmithKnowMoreFragment extends BaseFragment {

    @Override
    protected void loadComponents() {
        setSubheaderLabel(getString(R.string.title_locksmith));
        ViewGroup faqs = rootView.findViewById(R.id.locksmithFaqList);
        // Only direct children get listeners, and each must be a LocksmithFaqItemView or the cast
        // fails on its first tap.
        for (int i = 0; i < faqs.getChildCount(); i++) {
            faqs.getChildAt(i).setOnClickListener(v -> {
                LocksmithFaqItemView item = (LocksmithFaqItemView) v;
                if (item.expanded) {
                    item.collapse();
                } else {
                    item.expand();
                }
            });
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_locksmith_know_more;
    }
}
