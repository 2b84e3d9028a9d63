/*
 * Shows how far playback has got through a timestamp window as a horizontal bar from 0 to 1000,
 * with a hidden text line under it that showCloudStorage fills and shows. Call setRange before
 * setProgress: after init, or until end is greater than start, setProgress does nothing. The sound
 * flag is only stored here.
 */
package com.tg.message.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The progress of a message clip played in windows (setRange, then setProgress by timestamp) and
 * the line that offers cloud storage when the clip is cut short.
 */
public class MessagePlayerProgressView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView mSettingItemTextView;
    private long startTs;
    private long endTs;
    private boolean sound;

    public MessagePlayerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 1000 gives per-mille steps, so a timestamp halfway through the window shows
        // as 500.
        progressBar.setMax(1000);
        mSettingItemTextView = new TextView(context);
        mSettingItemTextView.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mSettingItemTextView);
    }

    public TextView getmSettingItemTextView() {
        return mSettingItemTextView;
    }

    public void showCloudStorage(boolean show, String text) {
        mSettingItemTextView.setText(text);
        mSettingItemTextView.setVisibility(show ? VISIBLE : GONE);
    }

    public void init() {
        startTs = 0;
        endTs = 0;
        progressBar.setProgress(0);
    }

    public void setRange(long start, long end) {
        startTs = start;
        endTs = end;
        progressBar.setProgress(0);
    }

    public long getStartTs() {
        return startTs;
    }

    public void setProgress(long pts) {
        // An empty or reversed window, such as the 0 to 0 left by init, would divide by zero or
        // run backwards, so the bar keeps its value.
        if (endTs <= startTs) {
            return;
        }
        // Example: start 1000, end 3000 and pts 2500 give (1500 * 1000) / 2000 = 750. A pts before
        // start goes negative and is clamped to 0, and a pts past end is clamped to 1000.
        long p = (pts - startTs) * 1000 / (endTs - startTs);
        progressBar.setProgress((int) Math.max(0, Math.min(1000, p)));
    }

    public void setPlayerSound(boolean on) {
        sound = on;
    }
}
