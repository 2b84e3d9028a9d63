package com.tg.app.listener;

import android.view.View;

/** A click on one of the player's overlay buttons. */
public interface OnMulBtnListener {
    void onClick(View v);
}
