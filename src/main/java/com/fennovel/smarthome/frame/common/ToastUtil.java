/*
 * Shows a custom toast whose icon is chosen from keywords in the message text. One static Toast is
 * created on the first call and reused by every later call, each of which inflates a fresh layout,
 * sets it as that toast's view and shows it. The resource-id and short overloads resolve text or
 * fill in a duration of 1000, then pass on to the string version.
 */
package com.fennovel.smarthome.frame.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.smarthome.frame.R;

/**
 * Toast统一管理类
 */

public class ToastUtil {


    //Toast
    private static Toast toast;

    /**
     * 展示Toast
     * <p>
     * content  :  内容
     * duration :  显示时间
     */
    public static void showToast(Context ctx, String content, int duration) {
        // A fresh view is inflated on every call, so an icon hidden by a previous message does not
        // stay hidden.
        View view = View.inflate(ctx, R.layout.frame_custom_toast_layout, null);
        ImageView toastImg = (ImageView) view.findViewById(R.id.toast_img);
        TextView toastTv = (TextView) view.findViewById(R.id.toast_msg);
        // The toast is built from the first ctx passed in and is kept in a static field for every
        // later call.
        if (toast == null)
            toast = new Toast(ctx);

        toast.setView(view);
        // Success words are tested first, so "成功但失败" shows the success icon; a null content throws
        // here.
        if (content.contains("成功") || content.contains("完成") || content.contains("正确")) {
            toastImg.setImageDrawable(ctx.getResources().getDrawable(R.drawable.frame_toast_succ));
        } else if (content.contains("失败") || content.contains("错误") || content.contains("超时") || content.contains("不能")) {
            toastImg.setImageDrawable(ctx.getResources().getDrawable(R.drawable.frame_toast_fail));
        } else {
            toastImg.setVisibility(View.GONE);
        }
        toastTv.setText(content);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * 显示吐司
     *
     * @param ctx        上下文
     * @param resId 吐司内容资源id
     * @param duration   显示时间
     */
    public static void showToast(Context ctx, int resId, int duration) {
        String content = ctx.getResources().getString(resId);
        showToast(ctx, content, duration);
    }


    public static void showToast(Context ctx, String content) {
        showToast(ctx, content, 1000);
    }

    /**
     * The int is treated as a string resource id and routed through the resource overload.
     */
    public static void showToast(Context ctx, int content) {
        showToast(ctx, content, 1000);
    }


}
