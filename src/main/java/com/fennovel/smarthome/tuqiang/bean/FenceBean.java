/*
 * Declares an empty class with no fields or methods.
 */
package com.fennovel.smarthome.tuqiang.bean;

public class FenceBean {
}
