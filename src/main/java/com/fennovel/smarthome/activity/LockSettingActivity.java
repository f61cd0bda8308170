/*
 * Lets the user turn the gesture lock on or off, hide or show the drawn pattern, and set or change
 * the pattern, all stored per user through SharedPre. Views and listeners are bound in onResume
 * rather than onCreate, so the switches are read from storage again every time the screen returns,
 * for example after the setup or lock screen finishes. The lock counts as on only when it is
 * enabled and a pattern is stored; turning it off clears the stored pattern and sets the show flag
 * back to true. Each row shares handling with its switch, and a tap on the row toggles the switch
 * in code.
 */
package com.fennovel.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.SharedPre;

public class LockSettingActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView mSetLockTv;
    private Switch mLockSb;
    private Switch mVisiableSb;
    private View mSetPwdLayout;
    private View mVisiableLayout;
    private SharedPre mSharedPre;
    private FrameLayout setting_layout_voide;
    private FrameLayout visiable_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running init on every resume picks up any pattern saved or cleared by the screens
        // started from here.
        init();
    }

    private void init() {
        mSetLockTv = (TextView) findViewById(R.id.set_lock);
        mSharedPre = SharedPre.getInstance(this);
        mLockSb = (Switch) findViewById(R.id.lock_sb);
        mVisiableSb = (Switch) findViewById(R.id.lock_visiable_sb);

        mVisiableLayout = findViewById(R.id.visiable_layout);
        mSetPwdLayout = findViewById(R.id.set_lock_layout);
        setting_layout_voide = (FrameLayout) findViewById(R.id.setting_layout_voide);
        visiable_layout = (FrameLayout) findViewById(R.id.visiable_layout);

        setting_layout_voide.setOnClickListener(this);
        visiable_layout.setOnClickListener(this);
        mSetPwdLayout.setOnClickListener(this);
        mLockSb.setOnClickListener(this);
        mVisiableSb.setOnClickListener(this);
        // The visibility switch is checked when the pattern is hidden, the inverse of
        // isShowGesture.
        mVisiableSb.setChecked(!mSharedPre.isShowGesture(mSharedPre.getUserID()));
        // Needs both the enabled flag and a non-empty pattern, so an enabled lock with no stored
        // pattern shows as off, and setVisiable(false) then clears the pattern and resets the show
        // flag.
        setVisiable(mSharedPre.isOpenGesturePwd(mSharedPre.getUserID())
                && !mSharedPre.getGesturePwd(mSharedPre.getUserID())
                .isEmpty());
    }

    private void setVisiable(boolean v) {
        if (v) {
            mLockSb.setChecked(true);
            mVisiableLayout.setVisibility(View.VISIBLE);
            mSetPwdLayout.setVisibility(View.VISIBLE);
            // When the lock is on, the label depends on whether a pattern already exists: set for
            // none, change otherwise.
            if (mSharedPre.getGesturePwd(mSharedPre.getUserID())
                    .isEmpty()) {
                mSetLockTv.setText("设置密码");
            } else {
                mSetLockTv.setText("修改密码");
            }
        } else {
            mLockSb.setChecked(false);
            mVisiableLayout.setVisibility(View.GONE);
            mSetPwdLayout.setVisibility(View.GONE);
            // Turning the lock off wipes the pattern and restores the shown-pattern default, so a
            // later re-enable starts from a fresh pattern.
            mSharedPre.saveGesturePwd(mSharedPre.getUserID(), "");
            mSharedPre.showGesture(mSharedPre.getUserID(), true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_layout_voide:
                // A row tap flips the switch in code and then repeats the lock_sb steps; a direct
                // tap on the switch has already toggled it before onClick runs.
                mLockSb.setChecked(
                        mLockSb.isChecked() ? false : true);
                mSharedPre.openGesturePwd(mSharedPre.getUserID(),
                        mLockSb.isChecked());
                setVisiable(mLockSb.isChecked());
                if (mLockSb.isChecked()) {
                    startActivity(SetGestureLockActivity.class);
                }
                break;
            case R.id.lock_sb:
                mSharedPre.openGesturePwd(mSharedPre.getUserID(),
                        mLockSb.isChecked());
                setVisiable(mLockSb.isChecked());
                if (mLockSb.isChecked()) {
                    startActivity(SetGestureLockActivity.class);
                }
                break;
            case R.id.visiable_layout:
                mVisiableSb.setChecked(
                        mVisiableSb.isChecked() ? false : true);
                // Stores the inverse of the switch: checked means the pattern is not shown while
                // drawing.
                mSharedPre.showGesture(mSharedPre.getUserID(),
                        mVisiableSb.isChecked() ? false : true);
                break;
            case R.id.lock_visiable_sb:
                mSharedPre.showGesture(mSharedPre.getUserID(),
                        mVisiableSb.isChecked() ? false : true);
                break;
            case R.id.set_lock_layout:
                // With no stored pattern, setup opens directly; otherwise the current pattern must
                // first be drawn in GestureLockActivity, whose isChange flag then leads on to
                // SetGestureLockActivity.
                if (mSharedPre.getGesturePwd(mSharedPre.getUserID())
                        .isEmpty()) {
                    startActivity(SetGestureLockActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isChange", true);
                    startActivity(GestureLockActivity.class, bundle);
                }
                break;
        }
    }
}
