/*
 * Reacts to connectivity broadcasts. When the network is available, "is_registered" is false and
 * the isRecive flag (default true) is still set, it clears the flag and creates a GcmRegistrar to
 * attempt registration. Nothing in this class sets the flag back, so it starts at most one attempt
 * until the flag is reset elsewhere.
 */
package com.privatro.tekken3.server.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.privatro.tekken3.helpers.GameSetupHelper;

// if isRecive == true a GCM registration still has to be attempted;
// it is set to false once an attempt is started

public class ReceiverInternetConnection extends BroadcastReceiver {

    public static String receivedFlagKey = "isRecive";

    @Override
    public void onReceive(Context context, Intent intent) {
        GameSetupHelper.logDebug("ReceiverInternetConnection");

        if (!GameSetupHelper.isNetworkAvailable(context))
            return;

        SharedPreferences prefs = context.getSharedPreferences("GCM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        final boolean registered = prefs.getBoolean("is_registered", false);
        boolean isReceiverSwitch = prefs.getBoolean(receivedFlagKey, true);

        if (!registered && isReceiverSwitch) {
            GameSetupHelper.logDebug("isRecive");
            // The flag is written before the registrar runs, so connectivity broadcasts that
            // arrive during the attempt don't start parallel registrations.
            editor.putBoolean(receivedFlagKey, false);
            editor.apply();
            new GcmRegistrar(context);
        }

    }
}
