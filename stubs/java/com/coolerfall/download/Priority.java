// Stand-in for the HTTP download manager library (com.coolerfall.download), which no registry serves:
// the order in which queued downloads start.
package com.coolerfall.download;

public enum Priority {
    LOW, NORMAL, HIGH
}
