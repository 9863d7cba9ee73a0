/*
 * Exercises the action plan screen: listing the plans' contacts and schedule, adding, changing,
 * deleting and reordering contacts, ending a plan and picking its dates. In Spain
 * (SettingsFragmentTest.inSpain) each change is finished with SettingsFragmentTest.confirm.
 * Outside Spain, BillsFragmentTest.open reaches the same screen and saves with no code step.
 * Deleting and reordering first need a long press that makes the rows movable. The tests then act
 * on the row views directly: a click on a delete button, or a drop event built by reflection and
 * handed to a row's drag listener.
 */
package com.cysatro.android.mycontrol.fragments;

import static com.cysatro.android.mycontrol.fragments.SettingsFragmentTest.confirm;
import static com.cysatro.android.mycontrol.fragments.SettingsFragmentTest.inSpain;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;
import android.widget.ListView;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The action plans (a screen tall enough for both plans' rows); each change is confirmed by an SMS code in Spain. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ActionPlanFragmentTest {
    /**
     * Opens the Spanish action plan and adds Eva Lopez with the given phone. It returns at the
     * code step, or still at the form if the phone is refused.
     */
    private static AppDriver addContact(String phone) throws Exception {
        AppDriver app = inSpain("Action plan");
        app.run("click row_action_plan_add_contacts_button", "wait", "type action_plan_name_et Eva", "type action_plan_surname_et Lopez",
                "type action_plan_phone1_et " + phone, "click button_ok", "wait");
        return app;
    }

    /** The first two contacts' rows after a long press on them, which lets them be dragged and deleted. */
    private static ListView reorderable(AppDriver app) throws Exception {
        // The long press on Luis's row puts the rows into their movable state. The list is looked
        // up afterwards, so its children are the rows as they are then laid out.
        app.run("hold \"Luis\"", "wait");
        return app.activity().findViewById(R.id.row_action_plan_contacts_list);
    }

    /** A drop of the row at position from (of plan 1), as the system hands it to the target row's drag listener. */
    private static DragEvent drop(int from) throws Exception {
        // DragEvent.obtain is not public API, so it is found by name among the declared methods;
        // the first overload with nine or more parameters is used.
        for (Method m : DragEvent.class.getDeclaredMethods()) {
            Class<?>[] t = m.getParameterTypes();
            if (!m.getName().equals("obtain") || t.length < 9) continue;
            Object[] a = new Object[t.length];
            // The first int is the action, ACTION_DROP, and every other number is zero. The single
            // Object parameter carries the dragged position, the ClipData is a plain text clip,
            // and any other type gets null.
            for (int i = 0; i < t.length; i++)
                a[i] = t[i] == int.class ? (i == 0 ? DragEvent.ACTION_DROP : 0) : t[i] == float.class ? 0f : t[i] == boolean.class ? false
                        : t[i] == Object.class ? from : t[i] == ClipData.class ? ClipData.newPlainText("", "1") : null;
            m.setAccessible(true);
            return (DragEvent) m.invoke(null, a);
        }
        // Thrown when the platform has no overload to build the drop with.
        throw new NoSuchMethodException("DragEvent.obtain");
    }

    @Test
    public void listsThePlansWithTheirContactsAndSchedule() throws Exception {
        String shown = inSpain("Action plan").text();
        // The seeded plan lists Luis and Jorge and its schedule in dd-MM-yy HH:mm form.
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
        // Renames the contact Luis to Luisa, then confirms with the code.
        app.run("click contactEditButton", "wait", "type action_plan_name_et Luisa", "click button_ok", "wait");
        String shown = confirm(app);
        assertTrue(shown, shown.contains("The contact has been changed") && shown.contains("Luisa"));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp") // the default screen: the contact's form scrolls to its OK
    public void outsideSpainAChangedContactIsSavedWithoutACodeAndListed() throws Exception {
        // Without Spain's code step the change is saved at once; the phone is changed too.
        String shown = BillsFragmentTest.open("Action plan").run("click contactEditButton", "wait", "type action_plan_name_et Luisa",
                "type action_plan_phone1_et 644444444", "click button_ok", "wait");
        assertTrue(shown, shown.contains("Luisa") && shown.contains("Default plan"));
    }

    @Test
    public void deletesAContactConfirmedByTheSmsCode() throws Exception {
        AppDriver app = inSpain("Action plan");
        // Presses the delete button inside the list's third child view, which the assertion below
        // expects to be Jorge's row.
        reorderable(app).getChildAt(2).findViewById(R.id.contactDeleteButton).performClick();
        app.run("wait");
        confirm(app);
        String shown = CameraListFragmentTest.until(app, "The contact has been deleted");
        assertTrue(shown, shown.contains("The contact has been deleted") && shown.contains("Marta") && !shown.contains("Jorge"));
    }

    @Test
    public void reordersThePlanConfirmedByTheSmsCode() throws Exception {
        AppDriver app = inSpain("Action plan");
        View row = reorderable(app).getChildAt(0);
        // The row's drag listener is kept in View's private ListenerInfo, so it is read by
        // reflection and called as the system would call it on a drop.
        View.OnDragListener onDrop = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(row, "getListenerInfo"), "mOnDragListener");
        // Row 0 is the drop target and position 2 the dragged row; after the code is confirmed,
        // the order expected is Jorge, Marta, Luis.
        onDrop.onDrag(row, drop(2));
        app.run("wait");
        String shown = confirm(app);
        assertTrue(shown, shown.contains("The action plan has been changed") && shown.indexOf("Jorge") < shown.indexOf("Marta")
                && shown.indexOf("Marta") < shown.indexOf("Luis"));
    }

    @Test
    public void endsTheScheduledPlanNowWithThePlanXml() throws Exception {
        AppDriver app = inSpain("Action plan");
        // Ends the plan and accepts the dialog. The schedule line goes away while the contacts
        // stay.
        String shown = app.run("click \"End plan\"", "wait", "click two_buttons_ok", "wait");
        assertTrue(shown, !shown.contains("In progress since") && !shown.contains("31-dic-2030") && shown.contains("Luis"));
    }

    @Test
    public void aBadPhoneOrAWrongCodeChangesNothing() throws Exception {
        // 61x is not a valid phone, so the form stays open with an error and there is no Send
        // step.
        AppDriver app = addContact("61x");
        String shown = app.text();
        assertTrue(shown, shown.contains("Incorrect phone number") && !shown.contains("Send"));
        app.run("type action_plan_phone1_et 611222333", "click button_ok", "wait");
        // The wrong code 1 is refused. Reopening the action plan from the drawer shows that Eva
        // was not added.
        shown = confirm(app, "1");
        assertTrue(shown, shown.contains("The code is not valid"));
        shown = SettingsFragmentTest.drawer(app, "Action plan").text();
        assertTrue(shown, !shown.contains("Eva"));
    }

    /** Cottage's plan (no premium service) takes its dates from the calendar screen; once both are picked the plan is sent. */
    @Test
    public void picksThePlansDatesWithTheCalendarAndSendsThem() throws Exception {
        AppDriver app = BillsFragmentTest.open("Cottage", "ACTION_PLAN");
        // The start date is day 20 of the month shown; the end date is day 20 of the next month,
        // via month_right_arrow. Each is saved with calendar_save.
        String shown = app.run("click button_cancel", "click row_action_plan_expand_area", "wait", "click row_action_plan_start_date_button", "wait", "click \"20\"", "click calendar_save", "wait",
                "click row_action_plan_end_date_button", "wait", "click month_right_arrow", "click \"20\"", "click calendar_save", "wait");
        // Both dates must appear as dd-MMM-yyyy on consecutive lines, followed by the confirmation
        // message.
        assertTrue(shown, shown.matches("(?s).*\n20-\\w{3}-\\d{4}\n20-\\w{3}-\\d{4}\n.*The action plan has been changed.*"));
    }
}
