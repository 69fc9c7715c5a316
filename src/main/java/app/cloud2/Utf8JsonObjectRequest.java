package app.cloud2;

import com.privilin.hmcp.volley.ParseError;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import pa.k_2;
import pa.o_2;
import qa.m_2;
import qa.s_2;

public class Utf8JsonObjectRequest extends s_2 {
    public Utf8JsonObjectRequest(int method, String url, JSONObject jsonRequest, o_2.b_2<JSONObject> listener, o_2.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    public Utf8JsonObjectRequest(String url, JSONObject jsonRequest, o_2.b_2<JSONObject> listener, o_2.a_2 errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    /**
     * The body is decoded as UTF-8 whatever charset the response declares. Bad encoding or invalid
     * JSON is returned as a ParseError, not thrown.
     */
    @Override
    public o_2<JSONObject> U(k_2 response) {
        try {
            String jsonString = new String(response.b, "UTF-8");
            return o_2.c(new JSONObject(jsonString), m_2.e(response));
        } catch (UnsupportedEncodingException e) {
            return o_2.a(new ParseError(e));
        } catch (JSONException je) {
            return o_2.a(new ParseError(je));
        }
    }
}
