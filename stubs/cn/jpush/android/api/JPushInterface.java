// Stand-in for JPush's (cn.jiguang.sdk jpush) JPushInterface: no push service; it keeps what it is given
// (debug flag, stopped state, tags, alias) and reports each tag/alias call back as done (code 0). A
// test's own call to pushMessage hands a custom message to the app's receivers, as JPush does.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    private static boolean sDebugMode;
    private static boolean sStopped;
    private static Set<String> sTags;
    private static String sAlias;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        sStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        sTags = tags;
        callback.gotResult(0, sAlias, sTags);
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        sAlias = alias;
        callback.gotResult(0, sAlias, sTags);
    }

    // no notification is ever shown, so there is none to clear
    public static void clearAllNotifications(Context context) {
    }

    /** A custom message pushed to a tag: it reaches the app only while push is on and the app holds the tag. */
    public static boolean pushMessage(Context context, String tag, String message) {
        if (sStopped || sTags == null || !sTags.contains(tag)) {
            return false;
        }
        context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra(EXTRA_MESSAGE, message));
        return true;
    }
}
