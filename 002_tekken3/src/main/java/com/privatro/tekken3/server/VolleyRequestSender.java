package com.privatro.tekken3.server;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.privatro.tekken3.callback.MessageCallback;
import com.privatro.tekken3.callback.ResponseCallback;
import com.privatro.tekken3.helpers.GameSetupHelper;

import java.util.Map;

/**
 * Posts params to a server with Volley and hands the response body to a callback on the main
 * thread. A failed request is logged and hands "faild_connect" to the same callback.
 */
public class VolleyRequestSender {

    private static RequestQueue requestQueue;
    private Context context;

    public VolleyRequestSender(Context context) {
        this.context = context;
    }

    /**
     * The three Object arguments are passed as null by every caller and are not used.
     */
    public void sendData(String url, Map<String, String> params, Object unused1, Object unused2,
                         final MessageCallback callback, Object unused3) {
        post(url, params, context, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onMessage(response);
            }
        });
    }

    public static void sendDataQuick(String url, Map<String, String> params, Context context,
                                     final ResponseCallback callback) {
        post(url, params, context, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }
        });
    }

    private static void post(final String url, final Map<String, String> params, Context context,
                             final Response.Listener<String> listener) {
        GameSetupHelper.logDebug("post " + url + " " + params);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GameSetupHelper.logDebug("request failed " + url + " : " + error);
                listener.onResponse("faild_connect");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // One queue for the app, so each request does not start its own dispatcher threads.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(request);
    }
}
