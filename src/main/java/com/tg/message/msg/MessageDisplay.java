package com.tg.message.msg;

/** How one event type shows: its icon, its label in the filter list and in a message, and whether it is an AI event. */
public class MessageDisplay {
    public final String type;
    public final int iconResId;
    public final int filterLabelResId;
    public final int msgLabelResId;
    public final boolean isAi;

    public MessageDisplay(String type, int iconResId, int filterLabelResId, int msgLabelResId, boolean isAi) {
        this.type = type;
        this.iconResId = iconResId;
        this.filterLabelResId = filterLabelResId;
        this.msgLabelResId = msgLabelResId;
        this.isAi = isAi;
    }
}
