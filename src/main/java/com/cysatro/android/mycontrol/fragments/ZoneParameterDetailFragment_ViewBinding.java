/*
 * Binds the zone parameter detail fragment's views to its fields and wires two click handlers,
 * then undoes all of it in unbind. The constructor runs the base binding first, then looks up each
 * required view in source by id and casts it to the field's type; ButterKnife's Utils throws if a
 * view is missing or has the wrong type. The two clickable views are also kept in this class's own
 * fields, so unbind can detach their listeners after the fragment's fields are cleared. unbind
 * clears this class's bindings before calling the base unbind, the reverse of the constructor's
 * order.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.HorizontalOptionSelector;
import com.cysatro.android.mycontrol.components.RedTertiaryButton;

public class ZoneParameterDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set in the constructor and nulled on unbind, so a null value marks the binding as already
   * released.
   */
  private ZoneParameterDetailFragment target;

  /**
   * Keeps the raw view only so unbind can remove its click listener.
   */
  private View configureForecastIconView;

  private View knowMoreButtonView;

  public ZoneParameterDetailFragment_ViewBinding(final ZoneParameterDetailFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    target.parameterCurrentBox = Utils.findRequiredViewAsType(source, R.id.parameterCurrentBox, "field 'parameterCurrentBox'", LinearLayout.class);
    target.forecastIcon = Utils.findRequiredViewAsType(source, R.id.forecastIcon, "field 'forecastIcon'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.lblInformation, "field 'label'", TextView.class);
    target.parameterStub = Utils.findRequiredViewAsType(source, R.id.parameter_stub, "field 'parameterStub'", ViewStub.class);
    // Lookup and cast are split so the uncast view can be kept for listener removal; the
    // description names both field and method so a lookup failure reports both uses.
    view = Utils.findRequiredView(source, R.id.configureForecastIcon, "field 'configureForecastIcon' and method 'onConfigureForecastClicked'");
    target.configureForecastIcon = Utils.castView(view, R.id.configureForecastIcon, "field 'configureForecastIcon'", ImageView.class);
    configureForecastIconView = view;
    // The debouncing listener ignores clicks that arrive before the current one has been handled,
    // so rapid taps do not run onConfigureForecastClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfigureForecastClicked();
      }
    });
    target.chartTitle = Utils.findRequiredViewAsType(source, R.id.chartTitle, "field 'chartTitle'", TextView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'lineChart'", LineChart.class);
    target.barChart = Utils.findRequiredViewAsType(source, R.id.barChart, "field 'barChart'", BarChart.class);
    target.chartSelector = Utils.findRequiredViewAsType(source, R.id.chartSelector, "field 'chartSelector'", HorizontalOptionSelector.class);
    target.chartMessage = Utils.findRequiredViewAsType(source, R.id.chartMessage, "field 'chartMessage'", TextView.class);
    // Same pattern as the forecast icon: field binding, kept view, and debounced click to
    // navigateToKnowMoreScreen.
    view = Utils.findRequiredView(source, R.id.knowMoreButton, "field 'knowMoreButton' and method 'navigateToKnowMoreScreen'");
    target.knowMoreButton = Utils.castView(view, R.id.knowMoreButton, "field 'knowMoreButton'", RedTertiaryButton.class);
    knowMoreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navigateToKnowMoreScreen();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local so the field can be nulled at once; a second call then hits the
    // null check.
    ZoneParameterDetailFragment target = this.target;
    // Calling unbind twice throws rather than silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parameterCurrentBox = null;
    target.forecastIcon = null;
    target.label = null;
    target.parameterStub = null;
    target.configureForecastIcon = null;
    target.chartTitle = null;
    target.lineChart = null;
    target.barChart = null;
    target.chartSelector = null;
    target.chartMessage = null;
    target.knowMoreButton = null;

    // The anonymous listeners capture target, so they are detached before the views are dropped.
    configureForecastIconView.setOnClickListener(null);
    configureForecastIconView = null;
    knowMoreButtonView.setOnClickListener(null);
    knowMoreButtonView = null;

    super.unbind();
  }
}
