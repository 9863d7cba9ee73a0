/*
 * Extends Factory over Volley Response and adds create, which builds a Request.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.Response;

public interface RequestFactory<T> extends Factory<Response<T>> {
    Request create(RequestOptions requestOptions);
}
