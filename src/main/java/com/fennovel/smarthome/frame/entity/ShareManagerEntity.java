package com.fennovel.smarthome.frame.entity;

/**
 * Reply of the device share-manager query. No caller reads a member yet.
 */
public class ShareManagerEntity {
}
