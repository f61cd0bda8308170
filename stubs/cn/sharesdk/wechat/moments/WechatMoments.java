// Stand-in for MobSDK ShareSDK's WechatMoments platform: its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
