package com.zallazo.sdk.platform;

/**
 * Called when the channel has no exit of its own: the game exits itself.
 */
public interface OnlyExitListener {
    /**
     * Runs in place of a channel exit, so the game's own exit code belongs here.
     */
    void onGameExit();
}
