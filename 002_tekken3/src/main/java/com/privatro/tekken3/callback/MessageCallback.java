/*
 * Single-method listener that receives a message string from its caller.
 */
package com.privatro.tekken3.callback;

public interface MessageCallback {
    void onMessage(String message);
}
