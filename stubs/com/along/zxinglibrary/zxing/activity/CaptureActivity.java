// Stand-in for the capture screen of com.along's zxinglibrary (CaptureActivity): there is no camera
// here, so it answers at once with the code a test's own call to scanned() gave it ("result"), else
// cancelled.
package com.along.zxinglibrary.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    private static String sNext;

    /** What the next scan reads (a test's own call). */
    public static void scanned(String code) {
        sNext = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sNext != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", sNext));
            sNext = null;
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
