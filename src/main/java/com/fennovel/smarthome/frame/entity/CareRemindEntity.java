/*
 * Carries one care reminder: star level, user identity, content, a share JSON string and a title,
 * all as plain strings with getters and setters.
 */
package com.fennovel.smarthome.frame.entity;

public class CareRemindEntity {

    private String starLevel;
    private String userIdentity;
    private String content;
    private String shareJson;
    private String title;

    /**
     * Builds text of the form CareRemindEntity{starLevel='..', ...} listing all five fields in
     * declaration order. Unset fields show as 'null' inside the quotes, because string
     * concatenation turns null into that word.
     */
    @Override
    public String toString() {
        return "CareRemindEntity{" +
                "starLevel='" + starLevel + '\'' +
                ", userIdentity='" + userIdentity + '\'' +
                ", content='" + content + '\'' +
                ", shareJson='" + shareJson + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String pTitle) {
        title = pTitle;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(String pStarLevel) {
        starLevel = pStarLevel;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String pUserIdentity) {
        userIdentity = pUserIdentity;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String pContent) {
        content = pContent;
    }

    /**
     * shareJson is kept as raw text; nothing here parses or validates it.
     */
    public String getShareJson() {
        return shareJson;
    }

    public void setShareJson(String pShareJson) {
        shareJson = pShareJson;
    }
}
