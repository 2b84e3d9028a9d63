/*
 * Asks the player to rebuild its decoder (playerType: which player), e.g. after a decode failure.
 */
package com.tg.data.media;

public interface OnMediaPlayerResetListener {
    void onMediaPlayerReset(int playerType);
}
