/*
 * Holds a list of ad entries plus a version and a user info string, and filters those entries by
 * display position. getAdList creates an empty list on first call so callers never get null, while
 * getBeans reads the field directly and builds a fresh result list.
 */
package com.fennovel.smarthome.frame.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ADListBean implements Serializable {
    private String userInfo="";
    /**
     * Starts at -1 until setVersion is called.
     */
    private long version=-1;
    private List<ADbean> adList;

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public List<ADbean> getAdList() {
        if (adList ==null){
            adList =new ArrayList<>();
        }
        return adList;
    }

    public void setAdList(List<ADbean> adList) {
        this.adList = adList;
    }
    /**
     * Walks adList in order and copies each entry whose getPosition equals the argument into a new
     * list. With no list set, or no match, it returns an empty list and leaves the field null.
     */
    public ArrayList<ADbean> getBeans(int position){
        ArrayList<ADbean> vADbeans = new ArrayList<>();
        if (adList !=null){
            for (ADbean vADbean : adList) {
                if (vADbean.getPosition() == position){
                    vADbeans.add(vADbean);
                }
            }
        }
       return vADbeans;
    }

}
