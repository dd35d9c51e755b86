package com.privatro.tekken3;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Display;

import com.privatro.tekken3.server.ReceiverToggler;
import com.privatro.tekken3.server.gcm.GcmIntentService;
import com.privatro.tekken3.server.push.MyPushListener;
import com.privatro.tekken3.server.push.UserPresentBroadcastReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages from Pushe and GCM, kept while the screen is off, shown on unlock. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private final Application app = (Application) TestSupport.context();

    /** A default-notification push (mode 11) titled title. */
    private static String push(String title) {
        return "{\"wiche\":11,\"market\":\"all\",\"title2\":\"" + title + "\",\"alert2\":\"text\"}";
    }

    @Test
    public void pusheMessageWithScreenOnVibratesAndNotifies() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 1, 0);
        deliverPushe(new JSONObject(push("pushe")).put("isNow", "1").toString());
        assertEquals("null", plus().getString("json", null));
        assertEquals(Collections.singletonList("pushe"), titles());
        assertEquals(10000, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION),
                audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }

    @Test
    public void pusheMessageWithScreenOffIsKeptForUnlock() {
        screenOff();
        deliverPushe(push("later"));
        assertEquals(push("later"), plus().getString("json", null));
        assertTrue(titles().isEmpty());
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, userPresentReceiverState());
        assertEquals(0, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void gcmMessageStartsServiceOncePerSendTime() {
        Intent started = receiveGcm("1000");
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals(push("gcm"), started.getStringExtra("json"));
        assertNull(receiveGcm("1000"));
        assertEquals(GcmIntentService.class.getName(), receiveGcm("2000").getComponent().getClassName());
    }

    @Test
    public void gcmServiceNotifiesWhenScreenOnAndKeepsMessageWhenOff() throws Exception {
        handleGcm(push("gcm on"));
        TestSupport.waitFor(() -> titles().size() == 1, 5000);
        assertEquals(Collections.singletonList("gcm on"), titles());

        screenOff();
        handleGcm(push("gcm off"));
        TestSupport.waitFor(() -> push("gcm off").equals(plus().getString("json2", null)), 5000);
        assertEquals(push("gcm off"), plus().getString("json2", null));
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, userPresentReceiverState());
        assertEquals(1, titles().size());
    }

    @Test
    public void unlockShowsStoredMessagesAndTurnsReceiverOff() {
        plus().edit().putString("json", push("one")).putString("json2", push("two"))
                .putString("json3", push("three")).apply();
        ReceiverToggler.setUserPresentReceiverState(app, "on");
        new UserPresentBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(Arrays.asList("one", "three", "two"), titles());
        assertEquals("null", plus().getString("json", null));
        assertEquals("null", plus().getString("json2", null));
        assertEquals("null", plus().getString("json3", null));
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, userPresentReceiverState());
    }

    private void deliverPushe(String json) {
        Robolectric.buildService(MyPushListener.class, new Intent().putExtra("json", json)).create().startCommand(0, 1);
    }

    private Intent receiveGcm(String date) {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("json", push("gcm")).putExtra("date", date));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private void handleGcm(String json) {
        Robolectric.buildService(GcmIntentService.class, new Intent().putExtra("json", json)).create().startCommand(0, 1);
    }

    private static void screenOff() {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_OFF);
    }

    private SharedPreferences plus() {
        return app.getSharedPreferences("plus", Context.MODE_PRIVATE);
    }

    private int userPresentReceiverState() {
        return app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, UserPresentBroadcastReceiver.class));
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        Collections.sort(titles);
        return titles;
    }
}
