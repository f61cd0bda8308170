/*
 * Picks an icon background drawable from a name's length and the number of "5" characters in an
 * IMEI string. The count goes through a static counter that countStr fills recursively.
 */
package com.fennovel.smarthome.frame.common;

import com.fennovel.smarthome.frame.R;

import org.jetbrains.annotations.NotNull;

public class Res {

    static int counter = 0;

    // 根据名称长度和IMEI中"5"出现的次数选择图标背景
    public static int getDrawableID(@NotNull String name, @NotNull String imei) {
        int resultId = R.drawable.frame_detail_icon_bg_green_corner_selector;
        int length = name.length();
        //字符出现的个数
        int fiveCount = countStr(imei, "5");
        // countStr leaves its total in the shared counter, so it is cleared here for the next
        // count to start at zero.
        counter = 0;
        if (length >= 0 && length <= 3) {
            if (fiveCount == 2) {
                resultId = R.drawable.frame_detail_icon_bg_29a2b4_corner_selector;
            } else {
                resultId = R.drawable.frame_detail_icon_bg_green_corner_selector;
            }
        } else if (3 < length && length <= 5) {

            if (fiveCount == 2) {
                resultId = R.drawable.frame_detail_icon_bg_29a2b4_corner_selector;
            } else {
                resultId = R.drawable.frame_detail_icon_bg_2782d7_corner_selector;
            }
        } else if (5 < length && length <= 7) {
            resultId = R.drawable.frame_detail_icon_bg_29a2b4_corner_selector;
        } else if (7 < length && length <= 9) {
            resultId = R.drawable.frame_detail_icon_bg_2ba245_corner_selector;
        } else {
            resultId = R.drawable.frame_detail_icon_bg_00bdd9_corner_selector;
        }
        return resultId;
    }

    public static int countStr(String str, String key) {
        int count = 0;
        if (str.indexOf(key) == -1) {
            return 0;
        }
        if (str.indexOf(key) != -1) {
            counter++;
            // Recurses on the text after the match, so matches do not overlap. For "1525", counter
            // goes to 1 and then 2, and both levels return 2.
            String strnew = str.substring(str.indexOf(key) + key.length());
            countStr(strnew, key);
            count = counter;
        }
        return count;
    }
}
