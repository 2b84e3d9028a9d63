/*
 * Checks that a RecordAudioView with long-click recording talks only while a finger holds it, even
 * when the microphone is granted after the finger has lifted. The helpers touch one point and
 * advance Robolectric's main looper by hand, so posted work runs only when they idle it.
 */
package com.zaldefen.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The hold-to-talk button: talk runs only while the finger holds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordAudioViewTest {

    /**
     * Goes 100 ms past the long-press timeout so that a long press posted for this touch has run
     * before the caller checks.
     */
    private static void hold(RecordAudioView view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
    }

    /**
     * idle runs the messages already due, so anything the lift posts has run before the caller
     * checks.
     */
    private static void release(RecordAudioView view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void microphoneGrantedAfterTheFingerLiftedStartsNoTalk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordAudioView view = new RecordAudioView(activity);
        activity.setContentView(view);
        // Start adds one and stop subtracts one, so 1 means talking and 0 means idle or never
        // started.
        int[] talks = {0};
        view.setLongClickRecord(true);
        view.setRecordAudioListener(new RecordAudioView.IRecordAudioListener() {
            @Override public void onRecordStart() { talks[0]++; }
            @Override public void onRecordStop() { talks[0]--; }
            @Override public void showAudioPermissionDialog(boolean show) { }
        });

        // first hold without the microphone: the system asks; the finger lifts, then the user grants
        hold(view);
        release(view);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The first fragment of the activity is taken as the one the view added to ask for the
        // microphone; the test hands it the result itself, with 0 being PERMISSION_GRANTED.
        android.app.Fragment asking = activity.getFragmentManager().getFragments().get(0);
        asking.onRequestPermissionsResult(0x5a5, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assertEquals("no talk after the finger lifted", 0, talks[0]);

        // the next hold talks until the finger lifts
        hold(view);
        assertEquals(1, talks[0]);
        release(view);
        assertEquals(0, talks[0]);
    }
}
