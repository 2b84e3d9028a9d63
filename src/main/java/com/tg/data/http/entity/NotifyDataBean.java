package com.tg.data.http.entity;

import java.util.List;

/**
 * A device's push settings: the push kinds (item) with their state, the tags pushed
 * (push_params), the minutes between pushes (interval) and the do-not-disturb window.
 */
public class NotifyDataBean implements java.io.Serializable {
    private List<NotifyItemBean> item;
    private List<String> push_params;
    private int interval;
    private UndisturbedBean undisturbed;

    public List<NotifyItemBean> getItem() {
        return item;
    }

    public void setItem(List<NotifyItemBean> item) {
        this.item = item;
    }

    public List<String> getPush_params() {
        return push_params;
    }

    public void setPush_params(List<String> push_params) {
        this.push_params = push_params;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public UndisturbedBean getUndisturbed() {
        return undisturbed;
    }

    public void setUndisturbed(UndisturbedBean undisturbed) {
        this.undisturbed = undisturbed;
    }
}
