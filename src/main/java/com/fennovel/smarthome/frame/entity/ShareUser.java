package com.fennovel.smarthome.frame.entity;

/**
 * One user a device is shared with, as the share-manager list returns it.
 */
public class ShareUser {
    private String account;

    public String getAccount() {
        return account;
    }
}
