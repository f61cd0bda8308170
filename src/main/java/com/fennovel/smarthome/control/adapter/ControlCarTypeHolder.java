/*
 * Caches the row's name TextView so binding does not repeat the lookup.
 */
package com.fennovel.smarthome.control.adapter;

import android.widget.TextView;

class ControlCarTypeHolder {

    TextView tv;

}
