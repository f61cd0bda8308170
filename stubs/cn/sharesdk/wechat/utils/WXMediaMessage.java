// Stand-in for ShareSDK's (MobSDK ShareSDK Wechat) WXMediaMessage: a message WeChat hands the app.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public Object mediaObject;
}
