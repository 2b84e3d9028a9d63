package com.tg.data.http.entity;

/**
 * The answer to an AI feedback: whether the feedback was taken.
 */
public class ShouldAiFeedbackBean {
    public boolean result;

    @Override
    public String toString() {
        return "ShouldAiFeedbackBean{result=" + result + "}";
    }
}
