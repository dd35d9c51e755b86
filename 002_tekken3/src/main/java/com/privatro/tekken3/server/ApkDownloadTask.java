package com.privatro.tekken3.server;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.privatro.tekken3.helpers.GameSetupHelper;

import java.io.File;
import java.io.IOException;

/**
 * Downloads an APK to external storage under apkName and then opens the install screen for it.
 * Starts itself; a failure is only logged.
 */
public class ApkDownloadTask extends AsyncTask<Void, Void, File> {

    private String uri;
    private String apkName;
    private Context context;

    public ApkDownloadTask(String uri, String apkName, Context context) {
        this.uri = uri;
        this.apkName = apkName;
        this.context = context;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected File doInBackground(Void... params) {
        File apk = new File(Environment.getExternalStorageDirectory(), apkName);
        try {
            ImageDownloadTask.saveUrl(uri, apk);
            return apk;
        } catch (IOException e) {
            GameSetupHelper.logDebug("apk download failed " + e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        if (apk == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            GameSetupHelper.logDebug("apk install failed " + e.toString());
        }
    }
}
