// Stand-in for the Pushe push service's client, which no registry serves (the service itself is not
// reached): initialize and subscribe only log.
package co.ronash.pushe;

import android.content.Context;
import android.util.Log;

public class Pushe {
    private static final String TAG = "Pushe";

    public static void initialize(Context context, boolean showDialog) {
        Log.i(TAG, "initialize " + context.getPackageName() + " showDialog=" + showDialog);
    }

    public static void subscribe(Context context, String topic) {
        Log.i(TAG, "subscribe " + context.getPackageName() + " to " + topic);
    }
}
