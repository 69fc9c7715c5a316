package app.util;

import com.privilin.hmcp.volley.AuthFailureError;

import java.io.UnsupportedEncodingException;

import toolbox.StringRequest;
import volley.Response;

public class MinerixRequest extends StringRequest {
    private final static String TAG = "MinerixRequest";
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
