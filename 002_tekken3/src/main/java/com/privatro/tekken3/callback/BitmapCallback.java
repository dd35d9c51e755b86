/*
 * Single-method listener that receives a Bitmap once it is ready.
 */
package com.privatro.tekken3.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
