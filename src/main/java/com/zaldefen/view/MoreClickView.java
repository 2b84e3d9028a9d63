package com.zaldefen.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A hidden button that counts quick taps: each tap reports its count, and validate is true on the
 * CLICK_COUNT-th tap when all came within WINDOW_MS of each other. A slower tap starts again at 1.
 */
public class MoreClickView extends AppCompatImageView {

    public static final int CLICK_COUNT = 5;
    public static final long WINDOW_MS = 500;

    public interface OnMoreClickListener {
        void onMoreClick(int index, boolean validate);
    }

    private OnMoreClickListener listener;
    private int count;
    private long lastClickAt;

    public MoreClickView(Context context) {
        this(context, null);
    }

    public MoreClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> onTap(SystemClock.uptimeMillis()));
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.listener = listener;
    }

    /** Counts a tap at time now (ms) and reports it. */
    public void onTap(long now) {
        count = now - lastClickAt <= WINDOW_MS ? count + 1 : 1;
        lastClickAt = now;
        boolean validate = count >= CLICK_COUNT;
        int index = count;
        if (validate) {
            count = 0;
        }
        if (listener != null) {
            listener.onMoreClick(index, validate);
        }
    }
}
