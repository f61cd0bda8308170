package com.fennovel.smarthome.frame.entity;

/**
 * Reply of the account/password login. No caller reads a member.
 */
public class UserInfo {
}
