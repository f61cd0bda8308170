// Stand-in for ShareSDK's (MobSDK ShareSDK Wechat) WXAppExtendObject: the app's own data in a WeChat message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
    public String extInfo;
}
