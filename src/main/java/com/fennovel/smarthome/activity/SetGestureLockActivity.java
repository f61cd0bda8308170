/*
 * Sets a gesture lock pattern by having the user draw it twice. GestureContentView reports each
 * finished drawing to onGestureCodeInput. That callback rejects codes shorter than 4 characters,
 * keeps the first valid code in mFirstPassword and in the "secret_protect" preferences, and
 * compares the second drawing against it. On a match the pattern is saved for the current user ID
 * through SharedPre and the screen closes. On a mismatch the tip shakes and the user redraws
 * against the same first pattern.
 */
package com.fennovel.smarthome.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.views.gesturelock.GestureContentView;
import com.fennovel.smarthome.frame.views.gesturelock.GestureDrawline;

public class SetGestureLockActivity extends AppCompatActivity {
    private TextView mTextTip;
    private FrameLayout mGestureContainer;
    private GestureContentView mGestureContentView;
    /**
     * Stays true only until the first valid drawing. Invalid drawings leave it unchanged, and
     * after a mismatch it stays false, so every retry is checked against mFirstPassword.
     */
    private boolean mIsFirstInput = true;
    private String mFirstPassword = null;
    private SharedPreferences mSharedPreferences = null;
    private SharedPre mShape;
    private String mUserID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShape = SharedPre.getInstance(this);
        mUserID = mShape.getUserID();
        setContentView(R.layout.activity_set_gesture_lock);
        setUpViews();
    }

    private void setUpViews() {
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mSharedPreferences = getSharedPreferences("secret_protect", 0);
        mGestureContentView = new GestureContentView(this, false, mShape.isShowGesture(mShape.getUserID()), "", new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                Log.e("yzy", "onGestureCodeInput");
                Log.e("yzy", "mUserID: " + mUserID);

                // An invalid drawing is cleared immediately and does not count as either attempt.
                if (!isInputPassValidate(inputCode)) {
                    mTextTip.setText(Html.fromHtml("<font color='#fa764f'>最少链接4个点, 请重新输入</font>"));
                    mGestureContentView.clearDrawlineState(0L);
                } else {
                    if (mIsFirstInput) {
                        //第一次输入
                        mFirstPassword = inputCode;
                        updateCodeList(inputCode);
                        mGestureContentView.clearDrawlineState(0L);
                        mTextTip.setText("请再次设置手势密码");
                    } else {
                        if (inputCode.equals(mFirstPassword)) {
                            //两次输入相同
                            ToastUtil.showToast(SetGestureLockActivity.this, "设置成功");
                            mGestureContentView.clearDrawlineState(0L);
                            mShape.saveGesturePwd(mUserID, inputCode);
                            finish();
                        } else {
                            mTextTip.setText(Html.fromHtml("<font color='#fa764f'>两次图案不同，请重新绘制</font>"));
                            Animation shakeAnimation = AnimationUtils.loadAnimation(SetGestureLockActivity.this, R.anim.frame_shake);
                            mTextTip.startAnimation(shakeAnimation);
                            // Clearing after 1300 ms leaves the wrong pattern visible while the
                            // tip shakes.
                            mGestureContentView.clearDrawlineState(1300L);
                        }
                    }
                    // Runs after both branches, so a successful match also sets it, though the
                    // activity is already finishing by then.
                    mIsFirstInput = false;
                }
            }

            @Override
            public void checkedSuccess() {

            }

            @Override
            public void checkedFail() {

            }
        });
        mGestureContentView.setParentView(mGestureContainer);
        // Empties the stored code on every setup so that a value from an earlier session is not
        // left in preferences.
        updateCodeList("");
    }

    //保存用户设置的密码
    private void updateCodeList(String inputCode) {
        // commit() writes synchronously, so the value is stored before the callback continues.
        mSharedPreferences.edit().putString("inputCode", inputCode).commit();
        Log.e("TAG", "inputCode updated");
    }

    /**
     * Length is the only check; e.g. a 3-character code fails and a 4-character code passes.
     */
    private boolean isInputPassValidate(String inputPassword) {
        if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4)
            return false;
        return true;
    }
}
