package com.tg.appcommon.event;

/**
 * EventBus event posted once an ad has been shown, with the place it was shown in.
 */
public class AdShowedMsg {
    private final AdType type;

    public AdShowedMsg(AdType type) {
        this.type = type;
    }

    public AdType getType() {
        return type;
    }
}
