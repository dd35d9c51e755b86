/*
 * Receives push broadcasts that carry a "json" extra, drops any whose "date" extra matches the
 * send time last stored in the "plus" preferences, and hands new ones to GcmIntentService while a
 * wake lock is held. GcmIntentService releases that lock through completeWakefulIntent.
 */
package com.privatro.tekken3.server.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.privatro.tekken3.helpers.GameSetupHelper;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GameSetupHelper.logDebug("GcmBroadcastReceiver ");
        // Broadcasts without a "json" extra are ignored entirely, so no send time is recorded for
        // them.
        String msg = intent.getStringExtra("json");
        if (msg != null) {
            Bundle bundle = intent.getExtras();
            SharedPreferences pref = context.getSharedPreferences("plus", Context.MODE_PRIVATE);
            String sentTimeKey = "timeCome";
            final String lastSentTime = pref.getString(sentTimeKey, "opps");
            String timeOfSent = bundle.getString("date");

            GameSetupHelper.logDebug("timeOfSent = " + timeOfSent);

            // Skip messages that were already delivered with the same send time
            if (!lastSentTime.equals(timeOfSent)) {

                // The send time is saved before the service starts, so a duplicate that arrives
                // while the first copy is still being handled is dropped. A null "date" never
                // equals the stored string, so such messages always pass.
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(sentTimeKey, timeOfSent);
                editor.apply();

                ComponentName comp = new ComponentName(context.getPackageName(),
                        GcmIntentService.class.getName());
                // startWakefulService takes a wake lock tied to this intent and starts
                // GcmIntentService with it.
                startWakefulService(context, intent.setComponent(comp));
                setResultCode(Activity.RESULT_OK);
            }
        }
    }
}
