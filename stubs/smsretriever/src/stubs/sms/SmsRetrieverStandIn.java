/*
 * Play services' SMS Retriever needs Google Play services, which these machines lack: starting it succeeds at once, and the
 * message comes as the host would send it, by the run command's broadcast step (AppDriver).
 */
package stubs.sms;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SmsRetriever.class)
public class SmsRetrieverStandIn {
    @Implementation
    protected static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context) {
            @Override
            public Task<Void> startSmsRetriever() {
                return Tasks.forResult(null);
            }
        };
    }

    @Implementation
    protected static SmsRetrieverClient getClient(Activity activity) {
        return getClient((Context) activity);
    }
}
