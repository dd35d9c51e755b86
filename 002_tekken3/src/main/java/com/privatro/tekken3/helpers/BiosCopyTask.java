/*
 * Runs the asset copy and extraction off the UI thread while a non-cancelable, indeterminate
 * progress dialog is shown. onPreExecute builds and shows the dialog on the UI thread,
 * doInBackground constructs an AssetExtractor with the stored mode, and onPostExecute dismisses
 * the dialog and notifies the optional CompletionCallback. The one-argument constructor leaves
 * both callback and mode null, and a null mode selects the full copy-and-extract route.
 */
package com.privatro.tekken3.helpers;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privatro.tekken3.R;
import com.privatro.tekken3.callback.CompletionCallback;

public class BiosCopyTask extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private MaterialDialog dialog;
    private String mode = null;

    private CompletionCallback callback;

    public BiosCopyTask(Activity activity) {
        this.activity = activity;
    }

    public BiosCopyTask(Activity activity, CompletionCallback callback, String mode) {
        this.activity = activity;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    protected void onPreExecute() {
        try {
            // The dialog is skipped when the activity is finishing, so no window is shown on an
            // activity that is going away. Any exception here is only printed, so the task still
            // goes on.
            if (!activity.isFinishing()) {
                showDialog();
                if (dialog != null) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return extractAssets();
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    protected String extractAssets() {

        // the extraction runs inside the AssetExtractor constructor
        new AssetExtractor(activity, activity, mode);
        // The String result is always null; it only carries control into onPostExecute.
        return null;
    }

    protected void handleResult(String result) {

        if (!activity.isFinishing() && dialog != null) {
            dialog.cancel();
        }

        if (callback != null) {
            // Reports true whatever happened, since AssetExtractor catches its own exceptions and
            // returns no status.
            callback.onCompleted(true);
        }

        super.onPostExecute(result);
    }

    private void showDialog() {
        GameSetupHelper helper = new GameSetupHelper();

        Typeface fontHead = Typeface.createFromAsset(activity.getAssets(), "font/IranSans.ttf");
        Typeface fontMain = Typeface.createFromAsset(activity.getAssets(), "font/IranSans.ttf");

        // The two builders differ only in that the legacy branch right-aligns title and content
        // with GravityEnum.END.
        if(helper.isLegacySdk()){
            dialog = new MaterialDialog.Builder(activity)
                    .titleColorRes(R.color.colorPrimary)
                    .content(R.string.move_data_message)
                    .titleGravity(GravityEnum.END)
                    .contentGravity(GravityEnum.END)
                    .typeface(fontMain, fontHead)
                    .progress(true, 0)
                    .widgetColorRes(R.color.colorPrimary)
                    .cancelable(false)
                    .progressIndeterminateStyle(false)
                    .build();
        }else{
            dialog = new MaterialDialog.Builder(activity)
                    .titleColorRes(R.color.colorPrimary)
                    .content(R.string.move_data_message)
                    .typeface(fontMain, fontHead)
                    .progress(true, 0)
                    .widgetColorRes(R.color.colorPrimary)
                    .cancelable(false)
                    .progressIndeterminateStyle(false)
                    .build();
        }

    }
}
