package com.tg.data.http.entity;

/**
 * The content of an answer that carries no data.
 */
public class EmptyBean {
    @Override
    public String toString() {
        return "EmptyBean{}";
    }
}
