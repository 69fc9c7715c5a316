package app.cloud2;

import com.privilin.hmcp.volley.AuthFailureError;

import java.io.UnsupportedEncodingException;

import pa.o_2;
import qa.z_2;

public class StringBodyRequest extends z_2 {

    public final String body;

    public StringBodyRequest(int method, String url, String body, o_2.b_2<String> listener,
                         o_2.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.body = body;
    }

    @Override
    public byte[] s() throws AuthFailureError {
        try {
            return body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            return null;
        }
    }

}
