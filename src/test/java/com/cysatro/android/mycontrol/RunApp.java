package com.cysatro.android.mycontrol;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The run command: starts the app (with the backend stand-in) at its launcher activity and drives it from a steps file
 * (see AppDriver), printing what the screen shows after each step.
 * mvn -B -q test -Dtest=RunApp -Drun.steps=src/test/resources/steps/lobby.txt
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {// placed widgets are kept in one system service, for every context, as on a device
        com.cysatro.android.mycontrol.widgets.BigGuardianWidgetProviderTest.OneWidgetService.class},
        // the app, WorkManager and the backend read Robolectric's clock, so a wait step runs the work and alarms it passes
        instrumentedPackages = {"com.cysatro.android.mycontrol", "unnamed", "androidx.work", "stubs.backend"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        String steps = System.getProperty("run.steps");
        if (steps == null || steps.isEmpty() || steps.startsWith("${")) return;
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true);
        // the phone's camera, whose torch the guardian flashes
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.hardware.camera2.CameraManager.class))
                .addCamera("0", org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics());
        AppDriver driver = AppDriver.start(System.getProperty("run.activity"));
        // the phone's dialer, which the app's call buttons open on a number
        AppDriver.installOutside("com.android.dialer", "com.android.dialer.DialActivity", android.content.Intent.ACTION_DIAL, "tel");
        driver.verbose = true;
        driver.run(Files.readAllLines(new File(steps).toPath()).toArray(new String[0]));
    }
}
