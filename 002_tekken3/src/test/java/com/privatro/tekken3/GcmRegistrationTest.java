package com.privatro.tekken3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.privatro.tekken3.server.VolleyRequestSender;
import com.privatro.tekken3.server.gcm.GcmRegistrar;
import com.privatro.tekken3.server.gcm.ReceiverInternetConnection;
import com.privatro.tekken3.server.gcm.ServiceGCM;
import com.privatro.tekken3.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connectivity change and GCM registration against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GcmRegistrationTest {

    private static final String PLAY_SERVICES = "com.google.android.gms";

    private Context context;
    private SharedPreferences prefs;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = TestSupport.context();
        prefs = context.getSharedPreferences("GCM", Context.MODE_PRIVATE);
        server = TestSupport.startServer(new File("target"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void connectivityChangeStartsOneRegistrationWhileOnline() throws Exception {
        ReceiverInternetConnection receiver = new ReceiverInternetConnection();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        TestSupport.installPackage(PLAY_SERVICES);

        shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(context, change);
        assertFalse(prefs.contains(ReceiverInternetConnection.receivedFlagKey));

        shadowOf(cm).setActiveNetworkInfo(online);
        receiver.onReceive(context, change);
        assertFalse(prefs.getBoolean(ReceiverInternetConnection.receivedFlagKey, true));
        TestSupport.waitFor(() -> prefs.getBoolean("is_registered", false), 10000);
        assertTrue(prefs.getBoolean("is_registered", false));

        // Still unregistered after the one attempt: a later change starts nothing.
        prefs.edit().clear().putBoolean(ReceiverInternetConnection.receivedFlagKey, false).commit();
        receiver.onReceive(context, change);
        finishSerialTasks();
        assertFalse(prefs.contains("gcm_id"));
    }

    @Test
    public void serviceRegistersWithThePushServer() throws Exception {
        Intent start = new Intent(context, ServiceGCM.class);
        ServiceGCM withoutPlay = Robolectric.buildService(ServiceGCM.class, start).create().startCommand(0, 1).get();
        TestSupport.waitFor(() -> shadowOf(withoutPlay).isStoppedBySelf(), 5000);
        assertTrue(shadowOf(withoutPlay).isStoppedBySelf());
        assertTrue(prefs.getAll().isEmpty());

        TestSupport.installPackage(PLAY_SERVICES);
        Robolectric.buildService(ServiceGCM.class, start).create().startCommand(0, 2);
        TestSupport.waitFor(() -> prefs.getBoolean("is_registered", false), 10000);

        assertTrue(prefs.getBoolean("is_registered", false));
        assertEquals("user@mail.example", prefs.getString(GcmRegistrar.userEmailKey, null));
        assertFalse(prefs.getString("registration_id", "").isEmpty());
        assertEquals(prefs.getString("gcm_id", null), prefs.getString("registration_id", null));
        assertEquals(1, prefs.getInt("appVersion", 0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, ReceiverInternetConnection.class)));
    }

    @Test
    public void failedAnswerAndOldVersionIdAreNotKept() throws Exception {
        // Without Play services the constructor registers nothing; the empty e-mail makes the server say FAILED.
        GcmRegistrar registrar = new GcmRegistrar(context);
        registrar.sendRegistrationToServer("", "some-id", context);
        boolean[] finished = new boolean[1];
        Field queue = VolleyRequestSender.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(null)).addRequestFinishedListener(request -> finished[0] = true);
        TestSupport.waitFor(() -> finished[0], 10000);
        assertTrue(finished[0]);
        assertFalse(prefs.getBoolean("is_registered", false));
        assertFalse(prefs.contains(GcmRegistrar.userEmailKey));

        // An id saved by an older app version is dropped and a new one registered.
        prefs.edit().putString("registration_id", "old-id").putInt("appVersion", 0).commit();
        TestSupport.installPackage(PLAY_SERVICES);
        Robolectric.buildService(ServiceGCM.class, new Intent(context, ServiceGCM.class)).create().startCommand(0, 1);
        TestSupport.waitFor(() -> prefs.getBoolean("is_registered", false), 10000);
        assertTrue(prefs.getBoolean("is_registered", false));
        assertNotEquals("old-id", prefs.getString("registration_id", "old-id"));
        assertEquals(1, prefs.getInt("appVersion", 0));
    }

    /** Waits until the AsyncTasks queued with execute() before this call have run. */
    private static void finishSerialTasks() throws Exception {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get(5, TimeUnit.SECONDS);
    }
}
