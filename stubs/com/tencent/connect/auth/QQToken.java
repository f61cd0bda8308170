// Stand-in for the QQ open SDK's (open_sdk jar) QQToken: the openid and access token set on Tencent.
package com.tencent.connect.auth;

public class QQToken {
    public String openId;
    public String accessToken;
}
