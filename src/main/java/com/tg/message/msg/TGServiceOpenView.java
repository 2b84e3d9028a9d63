/*
 * Two text rows stacked vertically, cloud storage above AI sentry, each with a fixed label. Both
 * rows start visible until a support setter hides one. Callers reach the rows through the getters,
 * for example to attach clicks.
 */
package com.tg.message.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welveto.custom.R;

/** The services a device can open from a message: cloud storage and AI sentry, each shown when supported. */
public class TGServiceOpenView extends LinearLayout {
    private final TextView cloudView;
    private final TextView sentryView;

    public TGServiceOpenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        cloudView = new TextView(context);
        cloudView.setText(R.string.message_service_cloud_storage);
        sentryView = new TextView(context);
        sentryView.setText(R.string.message_service_ai_sentry);
        addView(cloudView);
        addView(sentryView);
    }

    public TextView getCloudView() {
        return cloudView;
    }

    public TextView getSentryView() {
        return sentryView;
    }

    public void setCloudServiceSupport(boolean support) {
        // GONE rather than INVISIBLE, so a hidden row takes no space and the row below moves up.
        cloudView.setVisibility(support ? VISIBLE : GONE);
    }

    public void setAiSentrySupport(boolean support) {
        sentryView.setVisibility(support ? VISIBLE : GONE);
    }
}
