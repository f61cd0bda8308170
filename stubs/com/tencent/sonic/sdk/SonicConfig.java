// Stand-in for Tencent VasSonic's SonicConfig: the engine's settings; none are used, the builder gives the defaults.
package com.tencent.sonic.sdk;

public class SonicConfig {

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
