package com.cysatro.android.mycontrol.widgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.services.redbutton.RedButtonSosServiceTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The widget is placed once the app is in the state tested: Robolectric hands a broadcast's receivers the sender's
 * context (an activity's, where a device gives the application's), whose widget manager knows no placed widget.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallGuardianWidgetProviderTest {
    /** Places the small widget and taps it. */
    private static void tap() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(SmallGuardianWidgetProvider.class, R.layout.guardian_small_widget);
        widgets.getViewFor(id).findViewById(R.id.smallAssistanceButton).performClick();
    }

    @Test
    public void withALicenceTheWidgetOpensAssistance() throws Exception {
        AppDriver app = RedButtonSosServiceTest.guardian(10);
        tap();
        String shown = app.run("wait");
        assertTrue(shown, app.activity() instanceof com.cysatro.android.mycontrol.RedButtonAssistanceActivity && shown.contains("requested in 20 seconds"));
    }

    @Test
    public void theAssistanceCountdownGoesOnAfterTheScreenIsPausedAndResumed() throws Exception {
        AppDriver app = RedButtonSosServiceTest.guardian(10);
        tap();
        app.run("wait");
        java.util.List<org.robolectric.android.controller.ActivityController<?>> stack = org.robolectric.util.ReflectionHelpers.getField(app, "stack");
        stack.get(stack.size() - 1).pause().resume(); // the screen turned off and on
        String shown = app.run("wait 5000");
        assertTrue(shown, shown.contains("requested in 15 seconds"));
    }

    @Test
    public void withoutALicenceTheWidgetOpensTheStartScreen() throws Exception {
        AppDriver.start(null);
        tap();
        String started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
        assertTrue(started, started.endsWith(".HallActivity"));
    }
}
