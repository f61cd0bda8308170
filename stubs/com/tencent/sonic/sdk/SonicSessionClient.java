// Stand-in for Tencent VasSonic's SonicSessionClient: the page side of a session. The app's subclass loads
// the URL the session hands it; resources are not cached, so the web view fetches each one itself.
package com.tencent.sonic.sdk;

public abstract class SonicSessionClient {
    SonicSession session;

    public abstract void loadUrl(String url);

    public void clientReady() {
        if (session != null) {
            session.onClientReady();
        }
    }

    public Object requestResource(String url) {
        return null;
    }

    public void pageFinish(String url) {
    }
}
