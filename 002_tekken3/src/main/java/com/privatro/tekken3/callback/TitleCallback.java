/*
 * Single-method listener that receives a new title string when it changes.
 */
package com.privatro.tekken3.callback;

public interface TitleCallback {
    void onTitleChanged(String title);
}
