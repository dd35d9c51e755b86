package com.privatro.tekken3.callback;

/**
 * The emulator side calls these methods to report state changes.
 */
public interface EmulatorCallback {
    void onSlotChanged(int slot);

    void onFileReceived(int requestId, int result, String path, int value);

    void onTimerTick(int seconds, long frames, int timerId);

    void onRangeUpdated(int slot, long startFrames, long endFrames, int current, int total);

    void onNameChanged(int slot, String name, int length);

    void onFlagChanged(boolean active, int value);

}
