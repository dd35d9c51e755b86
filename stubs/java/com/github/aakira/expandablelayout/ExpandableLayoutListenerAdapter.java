// Stand-in for the expandable layout library (com.github.aakira.expandablelayout), which no registry
// serves: a listener whose methods do nothing until overridden.
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {
    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onClosed() {
    }
}
