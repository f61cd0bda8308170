package com.fennovel.smarthome.frame.entity;

/**
 * The signed-in user, as the login and user-info calls return it. hasDevice is a count as text.
 */
public class UserEntity {
    private String accessToken;
    private String userId;
    private String userName;
    private String account;
    private String nickName;
    private String iconUrl;
    private String hasDevice;
    private String email;
    private String sex;
    private String cityName;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccount() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getHasDevice() {
        return hasDevice;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public String getCityName() {
        return cityName;
    }
}
