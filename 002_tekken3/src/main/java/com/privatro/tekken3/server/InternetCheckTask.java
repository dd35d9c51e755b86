package com.privatro.tekken3.server;

import android.content.Context;
import android.os.AsyncTask;

import com.privatro.tekken3.callback.StatusCallback;
import com.privatro.tekken3.helpers.GameSetupHelper;
import com.privatro.tekken3.server.gcm.GcmEndpoints;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that the internet really answers by one request to the push server. Any HTTP answer
 * counts as online; the result reaches the callback on the main thread.
 */
public class InternetCheckTask extends AsyncTask<Void, Void, Boolean> {

    private StatusCallback callback;

    /**
     * The context is taken for the caller's signature and is not needed.
     */
    public InternetCheckTask(Context context, StatusCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(GcmEndpoints.registerUrl).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            int code = connection.getResponseCode();
            connection.disconnect();
            GameSetupHelper.logDebug("internet check answered " + code);
            return true;
        } catch (IOException e) {
            GameSetupHelper.logDebug("internet check failed " + e.toString());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isOnline) {
        callback.onStatusChanged(isOnline);
    }
}
