/*
 * Plain holder for an id, a display name and a checked flag; the no-argument constructor leaves
 * them at 0, null and false.
 */
package com.fennovel.smarthome.bean;

public class ItemEntity
{
    public int mId;
    public String mShowName;
    public boolean mChecked;
    
    public ItemEntity(int pId, String pShowName)
    {
        this.mId = pId;
        this.mShowName = pShowName;
    }
    
    public ItemEntity()
    {
        
    }
}
