// Stand-in for the HTTP download manager library (com.coolerfall.download), which no registry serves:
// the HTTP side of one download.
package com.coolerfall.download;

import java.io.IOException;
import java.io.InputStream;

public interface Downloader {
    /** Sends a GET for url and returns the HTTP status code; the body stays open only on success. */
    int start(String url) throws IOException;

    /** Length of the body, -1 when unknown. */
    long contentLength();

    InputStream byteStream() throws IOException;

    /** Aborts the request; safe to call from another thread. */
    void close();

    /** A new downloader of the same kind, for another download. */
    Downloader copy();
}
