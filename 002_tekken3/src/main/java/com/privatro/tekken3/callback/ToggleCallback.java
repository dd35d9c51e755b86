/*
 * Single-method listener told the new enabled state after a toggle.
 */
package com.privatro.tekken3.callback;

public interface ToggleCallback {
    void onToggled(boolean enabled);
}
