package com.tg.data.http.entity;

import java.util.List;

/**
 * The answer to changing a device's push settings: the tags now pushed.
 */
public class ChangeNotifyBean {
    private List<String> push_params;

    public List<String> getPush_params() {
        return push_params;
    }

    public void setPush_params(List<String> push_params) {
        this.push_params = push_params;
    }
}
