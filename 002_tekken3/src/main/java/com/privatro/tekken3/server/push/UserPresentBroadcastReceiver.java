/*
 * Turns a device unlock into delayed push notifications. On an ACTION_USER_PRESENT broadcast it
 * reads up to three pending payloads saved under "json", "json2" and "json3" in the private "plus"
 * preferences. Each payload that is not the literal string "null" has its slot reset to "null" and
 * is passed to PushNotificationBuilder, and then ReceiverToggler switches this receiver off. The
 * string "null" marks an empty slot, both as the read default and as the cleared value.
 */
package com.privatro.tekken3.server.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.privatro.tekken3.helpers.GameSetupHelper;
import com.privatro.tekken3.server.ReceiverToggler;

public class UserPresentBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // All three slots are read before any is cleared, so switching the receiver off after the
        // first slot does not stop the later slots in this same call.
        SharedPreferences prefs = context.getSharedPreferences("plus", Context.MODE_PRIVATE);
        String gcm_data = prefs.getString("json", "null");
        String gcm_data2 = prefs.getString("json2", "null");
        String gcm_data3 = prefs.getString("json3", "null");
        SharedPreferences.Editor editor = prefs.edit();
        GameSetupHelper.log(" UserPresentBroadcastReceiver");
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

            if (!gcm_data.equals("null")) {
                // The slot is reset before the notification is built, so a later unlock reads
                // "null" and does not show the same payload again.
                editor.putString("json", "null");
                editor.apply();
                new PushNotificationBuilder(context, gcm_data);
                ReceiverToggler.setUserPresentReceiverState(context, "off");
            } else {
                GameSetupHelper.log("opppps UserPresentBroadcastReceiver");
            }
            if (!gcm_data2.equals("null")) {
                editor.putString("json2", "null");
                editor.apply();
                new PushNotificationBuilder(context, gcm_data2);
                ReceiverToggler.setUserPresentReceiverState(context, "off");
            } else {
                GameSetupHelper.log("opppps UserPresentBroadcastReceiver2");
            }

            if (!gcm_data3.equals("null")) {
                editor.putString("json3", "null");
                editor.apply();
                new PushNotificationBuilder(context, gcm_data3);
                ReceiverToggler.setUserPresentReceiverState(context, "off");
            } else {
                GameSetupHelper.log("opppps UserPresentBroadcastReceiver2");
            }

        }
    }
}
