package com.fennovel.smarthome.frame.entity;

/**
 * Result of calls whose reply body nobody reads (token refresh, alarm delete).
 */
public class ObjectEntity {
}
