/*
 * Declares an empty holder class with no fields or methods.
 */
package com.fennovel.smarthome.frame.base;

public class BaseViewHolder {
}
