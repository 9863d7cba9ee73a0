/*
 * Reloads service 66 after a status-change request for a Diy that is not in time. It then
 * refreshes DiyAdapter's rows from the Session and shows the server message that
 * DiyResponseCallback passed in.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.Service;

final class DiyRefreshTask extends ServiceLoadTask {
    final DiyResponseCallback responseCallback;
    final String message;

    DiyRefreshTask(DiyResponseCallback diyResponseCallback, FragmentActivity fragmentActivity, String text) {
        super(fragmentActivity, 66);
        responseCallback = diyResponseCallback;
        message = text;
    }

    @Override
    public void onServiceLoaded(Service service) {
        DiyAdapter adapter = responseCallback.statusCallback.adapter;
        // Reads the Session copy under id 66 rather than the service argument.
        Service diyService = Session.getServiceById(66);

        // Rows are replaced only for a non-empty list; otherwise the old rows stay, and the
        // message below still appears.
        if (diyService != null && diyService.getDiyList() != null && diyService.getDiyList().getDiyList() != null && diyService.getDiyList().getDiyList().size() > 0) {
            adapter.setList(diyService.getDiyList().getDiyList());
            adapter.notifyDataSetChanged();
        }

        DialogUtils.showMessageDialog(((FragmentActivity) adapter.context), "", message, adapter.context.getString(R.string.dialog_button_got_it), Session.isVoiceNotifActive());
    }
}
