// Stands in for the Tencent COS SDK (cos-android) class of the same name: the service settings.
// The COS replacement in stubs/ takes the region and the host but sends every request to the
// app's stand-in server (see CosXmlService).
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final int connectionTimeout;
    private final int socketTimeout;

    private CosXmlServiceConfig(Builder builder) {
        connectionTimeout = builder.connectionTimeout;
        socketTimeout = builder.socketTimeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public static class Builder {
        private int connectionTimeout = 15000;
        private int socketTimeout = 30000;

        public Builder setRegion(String region) {
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        /** The replacement talks to the stand-in server over plain HTTP whatever is asked. */
        public Builder isHttps(boolean https) {
            return this;
        }

        public Builder setConnectionTimeout(int millis) {
            connectionTimeout = millis;
            return this;
        }

        public Builder setSocketTimeout(int millis) {
            socketTimeout = millis;
            return this;
        }

        public Builder setHostFormat(String hostFormat) {
            return this;
        }

        public Builder setAccelerate(boolean accelerate) {
            return this;
        }

        public Builder enableQuic(boolean quic) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
