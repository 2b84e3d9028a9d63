package com.tg.app.activity.device.ui.cameraview;

import java.util.List;
import java.util.stream.Stream;

/** A list as a stream; an absent list is an empty stream. */
public final class ListStreamHelper {
    private ListStreamHelper() {
    }

    public static <T> Stream<T> toStream(List<T> list) {
        return list == null ? Stream.empty() : list.stream();
    }
}
