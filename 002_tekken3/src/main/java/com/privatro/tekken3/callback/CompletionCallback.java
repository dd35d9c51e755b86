/*
 * Single-method listener told when an operation finishes, with a success flag.
 */
package com.privatro.tekken3.callback;

public interface CompletionCallback {
    void onCompleted(boolean success);
}
