// Stand-in for the HTTP download manager library (com.coolerfall.download), which no registry serves:
// what to download, where to, and how to retry and report.
package com.coolerfall.download;

import java.util.concurrent.TimeUnit;

public final class DownloadRequest {
    final String url;
    final String destinationFilePath;
    final int retryTime;
    final long retryIntervalMillis;
    final long progressIntervalMillis;
    final Priority priority;
    final int allowedNetworkTypes;
    final DownloadCallback downloadCallback;

    private DownloadRequest(Builder b) {
        url = b.url;
        destinationFilePath = b.destinationFilePath;
        retryTime = b.retryTime;
        retryIntervalMillis = b.retryIntervalMillis;
        progressIntervalMillis = b.progressIntervalMillis;
        priority = b.priority;
        allowedNetworkTypes = b.allowedNetworkTypes;
        downloadCallback = b.downloadCallback;
    }

    public static class Builder {
        private String url;
        private String destinationFilePath;
        private int retryTime;
        private long retryIntervalMillis;
        private long progressIntervalMillis;
        private Priority priority = Priority.NORMAL;
        private int allowedNetworkTypes;
        private DownloadCallback downloadCallback = new DownloadCallback() {
        };

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder retryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            retryIntervalMillis = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            progressIntervalMillis = unit.toMillis(interval);
            return this;
        }

        public Builder destinationFilePath(String path) {
            destinationFilePath = path;
            return this;
        }

        public Builder priority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder allowedNetworkTypes(int types) {
            allowedNetworkTypes = types;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            downloadCallback = callback;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
