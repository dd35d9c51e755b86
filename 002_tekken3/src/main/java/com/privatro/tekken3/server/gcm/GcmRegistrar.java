/*
 * Registers the device for push messages when constructed. register() checks "is_registered" in
 * the "GCM" preferences, network access and Play services. It then reads a cached registration id,
 * which is invalidated when the app version changes, and if none is found registerInBackground
 * fetches a token off the main thread and posts it through sendRegistrationToServer. Only a reply
 * whose status is "SUCCESS" marks the device registered, stores the id with the version code and
 * turns off the connectivity receiver, so until then each new GcmRegistrar repeats the attempt.
 */
package com.privatro.tekken3.server.gcm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.privatro.tekken3.callback.ResponseCallback;
import com.privatro.tekken3.helpers.GameSetupHelper;
import com.privatro.tekken3.server.ReceiverToggler;
import com.privatro.tekken3.server.VolleyRequestSender;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;

import org.json.JSONObject;

public class GcmRegistrar {

    private Context appContext;
    private GameSetupHelper appHelper;
    /**
     * Key under which the email is saved once the server confirms registration.
     */
    public static String userEmailKey = "user_email";
    /**
     * Assigned in register(), which the constructor runs first; every other method reads these
     * preferences.
     */
    SharedPreferences prefs;
    private String regId;
    private GoogleCloudMessaging gcm;
    boolean registered;


    /**
     * The network and Play services checks run synchronously on the calling thread; only the token
     * fetch runs in an AsyncTask.
     */
    public GcmRegistrar(Context context) {
        this.appContext = context;
        appHelper = new GameSetupHelper(context);
        register();
    }


    private void register() {
        prefs = appContext.getSharedPreferences("GCM", Context.MODE_PRIVATE);
        registered = prefs.getBoolean("is_registered", false);

        if (!registered) {
            if (!GameSetupHelper.isNetworkAvailable(appContext)) {
                log("NOT CONNECT INTERNET");
                return;
            }
            try {
                int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext);
                if (resultCode == ConnectionResult.SUCCESS) {
                    if (checkPlayServices()) {
                        gcm = GoogleCloudMessaging.getInstance(appContext);
                        regId = getRegistrationId(appContext.getApplicationContext());

                        log("regId onActivityResult= " + regId);
                        log("gcm onActivityResult= " + gcm);

                        // An empty id means either nothing was cached or the app version changed
                        // since the id was stored.
                        if (regId.isEmpty()) {
                            registerInBackground("user@mail.example", false);
                        }
                    }
                    log("GooglePlayServicesUtil");
                } else {
                    log("NOOTGooglePlayServicesAvailable");
                    return;
                }

            } catch (ActivityNotFoundException e) {
            }
        }
    }

    public static void log(String msg) {
        Log.i("PushLog", msg);
    }

    /**
     * Returns false and shows the library's error text in a long toast when Play services report
     * anything but SUCCESS.
     */
    private boolean checkPlayServices() {
        boolean is_gcm_supported = true;
        GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
        final int result = gApi.isGooglePlayServicesAvailable(appContext);
        if (result != ConnectionResult.SUCCESS) {
            is_gcm_supported = false;
            Log.i("GCM", "This device is not supported.");
            Toast.makeText(appContext, gApi.getErrorString(result), Toast.LENGTH_LONG).show();
        }
        return is_gcm_supported;
    }

    /**
     * Returns this package's versionCode; failing to find its own package is rethrown as an
     * unchecked exception.
     */
    private static int getAppVersion(Context context) {

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    //check regId saved in sharedpref or not
    private String getRegistrationId(Context context) {
        // storeRegistrationId writes this key only after the server confirms. The "gcm_id" key
        // written in registerInBackground is separate and is not read here.
        String registeration_id = prefs.getString("registration_id", "");
        Log.e("GCM", "Registration ID In DB" + registeration_id);

        if (registeration_id.isEmpty()) {
            Log.i("GCM", "Registration not found.");
            return "";
        }

        // The Integer.MIN_VALUE default forces a mismatch when no version was stored. For example,
        // an id saved under versionCode 5 after an update to 6 gives 5 != 6, so is_registered is
        // reset and "" is returned, forcing a new token.
        int registered_version = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int current_version = getAppVersion(context.getApplicationContext());
        if (registered_version != current_version) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("is_registered", false);
            editor.apply();
            editor.clear();
            return "";
        }
        return registeration_id;
    }

    private void registerInBackground(final String email, final boolean is_refresh) {
        log("regId registerInBackground= ");
        // The editor is created on the calling thread but used inside doInBackground.
        final SharedPreferences.Editor editor = prefs.edit();
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... arg0) {

                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(appContext.getApplicationContext());
                        log("gcm registerInBackground= " + gcm);
                    }

                    // register blocks on network I/O, which is why it runs in doInBackground; any
                    // exception is caught below and only logged.
                    regId = gcm.register("YOUR_GCM_SENDER_ID");
                    log("regId registerInBackground= " + regId);

                    // The token is saved locally before the server call, so it is kept even if the
                    // POST fails.
                    if (!regId.isEmpty()) {
                        editor.putString("email", email);
                        editor.putString("gcm_id", regId);
                        editor.putString("app_type", "sony1");
                        editor.apply();

                        log("regId.isEmpty() = " + regId.isEmpty());
                        if (GameSetupHelper.isNetworkAvailable(appContext)) {
                            // If the device went offline by this point, the token stays stored but
                            // unsent, and is_registered remains false, so a later GcmRegistrar
                            // repeats the whole registration.
                            sendRegistrationToServer(email, regId, appContext);
                        }
                    }
                } catch (Exception ex) {
                    GameSetupHelper.logDebug("Error :" + ex.getMessage());
                    ex.printStackTrace();
                }
                // Always returns null, so onPostExecute hands null to the onRegistered hook.
                return null;
            }

            @Override
            protected void onPostExecute(String msg) {
                onRegistered(msg);
            }

            protected void onRegistered(String result) {

            }
        }.execute(null, null, null);
    }

    //saved regId in sharedPrefs
    public void storeRegistrationId(Context context, String regId) {
        final int appVersion = getAppVersion(context);
        log("GCM  Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor2 = prefs.edit();
        editor2.putString("registration_id", regId);
        editor2.putInt("appVersion", appVersion);
        editor2.apply();
    }

    //send post request to server for registration
    public void sendRegistrationToServer(final String email, final String regId, final Context context) {

        HashMap<String, String> param = new HashMap<>();
        param.put("email", email);
        param.put("gcm_id", regId);
        param.put("app_type", "sony1");
        final SharedPreferences.Editor editor = this.prefs.edit();
        log("param= " + param.toString());

        VolleyRequestSender.sendDataQuick(GcmEndpoints.registerUrl, param, context, new ResponseCallback() {
            @Override
            public void onResponse(String res) {
                try {
                    JSONObject jData = new JSONObject(res);
                    String status = jData.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        editor.putBoolean("is_registered", true);
                        editor.putString(userEmailKey, email);
                        editor.apply();
                        // The connectivity receiver is switched off because no further retries are
                        // needed once the device is registered.
                        ReceiverToggler.setInternetReceiverState(context, "off");
                        storeRegistrationId(context.getApplicationContext(), regId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
