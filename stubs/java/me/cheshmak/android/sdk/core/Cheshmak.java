// Stand-in for the Cheshmak analytics client, which no registry serves: tags and events are logged.
package me.cheshmak.android.sdk.core;

import android.util.Log;

public class Cheshmak {
    private static final String TAG = "Cheshmak";

    public static void sendTag(String tag) {
        Log.i(TAG, "tag: " + tag);
    }

    public static void trackEvent(String event) {
        Log.i(TAG, "event: " + event);
    }
}
