package com.tg.data.http.entity;

/**
 * The customer service work order of a device: its id, its page, how many answers are unread and
 * whether the entrance is shown.
 */
public class WorkOrderBean {
    public int id;
    public String url;
    public int count;
    public boolean enabled;
}
