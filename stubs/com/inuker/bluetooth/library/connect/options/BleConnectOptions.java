// Stand-in for BluetoothKit's BleConnectOptions (com.inuker.bluetooth:library, jcenter only; not served here).
package com.inuker.bluetooth.library.connect.options;

/** Retries and timeouts (ms) of a connect and of the service discovery after it. */
public class BleConnectOptions {

    /**
     * Nothing outside the class reads these four values except toString. The library's class
     * exposes getters for them, and BluetoothClient.connect here ignores the options.
     */
    private final int connectRetry;
    private final int connectTimeout;
    private final int serviceDiscoverRetry;
    private final int serviceDiscoverTimeout;

    private BleConnectOptions(Builder builder) {
        connectRetry = builder.connectRetry;
        connectTimeout = builder.connectTimeout;
        serviceDiscoverRetry = builder.serviceDiscoverRetry;
        serviceDiscoverTimeout = builder.serviceDiscoverTimeout;
    }

    @Override
    public String toString() {
        return "BleConnectOptions{connectRetry=" + connectRetry + ", connectTimeout=" + connectTimeout
                + ", serviceDiscoverRetry=" + serviceDiscoverRetry + ", serviceDiscoverTimeout=" + serviceDiscoverTimeout + '}';
    }

    public static class Builder {
        private int connectRetry = 0;
        private int connectTimeout = 30000;
        private int serviceDiscoverRetry = 0;
        private int serviceDiscoverTimeout = 30000;

        public Builder setConnectRetry(int retry) {
            connectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            serviceDiscoverRetry = retry;
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeout) {
            serviceDiscoverTimeout = timeout;
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
