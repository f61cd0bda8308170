package com.fennovel.smarthome.frame.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that refuses input containing emoji (surrogate pairs, symbols of type OTHER_SYMBOL).
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InputFilter emoji = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        };
        InputFilter[] filters = getFilters();
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = emoji;
        setFilters(all);
    }
}
