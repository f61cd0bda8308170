package com.fennovel.smarthome.frame.entity;

import java.util.List;

/**
 * Reply of the device share-manager query: the users the device is shared with.
 */
public class ShareManagerEntity {
    private List<ShareUser> shareUsers;

    public List<ShareUser> getShareUsers() {
        return shareUsers;
    }
}
