// Stand-in for the expandable layout library (com.github.aakira.expandablelayout), which no registry
// serves: told when an ExpandableLayout opens or closes.
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {
    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
