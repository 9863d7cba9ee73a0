/*
 * Binds MediaLive's drawer, header and notification views from a layout, and wires the
 * notification button to onNotClick(). The constructor fills the target's fields and keeps the
 * notification view. unbind() reverses this once, clearing every field and the click listener
 * before handing off to the base binding.
 */
package com.priveria.shc.main.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity_ViewBinding;

public class MediaLive_ViewBinding extends BaseActivity_ViewBinding {
    private MediaLive target;

    private View notificationsView;

    /**
     * Each required lookup throws if its id is missing from the source layout, so the layout must
     * contain all of these views.
     */
    public MediaLive_ViewBinding(final MediaLive target, View source) {
        super(target, source);

        this.target = target;

        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.drawerList = Utils.findRequiredViewAsType(source, R.id.drawerList, "field 'drawerList'", ListView.class);
        target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
        target.headerSubtitle = Utils.findRequiredViewAsType(source, R.id.headerSubtitle, "field 'headerSubtitle'", TextView.class);
        target.headerSelector = Utils.findRequiredView(source, R.id.headerSelector, "field 'headerSelector'");
        target.numberNot = Utils.findRequiredViewAsType(source, R.id.text_notifications, "field 'numberNot'", TextView.class);

        // The same view becomes both the notifications field and the click target for onNotClick.
        View view =  Utils.findRequiredView(source, R.id.btn_notifications_bar, "field 'notifications' and method 'onNotClick'");
        target.notifications = Utils.castView(view, R.id.btn_notifications_bar, "field 'notifications'", ImageView.class);
        // This reference is kept so unbind() can detach the click listener after the target's
        // field has been cleared.
        this.notificationsView = view;
        // ButterKnife's debouncing listener ignores clicks that follow a previous click too
        // closely, so onNotClick is not run twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNotClick();
            }
        });
    }

    @Override
    public void unbind() {
        MediaLive target = this.target;
        // A second unbind() fails here, because the target reference is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before its fields, so any later unbind() call is
        // rejected.
        this.target = null;

        target.drawerLayout = null;
        target.drawerList = null;
        target.headerTitle = null;
        target.headerSubtitle = null;
        target.headerSelector = null;
        target.numberNot = null;
        target.notifications = null;

        notificationsView.setOnClickListener(null);
        notificationsView = null;

        // The base binding is released last, after this class's own views.
        super.unbind();
    }
}
