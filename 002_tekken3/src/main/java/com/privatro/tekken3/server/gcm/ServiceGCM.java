/*
 * Runs GcmRegistrar on an IntentService worker thread, so its checks and preference reads happen
 * off the main thread, while the token fetch still uses the registrar's own AsyncTask.
 */
package com.privatro.tekken3.server.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.privatro.tekken3.helpers.GameSetupHelper;

public class ServiceGCM extends IntentService {

    public ServiceGCM() {
        super("ServiceGCM");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new GcmRegistrar(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GameSetupHelper.logDebug("onDestroy ServiceGCM");
    }
}
