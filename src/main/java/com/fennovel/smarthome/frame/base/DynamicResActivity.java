/*
 * Abstract BaseActivity subclass that adds no members of its own.
 */
package com.fennovel.smarthome.frame.base;

public abstract class DynamicResActivity extends BaseActivity {
}
