package com.tg.data.http.entity;

import java.util.List;

/**
 * The birds a feeder saw in the last days, with how often each was recognised.
 */
public class BirdDataBean {
    public List<SimilarityBean> result;
}
