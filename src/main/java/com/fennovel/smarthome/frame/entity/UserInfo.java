package com.fennovel.smarthome.frame.entity;

/**
 * Reply of the account/password login: the signed-in user, as the other logins return it.
 */
public class UserInfo extends UserEntity {
}
