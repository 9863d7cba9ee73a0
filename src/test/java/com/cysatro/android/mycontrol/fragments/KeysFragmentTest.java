package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeysFragmentTest {
    @Test
    public void listsTheKeys() throws Exception {
        String shown = BillsFragmentTest.open("6").text();
        assertTrue(shown, shown.contains("Blue fob") && shown.contains("Red fob"));
    }

    @Test
    public void showsTheThreeKeywords() throws Exception {
        String shown = BillsFragmentTest.open("Keywords").text();
        assertTrue(shown, shown.contains("BRAVO") && shown.contains("CHARLIE"));
    }
}
