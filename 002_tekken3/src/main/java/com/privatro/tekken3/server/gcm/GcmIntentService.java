/*
 * Handles each message forwarded by GcmBroadcastReceiver on a worker thread. If a display is on,
 * it resets the stored "json2" entry and builds a notification right away. Otherwise it keeps the
 * message under "json2" in the "plus" preferences and switches on the user-present receiver so the
 * message can be shown later. The wake lock taken by the receiver is released on every call, even
 * when the extras are empty.
 */
package com.privatro.tekken3.server.gcm;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;

import com.privatro.tekken3.helpers.GameSetupHelper;
import com.privatro.tekken3.server.ReceiverToggler;
import com.privatro.tekken3.server.push.PushNotificationBuilder;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GameSetupHelper.logDebug("GcmIntentService");
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {

            saveMessage(extras, this);
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Screen on writes the literal text "null", not a Java null, so readers of "json2" must
     * compare against that string.
     */
    private void saveMessage(Bundle extras, Context context) {
        String message = extras.getString("json");
        SharedPreferences prefs = getSharedPreferences("plus", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (isScreenOn(context)) {
            editor.putString("json2", "null");
            editor.apply();

            // The builder is created only for its side effects, and the instance is discarded.
            new PushNotificationBuilder(context, message);
        } else {
            // Keep the message until the user is present again
            ReceiverToggler.setUserPresentReceiverState(context, "on");
            editor.putString("json2", message);
            editor.apply();
            GameSetupHelper.logDebug("offffffffff");
        }
    }


    @SuppressLint("NewApi")
    private boolean isScreenOn(Context context) {
        boolean isScreenOn = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            for (Display display : dm.getDisplays()) {
                //noinspection deprecation
                isScreenOn |= display.getState() != Display.STATE_OFF;
            }
        } else {
            PowerManager powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            //noinspection deprecation
            isScreenOn = powermanager.isScreenOn();
        }

        return isScreenOn;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also removes any foreground notification the service may have posted.
        stopForeground(true);
    }
}
