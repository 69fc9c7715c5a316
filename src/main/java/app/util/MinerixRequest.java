/*
 * Sends a Volley string request whose body is the string given at construction, which getBody
 * encodes as UTF-8 bytes.
 */
package app.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class MinerixRequest extends StringRequest {
    private final static String TAG = "MinerixRequest";
    /**
     * Raw request body, encoded again each time Volley asks for the body.
     */
    public final String body;

    public  MinerixRequest(int method,String url,String body,Response.Listener<String> listener,Response.ErrorListener errorListener){
        super(method,url,listener,errorListener);
        this.body = body;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            return body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SdkLog.debug(TAG, "getBody() error " + e.toString());
            return null;
        }
    }
}
