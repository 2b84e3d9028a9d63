package com.tg.app.view;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The two-lens vertical player with the lenses swapped (the user's swap-screen choice): the second
 * lens starts in the large window.
 */
public class CameraPlayerPiPSwapVerticalView extends CameraPlayerPiPVerticalView {

    public CameraPlayerPiPSwapVerticalView(@NonNull Context context) {
        super(context);
        switchPlayer(1);
    }
}
