/*
 * Callback contract for a permission request: all granted, some denied, or rationale needed.
 */
package com.talrator.videoplayer.util;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermission);

    void onShouldShowRationale(List<String >permissions);

}
