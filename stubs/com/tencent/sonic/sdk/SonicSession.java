// Stand-in for Tencent VasSonic's SonicSession: one page load; once its bound client is ready it asks the
// client to load the page's URL.
package com.tencent.sonic.sdk;

public class SonicSession {
    final String url;
    final SonicSessionConfig config;
    private SonicSessionClient client;
    private boolean destroyed;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (this.client != null || destroyed) {
            return false;
        }
        this.client = client;
        client.session = this;
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    void onClientReady() {
        if (!destroyed) {
            client.loadUrl(url);
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
