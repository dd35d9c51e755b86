package com.privatro.tekken3.callback;

/**
 * Single-method callback that delivers a new URL string.
 */
public interface UrlCallback {
    void onUrlChanged(String url);
}
