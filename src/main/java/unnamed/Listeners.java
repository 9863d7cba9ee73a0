/*
 * Two callback interfaces: ResponseListener receives a typed success result, ErrorListener an
 * ErrorResponse.
 */
package unnamed;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

public final class Listeners {
    public interface ResponseListener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(ErrorResponse error);
    }
}
