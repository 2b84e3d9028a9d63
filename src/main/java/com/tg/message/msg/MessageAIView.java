/*
 * Builds three stacked text views in code and fills them from the event message of a
 * MessageDataHolder. setMessagePlayManager must come before refresh, which reads the holder's
 * current message each time it is called.
 */
package com.tg.message.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.data.http.entity.MessageDataBean;

/** The AI summary of a message (display type 400): its title, text and time. */
public class MessageAIView extends LinearLayout {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView timeView;
    private MessageDataHolder holder;

    public MessageAIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        messageView = new TextView(context);
        timeView = new TextView(context);
        addView(titleView);
        addView(messageView);
        addView(timeView);
    }

    public void setMessagePlayManager(MessageDataHolder holder) {
        this.holder = holder;
    }

    public void refresh() {
        MessageDataBean.ItemsBean item = holder == null ? null : holder.getEventMessage();
        // With no holder or no message, the texts keep what they last showed.
        if (item == null) {
            return;
        }
        // A message without a summary title shows its tag name instead.
        titleView.setText(item.getSummaryTitle() != null ? item.getSummaryTitle() : item.getTag_name());
        messageView.setText(item.getMessage());
        timeView.setText(item.getStart_time());
    }
}
