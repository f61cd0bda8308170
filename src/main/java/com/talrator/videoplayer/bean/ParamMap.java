/*
 * Ordered key/value pairs in which keys may repeat. Each put appends the key to one list and the
 * boxed value to a parallel list, so one position indexes both. Values are added through a
 * reflected add(Object) call, so Integer, Double, Float and Boolean objects end up in the same
 * List<String> as the strings. size counts keys, so the two lists stay aligned only while every
 * add succeeds.
 */
package com.talrator.videoplayer.bean;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ParamMap {
    private List<String> listKey;
    private List<String> listValue;

    /**
     * Looked up once in the constructor; invoke boxes primitive arguments, so put("w", 3) stores
     * an Integer 3.
     */
    private Method listValue_add = null;

    public ParamMap() {
        listKey = new ArrayList<>();
        listValue = new ArrayList<>();
        try {
            listValue_add = listValue.getClass().getMethod("add",Object.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, int value) {
        // The key is added before the value. If the invoke throws, the key list becomes one longer
        // than the value list, and from then on a key and its value sit at different positions.
        listKey.add(key);
        try {
            listValue_add.invoke(listValue,value);
        } catch (IllegalAccessException e) {
            Log.i("ParamMap","ParamMap---int---IllegalAccessException");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.i("ParamMap","ParamMap---int---InvocationTargetException");
            e.printStackTrace();
        }
    }

    public void put(String key, String value) {
        listKey.add(key);
        try {
            listValue_add.invoke(listValue,value);
        } catch (IllegalAccessException e) {
            Log.i("ParamMap","ParamMap---String---IllegalAccessException");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.i("ParamMap","ParamMap---String---InvocationTargetException");
            e.printStackTrace();
        }
    }

    public void put(String key, double value) {
        listKey.add(key);
        try {
            listValue_add.invoke(listValue,value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, float value) {
        listKey.add(key);
        try {
            listValue_add.invoke(listValue,value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, boolean value) {
        listKey.add(key);
        try {
            listValue_add.invoke(listValue,value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored object as is; callers must cast to the type they passed to put, because
     * an entry of this List<String> may actually be an Integer or another boxed value.
     */
    public Object getValue(int position){
        return this.listValue.get(position);
    }

    public String getKey(int position){
        return this.listKey.get(position);
    }

    public int size(){
        return this.listKey.size();
    }
}
