/*
 * Single-method listener that receives a selected path as a string.
 */
package com.privatro.tekken3.callback;

public interface PathCallback {
    void onPathSelected(String path);
}
