/*
 * Reloads service 66 on DiyMessageCallback's cancel path, then refreshes DiyAdapter's rows and
 * shows the saved server message.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.Service;

final class DiyMessageRefreshTask extends ServiceLoadTask {
    final DiyMessageCallback messageCallback;

    DiyMessageRefreshTask(DiyMessageCallback messageCallback, FragmentActivity fragmentActivity) {
        // Service id 66 is passed to ServiceLoadTask and read back from Session in
        // onServiceLoaded.
        super(fragmentActivity, 66);
        this.messageCallback = messageCallback;
    }

    @Override
    public void onServiceLoaded(Service service) {
        final DiyAdapter adapter = messageCallback.responseCallback.statusCallback.adapter;
        // The service argument is not read; the list comes from the Session copy under the same
        // id.
        Service diyService = Session.getServiceById(66);

        // The adapter's list is replaced only when a non-empty list is found. A missing or empty
        // list leaves the current rows, and the message below is shown either way.
        if (diyService != null && diyService.getDiyList() != null && diyService.getDiyList().getDiyList() != null && diyService.getDiyList().getDiyList().size() > 0) {
            adapter.setList(diyService.getDiyList().getDiyList());
            adapter.notifyDataSetChanged();
        }

        DialogUtils.showMessageDialog(((FragmentActivity) adapter.context), "", messageCallback.message, adapter.context.getString(R.string.dialog_button_got_it), Session.isVoiceNotifActive());
    }
}
