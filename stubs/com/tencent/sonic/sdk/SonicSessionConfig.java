// Stand-in for Tencent VasSonic's SonicSessionConfig: a session's settings; it keeps the local-server flag it is given.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {
    boolean supportLocalServer;

    public static class Builder {
        private final SonicSessionConfig config = new SonicSessionConfig();

        public Builder setSupportLocalServer(boolean support) {
            config.supportLocalServer = support;
            return this;
        }

        public SonicSessionConfig build() {
            return config;
        }
    }
}
