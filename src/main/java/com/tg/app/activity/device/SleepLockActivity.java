/*
 * Full-screen activity that closes on any tap and hands back result code RESULTOK to the activity
 * that started it. A back press, a click on the decor view and a touch-up all go through
 * onBackPressed, so the result is always set before finish.
 */
package com.tg.app.activity.device;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tg.app.R;

public class SleepLockActivity extends Activity {

    public static final int RESULTOK = 100;

    @Override
    public void onBackPressed() {
        setResult(RESULTOK);
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sleep_lock);
        // The layout is set after setContentView so the window fills the whole screen rather than
        // wrapping its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onBackPressed();
            // Only ACTION_UP closes the screen, so a single tap closes it once rather than on both
            // down and up.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
