package com.lanreto.frame.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * <p>
 * 按类名打开界面；找不到该类时抛出 IllegalArgumentException
 * </p>
 */
public class ActivityRouter {

    public static void startActivity(Context ctx, String className) {
        startActivity(ctx, className, null);
    }

    public static void startActivity(Context ctx, String className, Bundle bundle) {
        Intent intent;
        try {
            intent = new Intent(ctx, Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ctx.startActivity(intent);
    }
}
