package com.privatro.tekken3.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.privatro.tekken3.server.gcm.ReceiverInternetConnection;
import com.privatro.tekken3.server.push.UserPresentBroadcastReceiver;

/**
 * Turns the app's receivers on ("on") or off ("off") in the package manager.
 */
public class ReceiverToggler {

    public static void setUserPresentReceiverState(Context context, String state) {
        setReceiverState(context, UserPresentBroadcastReceiver.class, state);
    }

    public static void setInternetReceiverState(Context context, String state) {
        setReceiverState(context, ReceiverInternetConnection.class, state);
    }

    private static void setReceiverState(Context context, Class<?> receiver, String state) {
        int newState = state.equals("on")
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, receiver),
                newState, PackageManager.DONT_KILL_APP);
    }
}
