/*
 * Runs game-file downloads inside a bound service. A client binds through LocalBinder, registers a
 * DownloadDBCallback and calls startDownload with a list position. startDownload first asks a
 * server for the file link, then queues the file with a single-thread DownloadManager.
 * DownloadProgressListener passes start, progress, retry, success and failure to the callback and
 * to a progress notification. After a download succeeds, BiosCopyTask runs, and its completion is
 * reported as a second success stage. downloadIds ties positions to queued download ids, and once
 * the client has unbound, the service stops itself when that map empties.
 */
package com.privatro.tekken3.downloadGame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.SparseIntArray;

import com.privatro.tekken3.R;
import com.privatro.tekken3.callback.CompletionCallback;
import com.privatro.tekken3.callback.DownloadDBCallback;
import com.privatro.tekken3.callback.MessageCallback;
import com.privatro.tekken3.helpers.BiosCopyTask;
import com.privatro.tekken3.helpers.GameSetupHelper;
import com.privatro.tekken3.server.VolleyRequestSender;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Logger;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import me.cheshmak.android.sdk.core.Cheshmak;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import static com.privatro.tekken3.helpers.Config.rootDir;
import static com.privatro.tekken3.helpers.GameSetupHelper.hasEnoughSpace;
import static com.privatro.tekken3.helpers.GameSetupHelper.logDebug;

public class BoundServiceDownloadDB extends Service {

    private static String TAG = "BoundService";
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Handed to every binding client; it only returns this service instance, so callers work with
     * it directly in the same process.
     */
    private IBinder binder = new BoundServiceDownloadDB.LocalBinder();
    private Context context;
    /**
     * Set by each startDownload call and passed to BiosCopyTask when a download succeeds, so the
     * most recent caller's activity is used for every later extraction.
     */
    private Activity activity;
    private Bitmap largeIcon;
    private DownloadManager downloadManager;
    private NotificationManager notificationManager;
    /**
     * One builder shared by all downloads and rebuilt in showDownloadNotification; updates are
     * posted under each download's id, so every download keeps its own notification slot.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Null until setCallback; every event checks it, so with no client attached downloads still
     * run and only the notifications change.
     */
    public DownloadDBCallback callback;
    /**
     * Maps list position to the id returned by DownloadManager.add; an entry exists only after a
     * download was queued.
     */
    private SparseIntArray downloadIds = new SparseIntArray();
    /**
     * Marks positions whose link request is still waiting for the server; the key is stored as its
     * own value, and a missing mark when the reply arrives means the request was cancelled.
     */
    private SparseIntArray downloadPositions = new SparseIntArray();
    /**
     * Set in onUnbind and cleared on bind or rebind; while true, the last download to finish or
     * fail calls stopSelf.
     */
    private boolean unbound = false;

    /**
     * Per-download listener that remembers the list position it was created for, so events can be
     * reported to the client by position.
     */
    public class DownloadProgressListener extends DownloadCallback {

        private int position;

        DownloadProgressListener(int p) {
            position = p;
        }

        @Override
        public void onStart(int downloadId, long totalBytes) {
            // Shows a notification only if the position still has a queued id and the manager
            // reports it running, so a download cancelled in startDownload after being queued is
            // ignored here.
            if (downloadIds.get(position, -1) != -1 && downloadManager.isDownloading(downloadId)) {
                showDownloadNotification(downloadId);
                if (callback != null)
                    callback.onStart(downloadId, totalBytes, position);
            }
            logDebug("serice start download: " + downloadId);
            logDebug("totalBytes: " + totalBytes);
        }

        @Override
        public void onRetry(int downloadId) {
            logDebug("serivce retry downloadId: " + downloadId);
            if (callback != null)
                callback.onRetry(downloadId);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onProgress(final int downloadId, long downloadedBytes, long totalBytes) {

            // Percent as an int, e.g. 512 of 2048 bytes gives 25; a reading of exactly 100 is
            // reported as 0.
            int p = (int) ((100f * downloadedBytes) / totalBytes);
            if (p == 100)
                p = 0;
            logDebug("service progress: " + p);
            // Null until the first onStart, so progress that arrives before any notification
            // exists is only forwarded to the callback.
            if (notificationBuilder != null) {
                notificationBuilder.setProgress(100, p, false).setContentTitle("تیکن 3").setContentText("در حال دریافت....  % " + p);
                notificationManager.notify(downloadId, notificationBuilder.build());
            }
            if (callback != null)
                callback.onProgress(downloadId, downloadedBytes, totalBytes, p, position);
        }


        @Override
        public void onSuccess(final int downloadId, final String path) {
            // Stage 1 tells the client the file is on disk; stage 2 is sent only after
            // BiosCopyTask finishes.
            if (callback != null)
                callback.onSuccess(downloadId, path, 1);
            if (notificationBuilder != null) {
                notificationBuilder.setContentText(" در حال استخراج فایل ");
                notificationBuilder.setProgress(0, 0, true).setContentTitle("تیکن 3").setAutoCancel(true);
                notificationManager.notify(downloadId, notificationBuilder.build());
            }
            // Post-processing runs on the shared thread pool with the "7z" argument; the id leaves
            // downloadIds only when it completes, so the service is not stopped while the task
            // runs.
            new BiosCopyTask(activity, new CompletionCallback() {
                @Override
                public void onCompleted(boolean isFinished) {
                    if (notificationBuilder != null) {
                        notificationBuilder.setContentText(" با موفقیت دریافت شد ");
                        notificationBuilder.setProgress(0, 0, false).setContentTitle("تیکن 3").setAutoCancel(true);
                        notificationManager.notify(downloadId, notificationBuilder.build());
                    }
                    if (callback != null)
                        callback.onSuccess(downloadId, path, 2);
                    try {
                        // Looks the entry up by id because the map is keyed by position; any
                        // exception from the removal is logged, and the stop check still runs.
                        downloadIds.removeAt(downloadIds.indexOfValue(downloadId));
                    } catch (Exception e) {
                        logDebug("Exception success  " + e.toString());
                    }
                    logDebug("downloadIds.size()3 = " + downloadIds.size());
                    if (unbound && downloadIds.size() == 0) {
                        logDebug("success  stopSelf() ");
                        stopSelf();
                    }
                }
            }, "7z").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onFailure(int downloadId, int errorCode, String errorMessage) {
            // Failure is reported with the position, unlike success, and the notification becomes
            // a final message that clears on tap.
            if (callback != null)
                callback.onFailure(downloadId, errorCode, errorMessage, position);
            if (notificationBuilder != null) {
                notificationBuilder.setContentText(" با شکست روبرو شد ");
                notificationBuilder.setProgress(0, 0, false).setContentTitle("تیکن 3").setAutoCancel(true);
                notificationManager.notify(downloadId, notificationBuilder.build());
            }
            logDebug("servic fail: " + downloadId + " " + errorCode + " " + errorMessage);
            // Same removal by id as on success; afterwards, an unbound service with no downloads
            // left stops itself.
            try {
                downloadIds.removeAt(downloadIds.indexOfValue(downloadId));
                logDebug("onFailure downloadIds.size()4 = " + downloadIds.size());
            } catch (Exception e1) {
                logDebug("Exception donwload  fail: " + e1.toString());
            }
            if (unbound && downloadIds.size() == 0) {
                logDebug("onFailure  stopSelf() ");
                stopSelf();
            }
        }

    }

    /**
     * Tells the client, with true, that the action at this position was cancelled or failed;
     * startDownload passes false only when storage is short.
     */
    private void notifyCanceled(int position) {
        if (callback != null) {
            callback.onCanceled(true, position);
            logDebug("callBackDownloadDB.iscCanceled(true, position)");
        }
    }

    /**
     * SparseIntArray.delete ignores absent keys, so calling this for a position that was never
     * marked has no effect.
     */
    private void removeDownloadPosition(int position) {
        try {
            downloadPositions.delete(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works as a toggle per position: a running download is cancelled, a second call while the
     * link request is pending cancels that request, and otherwise a link is requested and the file
     * queued. For example, two calls for position 4 before the server replies mark and then unmark
     * 4, so the reply finds no mark and only reports cancellation.
     */
    public void startDownload(final int position, final Activity activity, final String game_name, final String game_path) {
        // rootDir is created first so the destination folder exists before any download starts.
        final File basePath = new File(rootDir);
        if (!basePath.exists()) {
            basePath.mkdirs();
        }
        this.activity = activity;
        int id = downloadIds.get(position, -1);
        logDebug("id = " + id);
        logDebug("filePath = " + game_path);
        // A running download at this position is cancelled instead of started again
        if (downloadManager.isDownloading(id)) {
            notifyCanceled(position);
            downloadManager.cancel(id);
            removeDownloadPosition(position);
            try {
                // Clearing the position makes the listener's onStart check fail for this download.
                downloadIds.delete(position);
            } catch (Exception e) {
                logDebug("Exception downloadManager.isDownloading(id) = " + e.toString());
            }
            logDebug("downloadManager.isDownloading(id)");
            // The notification is removed only if one was ever built, since notificationManager is
            // first set in showDownloadNotification.
            if (notificationBuilder != null) {
                notificationManager.cancel(id);
                logDebug("notification_builder!=null");
            }
        } else {
            // With too little space nothing is requested, and the client gets onCanceled(false).
            if (hasEnoughSpace()) {
                try {
                    if (downloadPositions.get(position, -1) == -1) {
                        downloadPositions.put(position, position);
                        logDebug("downloadPositions1 ");
                    } else {
                        removeDownloadPosition(position);
                        notifyCanceled(position);
                        logDebug("downloadPositions2 ");
                    }
                } catch (Exception e) {
                    logDebug("Exception downloadPositions " + e.toString());
                }
                logDebug("downloadIds.size()1 = " + downloadIds.size());
                // The server is asked by game name; its reply is either the marker "ops" or JSON
                // holding link.gameLink.
                HashMap<String, String> params = new HashMap<>();
                params.put("wichGameName", game_name);
                new VolleyRequestSender(context).sendData("https://downloads.example/dowmload_game/post_main.php", params, null, null, new MessageCallback() {
                            @Override
                            public void onMessage(String msg) {
                                logDebug("succesResponseListener");
                                // Still marked means no second startDownload call cancelled this
                                // request in the meantime.
                                if (downloadPositions.get(position, -1) != -1) {
                                    if (!msg.equals("ops")) {
                                        removeDownloadPosition(position);
                                        String fileURL = msg;
                                        try {
                                            logDebug("fileURL json = " + msg);
                                            // If the reply is not the expected JSON, fileURL keeps
                                            // the raw reply, and the check below decides whether
                                            // it is usable.
                                            JSONObject jsonOBJ = new JSONObject(msg);
                                            fileURL = jsonOBJ.getJSONObject("link").getString("gameLink");
                                            logDebug("fileURL = " + fileURL);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Rejects the server's failure marker and anything without
                                        // "http", e.g. a plain error word, by cancelling and
                                        // showing a retry-later message.
                                        if (fileURL.equals("faild_connect") || !fileURL.contains("http")) {
                                            removeDownloadPosition(position);
                                            notifyCanceled(position);
                                            new GameSetupHelper(context).showMessage("خطا، چند دقیقه دیگر مجددا تلاش فرمایید");
                                            Cheshmak.trackEvent("not server response to download dbs");
                                        } else {
                                            // One retry after 3 seconds, progress every 100 ms,
                                            // and the file is saved straight to game_path.
                                            DownloadRequest.Builder fetch_request =
                                                    new DownloadRequest.Builder()
                                                            .url(fileURL).retryTime(1)
                                                            .retryInterval(3L, TimeUnit.SECONDS)
                                                            .progressInterval(100L, TimeUnit.MILLISECONDS)
                                                            .destinationFilePath(game_path)
                                                            .priority(Priority.HIGH)
                                                            .allowedNetworkTypes(3);
                                            fetch_request.downloadCallback(new DownloadProgressListener(position));
                                            // A result of -1 means the manager did not queue the
                                            // request, so the client is told it was cancelled;
                                            // otherwise the id is stored for this position.
                                            int downloadId = downloadManager.add(fetch_request.build());
                                            logDebug("downloadId = " + downloadId);
                                            if (downloadId == -1)
                                                notifyCanceled(position);
                                            else {
                                                downloadIds.put(position, downloadId);
                                            }
                                        }
                                    } else {
                                        removeDownloadPosition(position);
                                        notifyCanceled(position);
                                        // Logs an analytics event and shows the same retry-later
                                        // message as an unusable link.
                                        Cheshmak.trackEvent("not server response to download dbs2");
                                        new GameSetupHelper(context).showMessage("خطا، چند دقیقه دیگر مجددا تلاش فرمایید");
                                    }
                                } else {
                                    // The reply arrived after the request was cancelled; the
                                    // client is told again, and nothing is downloaded.
                                    removeDownloadPosition(position);
                                    notifyCanceled(position);
                                }
                            }
                        }, null
                );
            } else if (callback != null) {
                callback.onCanceled(false, position);
            }
        }
    }

    /**
     * One worker thread means queued downloads run one at a time; each connect, read and write
     * waits up to 15 seconds, and OkHttp retries failed connections.
     */
    private void initDownloadManager() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        downloadManager = new DownloadManager.Builder()
                .context(context)
                .downloader(OkHttpDownloader.create(okHttpClient))
                .threadPoolSize(1)
                .logger(new Logger() {
                    @Override
                    public void log(String s) {
                        Log.d("TAG", "message =" + s);
                    }
                })
                .build();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "in onCreate");
        // context must be set before initDownloadManager, which passes it to the builder; the icon
        // is decoded once and reused in every notification.
        context = this;
        initDownloadManager();
        largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon);
    }

    /**
     * Builds a fresh notification for this download id; using the id as the PendingIntent request
     * code gives each download its own broadcast intent, which ReceiverClickedNotification
     * handles.
     */
    private void showDownloadNotification(int id) {
        Intent ii = new Intent(context, ReceiverClickedNotification.class);
        ii.setAction("cliked_notifi");
        ii.putExtra("key", "value");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, ii, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle("تیکن 3").setContentText("در حال دریافت... ")
                .setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_MAX)
                .setTicker(" درحال دریافت : تیکن 3").setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.ic_small_download);
        notificationBuilder.setProgress(100, 0, false);
        notificationManager.notify(id, notificationBuilder.build());
    }

    /**
     * Replaces any earlier client callback; passing null stops event delivery while downloads
     * continue.
     */
    public void setCallback(DownloadDBCallback callback) {
        this.callback = callback;
    }

    public class LocalBinder extends Binder {
        public BoundServiceDownloadDB getService() {
            // Return this instance so clients can call public methods
            return BoundServiceDownloadDB.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "in onBind");
        // A new binding clears the unbound flag, so downloads that end later no longer stop the
        // service.
        unbound = false;
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.v(TAG, "in onRebind");
        unbound = false;
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(TAG, "in onUnbind");
        // Stops at once if nothing is queued; otherwise the listener stops the service when the
        // last download ends. Returning true makes the system call onRebind for later clients.
        unbound = true;
        try {
            if (downloadIds.size() == 0) {
                stopSelf();
            }
        } catch (Exception e) {
            Log.v(TAG, "Exception in onUnbind = " + e.toString());
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate never built the manager.
        if (downloadManager != null)
            downloadManager.release();
        Log.v(TAG, "in onDestroy bound");
    }

}
