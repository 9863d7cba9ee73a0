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
@org.robolectric.annotation.Config(shadows = stubs.sms.SmsRetrieverStandIn.class) // the SMS Retriever starts, for the broadcast step
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        String steps = System.getProperty("run.steps");
        if (steps == null || steps.isEmpty() || steps.startsWith("${")) return;
        AppDriver driver = AppDriver.start(System.getProperty("run.activity"));
        driver.verbose = true;
        driver.run(Files.readAllLines(new File(steps).toPath()).toArray(new String[0]));
    }
}
