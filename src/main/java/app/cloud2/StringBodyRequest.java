/*
 * Volley string request that sends a caller-given text body and reads the reply as a String.
 */
package app.cloud2;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class StringBodyRequest extends StringRequest {

    public final String body;

    public StringBodyRequest(int method, String url, String body, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.body = body;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // A null body throws NullPointerException here; UTF-8 is a charset every Java platform
            // must support, so the catch is not expected to run.
            return body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            return null;
        }
    }

}
