// Stand-in for the HTTP download manager library (com.coolerfall.download), which no registry serves:
// receives one line for each state a download passes through.
package com.coolerfall.download;

public interface Logger {
    void log(String message);
}
