/*
 * Single-method listener told of a change in online status as a boolean.
 */
package com.privatro.tekken3.callback;

public interface StatusCallback {
    void onStatusChanged(boolean isOnline);
}
