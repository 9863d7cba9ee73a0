/*
 * Handles the installation list returned during HallActivity autologin. It stores the whole list
 * in the session, then looks for the installation whose number equals the requested one; a match
 * is saved and the service list is loaded next. No match, an empty requested number, or a missing
 * or empty list ends in logoutAndRestart, usually after a message.
 */
package com.cysatro.android.mycontrol;

import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.InstallationListResponse;

import java.util.List;

import unnamed.DialogUtils;
import unnamed.Listeners;
import unnamed.Session;
import unnamed.StringUtils;

final class InstallationResponseListener implements Listeners.ResponseListener {

    final HallActivity activity;
    /**
     * Number of the installation to select; the multiple-installation branch calls isEmpty on it.
     */
    final String number;

    /**
     * Selects the installation whose number matches the requested one.
     */
    public final void onResponse(Object response) {


        InstallationListResponse installationListResponse = (InstallationListResponse) response;

        // Each level is null-checked, and an empty list is treated as a failure.
        if (installationListResponse != null
                && installationListResponse.getInstallations() != null
                && installationListResponse.getInstallations().getInstallationList() != null
                && !installationListResponse.getInstallations().getInstallationList().isEmpty()) {

            List<Installation> installationList = installationListResponse.getInstallations().getInstallationList();
            // The list is stored even when no installation ends up matching.
            Session.setInstallationList(installationList);

            // Decides between searching the whole list and checking only the first entry.
            if (Session.isMultipleInstallationList(installationList)) {

                if (installationList != null && !number.isEmpty()) {

                    // The first entry with an equal, non-empty number wins; e.g. a requested 1234
                    // against entries 0001 and 1234 saves the second.
                    for (Installation installation : installationList) {
                        if (!StringUtils.isNullOrEmpty(installation.getNumber()) && installation.getNumber().equals(number)) {
                            Session.saveInstallation(installation);
                            activity.loadServiceList();
                            return;
                        }
                    }

                    DialogUtils.dismissProgress();
                    DialogUtils.showMessage(activity,
                            activity.getString(R.string.connection_error_title),
                            activity.getString(R.string.different_installation_push_error) + number,
                            activity.getString(R.string.ok), Session.isVoiceNotifActive());
                    activity.logoutAndRestart();
                } else {
                    DialogUtils.dismissProgress();
                    activity.logoutAndRestart();
                    return;
                }

            }else{

                // Single-installation case: only entry 0 is compared, and a mismatch shows the
                // push-installation error with the requested number appended.
                if(!StringUtils.isNullOrEmpty(installationList.get(0).getNumber()) && installationList.get(0).getNumber().equals(number)) {
                    Session.saveInstallation(installationList.get(0));
                    activity.loadServiceList();

                }else{

                    DialogUtils.dismissProgress();
                    DialogUtils.showMessage(activity,
                            activity.getString(R.string.connection_error_title),
                            activity.getString(R.string.different_installation_push_error) + number,
                            activity.getString(R.string.ok), Session.isVoiceNotifActive());
                    activity.logoutAndRestart();
                }
            }

        }else {
            DialogUtils.dismissProgress();
            activity.notifyMessage(activity.getString(R.string.error_empty_service_list));
            activity.logoutAndRestart();
        }
    }

    InstallationResponseListener(HallActivity activity, String number){
        this.activity = activity;
        this.number = number;
    }
}
