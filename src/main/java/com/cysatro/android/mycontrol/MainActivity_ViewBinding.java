/*
 * Connects MainActivity's view fields and two click handlers to views found by id inside a source
 * view, and undoes all of it on unbind. The constructor looks up each view through Butter Knife's
 * required lookups and assigns it to the activity. It also keeps its own references to the two
 * views that get click listeners, so that unbind can detach those listeners later. The superclass
 * binding runs first in the constructor and last in unbind.
 */
package com.cysatro.android.mycontrol;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private MainActivity target;

  /**
   * Clickable views are kept here only so that unbind can remove their listeners.
   */
  private View notifIconView;

  private View headerLayoutView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.drawerList = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'drawerList'", ListView.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headerTitle'", TextView.class);
    target.headerSubtitle = Utils.findRequiredViewAsType(source, R.id.head_subtitle, "field 'headerSubtitle'", TextView.class);
    target.headerSelector = Utils.findRequiredView(source, R.id.header_item_selector, "field 'headerSelector'");
    target.navigationBarLy = Utils.findRequiredViewAsType(source, R.id.navigation_bar_rl, "field 'navigationBarLy'", LinearLayout.class);
    target.numberNot = Utils.findRequiredViewAsType(source, R.id.head_notification_number, "field 'numberNot'", TextView.class);
    // One lookup serves both the notifIcon field and its click handler, and the description string
    // names both for the error raised when the view is absent.
    view = Utils.findRequiredView(source, R.id.head_notification_icon, "field 'notifIcon' and method 'onNotClick'");
    target.notifIcon = Utils.castView(view, R.id.head_notification_icon, "field 'notifIcon'", ImageView.class);
    notifIconView = view;
    // DebouncingOnClickListener drops a rapid repeat click, so a double tap calls onNotClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNotClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.custom_header_layout, "method 'onHeaderClick'");
    headerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeaderClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.drawerList = null;
    target.headerTitle = null;
    target.headerSubtitle = null;
    target.headerSelector = null;
    target.navigationBarLy = null;
    target.numberNot = null;
    target.notifIcon = null;

    // Listeners are cleared so these views stop holding anonymous listeners that reference the
    // activity.
    notifIconView.setOnClickListener(null);
    notifIconView = null;
    headerLayoutView.setOnClickListener(null);
    headerLayoutView = null;

    super.unbind();
  }
}
