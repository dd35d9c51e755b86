package com.privatro.tekken3.callback;

/**
 * BoundServiceDownloadDB calls these methods to report the state of a game-data download.
 */
public interface DownloadDBCallback {
    void onRetry(int downloadId);

    void onFailure(int downloadId, int errorCode, String errorMessage, int position);

    void onStart(int downloadId, long totalBytes, int position);

    void onProgress(int downloadId, long downloadedBytes, long totalBytes, int percent, int position);

    void onSuccess(int downloadId, String path, int state);

    void onCanceled(boolean isCanceled, int position);

}
