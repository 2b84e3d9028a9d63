// Stand-in for BluetoothKit's SearchRequest (com.inuker.bluetooth:library, jcenter only; not served here).
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

/** A series of scan steps, each BLE or classic, each for a duration in ms, run in order. */
public class SearchRequest {

    private final List<Integer> durations;

    private SearchRequest(List<Integer> durations) {
        this.durations = durations;
    }

    /** How long all the steps take together. */
    public long getTotalDuration() {
        long total = 0;
        for (int duration : durations) {
            total += duration;
        }
        return total;
    }

    public static class Builder {
        private final List<Integer> durations = new ArrayList<>();

        public Builder searchBluetoothLeDevice(int duration) {
            durations.add(duration);
            return this;
        }

        public Builder searchBluetoothClassicDevice(int duration) {
            durations.add(duration);
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(new ArrayList<>(durations));
        }
    }
}
