package com.tg.app.listener;

/**
 * The picked point of the fore-sight (the spot the lens should aim at) moved, as fractions of the
 * picture's width and height; player is the picture's index.
 */
public interface OnPlayerForeSightListener {
    void onForeSightChanged(int player, float xScale, float yScale);
}
