/*
 * Handles custom JSON messages delivered by the push library's listener service. Each non-empty
 * message is first saved under "json" in the "plus" preferences. If the payload has an "isNow"
 * field, the device vibrates, the notification volume is raised to its maximum and the default
 * notification sound plays. With the screen on, the stored entry is reset to the text "null" and a
 * PushNotificationBuilder shows the message. With the screen off, the message stays stored and the
 * user-present receiver is switched on so it can be shown later.
 */
package com.privatro.tekken3.server.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;

import co.ronash.pushe.PusheListenerService;

import com.privatro.tekken3.helpers.GameSetupHelper;
import com.privatro.tekken3.server.ReceiverToggler;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushListener extends PusheListenerService {
    @Override
    public void onMessageReceived(JSONObject UserDefinedMessage,
                                  JSONObject TechnicalMetadata) {

        // An object with no keys skips all handling, including storage.
        if (UserDefinedMessage.length() != 0) {
            Log.i("Pushe", "Custom json Message: " + UserDefinedMessage.toString());
            SharedPreferences pref = getSharedPreferences("plus", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorPlus = pref.edit();
            editorPlus.putString("json", UserDefinedMessage.toString());
            editorPlus.apply();
            boolean isScreenOn = isScreenOn(this);

            String isNow = null;

            // The object is re-parsed from its own text. A parse failure leaves obj null, and so
            // isNow null, which skips the urgent handling.
            JSONObject obj = null;
            try {
                obj = new JSONObject(UserDefinedMessage.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (obj != null) {
                try {
                    // getString throws only when "isNow" is absent, so any present value, even
                    // "false", marks the message as urgent.
                    isNow = obj.getString("isNow");

                } catch (JSONException e) {
                    e.printStackTrace();
                    GameSetupHelper.logError("JSONException isNow " + e.toString());

                }
            }

            // Urgent messages vibrate and play the notification sound at full volume
            if (isNow != null) {
                // A failure in any step skips the remaining alert steps but not the delivery
                // below.
                try {
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates for 10000 ms, which is ten seconds.
                    v.vibrate(10000);
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // FLAG_SHOW_UI also shows the system volume panel while the level is raised.
                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), AudioManager.FLAG_SHOW_UI);

                    Uri notification = Settings.System.DEFAULT_NOTIFICATION_URI;
                    Ringtone r = RingtoneManager.getRingtone(this, notification);
                    r.play();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The screen state was read before the JSON work, so it reflects the moment the
            // message arrived.
            if (isScreenOn) {
                editorPlus.putString("json", "null");
                editorPlus.apply();

                new PushNotificationBuilder(this, UserDefinedMessage.toString());
            } else {
                ReceiverToggler.setUserPresentReceiverState(this, "on");
                GameSetupHelper.logDebug("offffffffff");
            }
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
            PowerManager powermanager = (PowerManager) getSystemService(POWER_SERVICE);
            //noinspection deprecation
            isScreenOn = powermanager.isScreenOn();
        }

        return isScreenOn;
    }
}
