/*
 * Collects name-value pairs in insertion order and builds the form body from them on demand, so
 * getEntity reflects every add made before it is called.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Form fields of a NetworkClient request, sent URL-encoded in UTF-8.
 */
public class RequestParams {
    private final List<NameValuePair> fields = new ArrayList<NameValuePair>();

    /**
     * Duplicate names are kept as separate pairs in call order, e.g. add("a","1") then add("b","x
     * y") encodes as "a=1&b=x+y".
     */
    public void add(String name, String value) {
        fields.add(new BasicNameValuePair(name, value));
    }

    public HttpEntity getEntity() {
        try {
            return new UrlEncodedFormEntity(fields, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // A rejected charset yields null rather than an exception, so callers must handle a
            // missing body.
            return null;
        }
    }
}
