// Stand-in for JPush's (cn.jiguang.sdk jpush) TagAliasCallback: told the outcome of setTags/setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
