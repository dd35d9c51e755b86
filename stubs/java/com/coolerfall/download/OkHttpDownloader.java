// Stand-in for the HTTP download manager library (com.coolerfall.download), which no registry serves:
// a Downloader that fetches through a given OkHttpClient.
package com.coolerfall.download;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpDownloader implements Downloader {
    private final OkHttpClient client;
    private volatile Call call;
    private volatile Response response;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }

    @Override
    public int start(String url) throws IOException {
        call = client.newCall(new Request.Builder().url(url).build());
        response = call.execute();
        if (!response.isSuccessful())
            response.close();
        return response.code();
    }

    @Override
    public long contentLength() {
        return response.body().contentLength();
    }

    @Override
    public InputStream byteStream() {
        return response.body().byteStream();
    }

    @Override
    public void close() {
        if (call != null)
            call.cancel();
    }

    @Override
    public Downloader copy() {
        return new OkHttpDownloader(client);
    }
}
