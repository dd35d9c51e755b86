package com.privatro.tekken3.callback;

/**
 * Single-method callback that delivers a server's response.
 */
public interface ResponseCallback {
    void onResponse(String response);
}
