/*
 * A single no-argument callback used to signal a render refresh.
 */
package com.talrator.videoplayer.opengl;

public interface OnRenderRefreshListener {
    void onRefresh();
}
