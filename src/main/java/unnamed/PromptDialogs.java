/*
 * Decides which startup dialog to show from the session's services and wires each chain of
 * follow-up dialogs. Service 66 holds the DIY list and service 65 the prompt list. A ready DIY
 * takes precedence over prompts unless the caller skips DIY dialogs. Only the first prompt is
 * used: its type picks one of two chains, in which cancelling a dialog opens the next one and its
 * result either navigates with a back stack or opens another dialog. Each chain is built from last
 * dialog to first, so every listener can capture the dialog it opens as a final local.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.dialogs.PromptDiyDialog;
import com.cysatro.android.mycontrol.dialogs.PromptDiyFormDialog;
import com.cysatro.android.mycontrol.dialogs.PromptDiyPhoneDialog;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.Diy;
import com.cysatro.android.mycontrol.model.Prompt;
import com.cysatro.android.mycontrol.model.Service;

public final class PromptDialogs {
    /**
     * True only when service 66 exists and its DIY list is non-null and non-empty; each check
     * re-fetches the service from Session.
     */
    private static boolean hasDiys() {
        if (Session.getServiceById(66) != null && Session.getServiceById(66).getDiyList() != null && Session.getServiceById(66).getDiyList().getDiyList() != null && Session.getServiceById(66).getDiyList().getDiyList().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Linear scan that returns true on the first DIY whose state equals i, and false when there
     * are no DIYs.
     */
    public static boolean hasDiyInState(int i) {
        if (hasDiys()) {
            for (Diy diy : Session.getServiceById(66).getDiyList().getDiyList()) {
                if (diy.getState() == i) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Nothing is shown when Session has no services or when neither branch's condition holds, for
     * example when skipDiyDialogs is set and there are no prompts.
     */
    public static void showPendingPrompts(final FragmentActivity activity, boolean skipDiyDialogs) {
        if (Session.getServices() != null) {
            final Service requestService = Session.getServiceById(65);
            Service diyService = Session.getServiceById(66);
            // The DIY dialog needs a non-empty list with a ready DIY; otherwise control falls to
            // the prompt check even if DIYs exist.
            if (!skipDiyDialogs && diyService != null && diyService.getDiyList() != null && diyService.getDiyList().getDiyList() != null && diyService.getDiyList().getDiyList().size() > 0 && diyService.getDiyList().getFirstDiyReady() != null) {
                GenericTwoButtonsDialog genericTwoButtonsDialog = new GenericTwoButtonsDialog(activity, new DialogResultListener() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onResult(Intent data) {
                        // Confirming opens the DIY screen; cancelling does nothing.
                        AppNavigator.navigateWithBackStack(activity, ViewFactory.ViewId.DIY, null);
                    }
                }, activity.getString(R.string.diy_dashboard_title), activity.getString(R.string.diy_dashboard_text), activity.getString(R.string.diy_dashboard_mymounting));
                genericTwoButtonsDialog.show();

            } else if (requestService != null && requestService.getPromptList() != null && requestService.getPromptList().getPromptList() != null && requestService.getPromptList().getPromptList().size() > 0) {
                // Only the prompt branch clears the dialogs-on-start flag; the DIY dialog leaves
                // it as it was.
                Session.setDialogsOnStart(false);
                // Fetched again by the same id; the listeners read prompt 0 through this reference
                // when they run.
                final Service currentService = Session.getServiceById(65);
                // In the type 2 chain the prompt dialog opens first. Confirming goes to KEYS, and
                // cancelling shows the call-center dialog, whose confirm goes to SUPPORT and whose
                // cancel shows the phone dialog.
                if (requestService.getPromptList().getPromptList().get(0).getType() == 2) {

                    // End of the chain: both callbacks do nothing, so closing it ends the flow.
                    final Dialog promptDiyPhoneDialog = new PromptDiyPhoneDialog(activity, currentService.getPromptList().getPromptList().get(0), new DialogResultListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onResult(Intent data) {
                        }
                    });

                    // Reached only by cancelling the first dialog.
                    final Dialog promptDiyDialog = new PromptDiyDialog(activity, activity.getString(R.string.call_center_title), currentService.getPromptList().getPromptList().get(0), new DialogResultListener() {
                        @Override
                        public void onCancel() {
                            promptDiyPhoneDialog.show();
                        }

                        @Override
                        public void onResult(Intent data) {
                            AppNavigator.navigateWithBackStack(activity, ViewFactory.ViewId.SUPPORT, null);
                        }
                    }, activity.getString(R.string.dashboard_contact_section), activity.getString(R.string.diy_dashboard_contact_text));

                    final Dialog promptDiyDialog2a = new PromptDiyDialog(activity, currentService.getPromptList().getPromptList().get(0).getText(), currentService.getPromptList().getPromptList().get(0), new DialogResultListener() {
                        @Override
                        public void onCancel() {
                            promptDiyDialog.show();
                        }

                        @Override
                        public void onResult(Intent data) {
                            AppNavigator.navigateWithBackStack(activity, ViewFactory.ViewId.KEYS, null);
                        }
                    }, activity.getString(R.string.diy_delete_kits_dashboard_title), activity.getString(R.string.diy_delete_kits_dialog_button));
                    // Only this dialog is shown directly; the others appear through the cancel
                    // callbacks above.
                    promptDiyDialog2a.show();

                } else {

                    // Last fallback of the second chain, reached by cancelling supportOtherDialog;
                    // both callbacks do nothing.
                    final Dialog supportPromptDiyPhoneDialog = new PromptDiyPhoneDialog(activity, currentService.getPromptList().getPromptList().get(0), new DialogResultListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onResult(Intent data) {

                        }
                    });

                    // The form dialog is reached from promptDiyDialog2's confirm for types other
                    // than 30, or from diyGenericDialog's confirm; its callbacks do nothing.
                    final Dialog secondPromptDiyDatesPhoneDialog = new PromptDiyFormDialog(activity, currentService.getPromptList().getPromptList().get(0), new DialogResultListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onResult(Intent data) {

                        }
                    });

                    // Third step: cancelling moves to the phone dialog, and confirming opens
                    // DIY_MAINTENANCE.
                    final Dialog supportOtherDialog = new PromptDiyDialog(activity, activity.getString(R.string.dialog_other_title), currentService.getPromptList().getPromptList().get(0), new DialogResultListener() {
                        @Override
                        public void onCancel() {
                            supportPromptDiyPhoneDialog.show();
                        }

                        @Override
                        public void onResult(Intent data) {
                            Bundle bundle =  new Bundle();
                            Diy diy = new Diy();
                            // The new Diy carries only the prompt's notification id as its
                            // maintenance id; other fields keep their defaults.
                            diy.setIdMaintenance(currentService.getPromptList().getPromptList().get(0).getIdNotificacion());
                            bundle.putSerializable("com.cysatro.android.mycontroldiy_obj", diy);
                            AppNavigator.navigateWithBackStack(activity, ViewFactory.ViewId.DIY_MAINTENANCE, bundle);
                        }
                    }, activity.getString(R.string.diy_dashboard_contact_section), activity.getString(R.string.diy_dashboard_contact_text));

                    // Second step: confirming opens the form dialog, and cancelling moves to
                    // supportOtherDialog.
                    final Dialog diyGenericDialog = new PromptDiyDialog(activity, activity.getString(R.string.diy_delete_kits_dashboard_title_2), currentService.getPromptList().getPromptList().get(0), new DialogResultListener() {
                        @Override
                        public void onCancel() {
                            supportOtherDialog.show();
                        }

                        @Override
                        public void onResult(Intent data) {
                            secondPromptDiyDatesPhoneDialog.show();
                        }
                    }, activity.getString(R.string.diy_dashboard_title), "");

                    // Entry point for every prompt type other than 2.
                    final Dialog promptDiyDialog2 = new PromptDiyDialog(activity, currentService.getPromptList().getPromptList().get(0).getText(), currentService.getPromptList().getPromptList().get(0), new DialogResultListener() {
                        @Override
                        public void onCancel() {
                            diyGenericDialog.show();
                        }

                        @Override
                        public void onResult(Intent data) {

                            // Type 30 navigates to MY_MAINTENANCES; every other type opens the
                            // form dialog.
                            if (currentService.getPromptList().getPromptList().get(0).getType() == 30) {
                                AppNavigator.navigateWithBackStack(activity, ViewFactory.ViewId.MY_MAINTENANCES, null);
                            } else  {
                                secondPromptDiyDatesPhoneDialog.show();

                            }

                        }
                    }, activity.getString(R.string.diy_delete_kits_dashboard_title), activity.getString(R.string.incidence_activation_take_admin));
                    // Shown first; cancelling walks through diyGenericDialog, supportOtherDialog
                    // and the phone dialog in turn.
                    promptDiyDialog2.show();

                }
            }
        }
    }
}
