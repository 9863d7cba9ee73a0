package com.cysatro.android.mycontrol.fragments;

import static com.cysatro.android.mycontrol.fragments.SettingsFragmentTest.confirm;
import static com.cysatro.android.mycontrol.fragments.SettingsFragmentTest.inSpain;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The action plans (a screen tall enough for both plans' rows); each change is confirmed by an SMS code in Spain. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ActionPlanFragmentTest {
    private static AppDriver addContact(String phone) throws Exception {
        AppDriver app = inSpain("Action plan");
        app.run("click row_action_plan_add_contacts_button", "wait", "type action_plan_name_et Eva", "type action_plan_surname_et Lopez",
                "type action_plan_phone1_et " + phone, "click button_ok", "wait");
        return app;
    }

    @Test
    public void listsThePlansWithTheirContactsAndSchedule() throws Exception {
        String shown = inSpain("Action plan").text();
        assertTrue(shown, shown.contains("Default plan") && shown.contains("Luis") && shown.contains("Jorge")
                && shown.contains("In progress since 01-06-26 09:00, until 31-12-30 10:00"));
    }

    @Test
    public void addsAContactConfirmedByTheSmsCodeThatIsThenListed() throws Exception {
        String shown = confirm(addContact("611222333"));
        assertTrue(shown, shown.contains("The contact has been added") && shown.contains("Eva") && shown.contains("Luis"));
    }

    @Test
    public void changesAContactConfirmedByTheSmsCode() throws Exception {
        AppDriver app = inSpain("Action plan");
        app.run("click contactEditButton", "wait", "type action_plan_name_et Luisa", "click button_ok", "wait");
        String shown = confirm(app);
        assertTrue(shown, shown.contains("The contact has been changed") && shown.contains("Luisa"));
    }

    @Test
    public void deletesAContactConfirmedByTheSmsCode() throws Exception {
        AppDriver app = inSpain("Action plan");
        ListView contacts = app.activity().findViewById(R.id.row_action_plan_contacts_list);
        contacts.getOnItemLongClickListener().onItemLongClick(contacts, contacts.getChildAt(2), 2, 0); // a long press
        app.run("wait");
        ((ListView) app.activity().findViewById(R.id.row_action_plan_contacts_list)).getChildAt(2).findViewById(R.id.contactDeleteButton).performClick();
        app.run("wait");
        String shown = confirm(app);
        assertTrue(shown, shown.contains("The contact has been deleted") && shown.contains("Marta") && !shown.contains("Jorge"));
    }

    @Test
    public void endsTheScheduledPlanNowWithThePlanXml() throws Exception {
        AppDriver app = inSpain("Action plan");
        String shown = app.run("click \"End plan\"", "wait", "click two_buttons_ok", "wait");
        assertTrue(shown, !shown.contains("In progress since") && !shown.contains("31-dic-2030") && shown.contains("Luis"));
    }

    @Test
    public void aBadPhoneOrAWrongCodeChangesNothing() throws Exception {
        AppDriver app = addContact("61x");
        String shown = app.text();
        assertTrue(shown, shown.contains("Incorrect phone number") && !shown.contains("Send"));
        app.run("type action_plan_phone1_et 611222333", "click button_ok", "wait");
        shown = confirm(app, "1");
        assertTrue(shown, shown.contains("The code is not valid"));
        shown = SettingsFragmentTest.drawer(app, "Action plan").text();
        assertTrue(shown, !shown.contains("Eva"));
    }
}
