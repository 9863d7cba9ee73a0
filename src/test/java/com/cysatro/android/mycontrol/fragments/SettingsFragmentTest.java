package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.Session;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    @Test
    public void savesTheSwitchedSettingsAndSendsThePushStatus() throws Exception {
        AppDriver app = BillsFragmentTest.open("Settings");
        boolean push = Session.isPushNotifActive(), voice = Session.isVoiceNotifActive();
        app.run("click switch_sound", "click switch_receive_push", "click btn_save", "wait");
        assertTrue(Session.isPushNotifActive() != push && Session.isVoiceNotifActive() != voice);
    }

    @Test
    public void listsTheAdminAndTheSecondaryUsers() throws Exception {
        String shown = BillsFragmentTest.open("My Control").text();
        assertTrue(shown, shown.contains("12345678Z") && shown.contains("maria.garcia"));
    }
}
