// Stand-in for the HTTP download manager library (com.coolerfall.download), which no registry serves:
// runs downloads on a thread pool, writes them to their files and reports on the main thread.
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public final class DownloadManager {
    private final Downloader downloader;
    private final Logger logger;
    private final ThreadPoolExecutor executor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicInteger lastId = new AtomicInteger();
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();

    private DownloadManager(Builder b) {
        downloader = b.downloader;
        logger = b.logger;
        executor = new ThreadPoolExecutor(b.threadPoolSize, b.threadPoolSize, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>());
    }

    public int add(DownloadRequest request) {
        if (request.url == null || request.destinationFilePath == null || executor.isShutdown())
            return -1;
        Task task = new Task(lastId.incrementAndGet(), request, downloader.copy());
        tasks.put(task.id, task);
        logger.log("download " + task.id + " queued: " + request.url);
        executor.execute(task);
        return task.id;
    }

    public boolean isDownloading(int downloadId) {
        return tasks.containsKey(downloadId);
    }

    public void cancel(int downloadId) {
        Task task = tasks.remove(downloadId);
        if (task != null) {
            task.canceled = true;
            executor.remove(task);
            task.downloader.close();
            logger.log("download " + downloadId + " canceled");
        }
    }

    public void release() {
        for (Integer id : tasks.keySet())
            cancel(id);
        executor.shutdownNow();
    }

    private class Task implements Runnable, Comparable<Task> {
        final int id;
        final DownloadRequest request;
        final Downloader downloader;
        volatile boolean canceled;

        Task(int id, DownloadRequest request, Downloader downloader) {
            this.id = id;
            this.request = request;
            this.downloader = downloader;
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.priority.compareTo(request.priority);
            return byPriority != 0 ? byPriority : Integer.compare(id, other.id);
        }

        /** Posts a callback to the main thread; dropped if the download is canceled by then. */
        private void deliver(Runnable callback) {
            handler.post(() -> {
                if (!canceled)
                    callback.run();
            });
        }

        @Override
        public void run() {
            DownloadCallback callback = request.downloadCallback;
            File destination = new File(request.destinationFilePath);
            File temp = new File(request.destinationFilePath + ".tmp");
            int statusCode = 0;
            String message = null;
            for (int attempt = 0; attempt <= request.retryTime && !canceled; attempt++) {
                if (attempt > 0) {
                    logger.log("download " + id + " retry " + attempt);
                    deliver(() -> callback.onRetry(id));
                    try {
                        Thread.sleep(request.retryIntervalMillis);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                try {
                    statusCode = 0;
                    statusCode = downloader.start(request.url);
                    if (statusCode < 200 || statusCode >= 300) {
                        message = "HTTP " + statusCode;
                        continue;
                    }
                    long total = downloader.contentLength();
                    logger.log("download " + id + " started, " + total + " bytes");
                    deliver(() -> callback.onStart(id, total));
                    destination.getAbsoluteFile().getParentFile().mkdirs();
                    long written = 0;
                    long lastProgress = 0;
                    try (InputStream in = downloader.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while (!canceled && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            written += n;
                            long now = System.currentTimeMillis();
                            if (now - lastProgress >= request.progressIntervalMillis) {
                                lastProgress = now;
                                long bytes = written;
                                deliver(() -> callback.onProgress(id, bytes, total));
                            }
                        }
                    }
                    if (canceled)
                        break;
                    if (!temp.renameTo(destination))
                        throw new IOException("cannot move " + temp + " to " + destination);
                    logger.log("download " + id + " succeeded: " + destination);
                    // still downloading until the main thread hears of its end
                    deliver(() -> {
                        tasks.remove(id);
                        callback.onSuccess(id, request.destinationFilePath);
                    });
                    return;
                } catch (IOException e) {
                    message = e.toString();
                }
            }
            temp.delete();
            if (canceled)
                return;
            logger.log("download " + id + " failed: " + statusCode + " " + message);
            int code = statusCode;
            String errMsg = message;
            deliver(() -> {
                tasks.remove(id);
                callback.onFailure(id, code, errMsg);
            });
        }
    }

    public static class Builder {
        private Downloader downloader;
        private int threadPoolSize = 3;
        private Logger logger = message -> {
        };

        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public DownloadManager build() {
            if (downloader == null)
                downloader = OkHttpDownloader.create(new OkHttpClient());
            return new DownloadManager(this);
        }
    }
}
