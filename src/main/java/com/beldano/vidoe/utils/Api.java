/*
 * Builds the request URL for a sendInstruction call by joining a base address, which can be
 * overridden by a system property, with fixed version and protocol fields and the caller's key,
 * secret, device uuid and command.
 */
package com.beldano.vidoe.utils;

public class Api {

    public static String getUrl(String devKey, String devSecret, String uuid, String cmd) {
        StringBuilder sb = new StringBuilder();
        sb.append(System.getProperty("jimi.live.api", "http://srs.jimicloud.com/srs-os/api")); // 系统属性 jimi.live.api 可改指直播服务（本机的服务器替身）
        sb.append("?ver=1&method=sendInstruction");
        sb.append("&devKey=").append(devKey);
        sb.append("&devSecret=").append(devSecret);
        sb.append("&uuid=").append(uuid);
        sb.append("&proNo=128");
        sb.append("&insType=1");
        // The command text is followed by a literal '#', so every returned URL ends with that
        // character.
        sb.append("&cmd=").append(cmd).append("#");
        return sb.toString();
    }

}
