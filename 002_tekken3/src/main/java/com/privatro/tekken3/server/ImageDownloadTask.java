package com.privatro.tekken3.server;

import android.os.AsyncTask;
import android.os.Environment;

import com.privatro.tekken3.callback.ToggleCallback;
import com.privatro.tekken3.helpers.GameSetupHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app icon and the banner of a full-screen push into the folder PushFullScreen
 * reads, as imageFiles[0] and imageFiles[1]. Starts itself; the callback gets true on the main
 * thread only when both files were saved.
 */
public class ImageDownloadTask extends AsyncTask<Void, Void, Boolean> {

    public static String[] imageFiles = {"icon.png", "banner.png"};

    private String bannerUrl;
    private String iconUrl;
    private ToggleCallback callback;

    public ImageDownloadTask(String bannerUrl, String iconUrl, ToggleCallback callback) {
        this.bannerUrl = bannerUrl;
        this.iconUrl = iconUrl;
        this.callback = callback;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File folder = new File(folderPath());
        folder.mkdirs();
        try {
            saveUrl(iconUrl, new File(folder, imageFiles[0]));
            saveUrl(bannerUrl, new File(folder, imageFiles[1]));
            return true;
        } catch (IOException e) {
            GameSetupHelper.logDebug("image download failed " + e.toString());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        callback.onToggled(saved);
    }

    /** The folder the images are saved in and PushFullScreen reads them from. */
    public static String folderPath() {
        return Environment.getDataDirectory().getAbsolutePath() + "/data/com.privatro.tekken3/download/";
    }

    /**
     * Writes the body of a GET of url into file. An HTTP error answer throws.
     */
    static void saveUrl(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream();
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            connection.disconnect();
        }
    }
}
