/*
 * Lets the user pick a camera direction ("in" or "out") with a radio group and a recording length
 * from a drop-down list, then returns both to the caller. Intent extras decide which rows show and
 * whether a camera must be picked. Tapping the time row builds and opens a PopupWindow under it. A
 * list tap there stores the length, and dismissing the popup restores the row's look. OK packs
 * pickType, camera_type and video_time into the result and finishes; cancel finishes with no
 * result set.
 */
package com.fennovel.smarthome.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.media.R;

public class MediaVideoTimePickerActivity extends BaseActivity {

    private TextView mTitle;
    private View mLine;
    private ImageButton mTimeDroupView;
    private LinearLayout mLcam;
    private RadioButton mRbIN;
    private RadioButton mRbOUT;
    private PopupWindow mPopupWindow;
    private int mPickType;
    /**
     * Sent as camera_type. It stays "out" unless the radio listener sets it, so OK without
     * touching the radios still returns "out".
     */
    private String mDirection = "out";
    /**
     * Sent as video_time. Holds the numeric prefix of the chosen list entry, or "3" if nothing was
     * picked.
     */
    private String mVideoTime = "3";
    private int mPadding;
    private View mTopContentView;
    private boolean mIsPht = false;
    private String mCameraflag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_video_time_picker_test);
        mIsPht = getIntent().getBooleanExtra("isphoto", false);
        mCameraflag = getIntent().getStringExtra("canSwitchCamera");
        // Defaults to -1 when the extra is absent, which matches neither special case below;
        // mCameraflag is null when its extra is absent.
        mPickType = getIntent().getIntExtra("pickType", -1);
        mPadding = Functions.dip2px(this, 10);

        mPopupWindow = new PopupWindow();
        mTimeDroupView = (ImageButton) findViewById(R.id.time_drop_image);
        mTitle = (TextView) findViewById(R.id.frame_tv_title);
        mLine = findViewById(R.id.frame_v_line);
        mLlVideoTimePicker = findViewById(R.id.fl_time_select);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTopContentView = findViewById(R.id.ll_top_content);
        mRbIN = (RadioButton) findViewById(R.id.frame_rg_rb_in);
        mRbOUT = (RadioButton) findViewById(R.id.frame_rg_rb_out);
        mLcam = (LinearLayout) findViewById(R.id.frame_ll_cam);

        // Pick type 36 removes the whole top content block and makes the divider INVISIBLE, so the
        // divider still keeps its space.
        if (mPickType == 36) {
            mTopContentView.setVisibility(View.GONE);
            mLine.setVisibility(View.INVISIBLE);
        }

        // The camera row is hidden only for pick type 37 with flag "0"; a null flag keeps it,
        // since "0".equals(null) is false.
        if (mPickType == 37 && "0".equals(mCameraflag)) {
            mLcam.setVisibility(View.GONE);
            mLine.setVisibility(View.INVISIBLE);
        }
        mLlVideoTimePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening is skipped while the popup shows; closing comes from outside touches or
                // a list tap, which both fire the dismiss listener.
                if (!mPopupWindow.isShowing()) {
                    mLlVideoTimePicker.setBackgroundResource(R.drawable.frame_top_corner_stroke_shape);
                    showVideoTimePopupWindow(mLlVideoTimePicker);
                    mTimeDroupView.setImageResource(R.drawable.frame_time_pick_dialog_drop_icon);
                }
            }
        });
        TextView cancel = (TextView) findViewById(R.id.frame_tv_cancle);
        TextView ok = (TextView) findViewById(R.id.frame_tv_ok);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.frame_rg);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.frame_rg_rb_in) {
                mDirection = "in";
            } else if (checkedId == R.id.frame_rg_rb_out) {
                mDirection = "out";
            }
        });
        cancel.setOnClickListener(view -> {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            finish();
        });
        ok.setOnClickListener(view -> {
            int vId = radioGroup.getCheckedRadioButtonId();
            // OK is blocked only when no radio is checked and the flag is exactly "1"; in every
            // other case the result goes out with the current mDirection.
            if (vId == -1 && "1".equals(mCameraflag)) {
                showToast("请选择摄像头!");
            } else {
                // The popup is closed before finish() so its window is not left attached to a
                // finishing activity.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                Intent vIntent = new Intent();
                vIntent.putExtra("pickType", mPickType);
                vIntent.putExtra("camera_type", mDirection);
                vIntent.putExtra("video_time", mVideoTime);
                setResult(Activity.RESULT_OK, vIntent);
                finish();
            }
        });
    }

    private View mLlVideoTimePicker;
    private TextView mTvTime;

    private void showVideoTimePopupWindow(View pDropView) {
        // The popup matches the anchor's measured width; this is non-zero here because the method
        // runs from a click, after layout.
        int width = pDropView.getMeasuredWidth();

        // The content view is inflated on every open, so each popup starts with a fresh list and
        // radio group.
        View contentView = getLayout(R.layout.frame_video_time_item_layout);
        int height = Functions.dip2px(this, 150);

        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A transparent background is set because PopupWindow needs a background drawable for
        // outside touches to dismiss it on older Android versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Undoes the click listener's changes: the row gets its normal stroke background back and
        // the icon returns to the side arrow.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mLlVideoTimePicker.setBackgroundResource(R.drawable.frame_common_white_corner_stroke_shape);
                mTimeDroupView.setImageResource(R.drawable.frame_time_pick_left_arrow_icon);
            }
        });

        // Its children mirror the list rows by position, so it must have at least as many children
        // as the string array has entries; otherwise getChildAt returns null and the click throws.
        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.rg_select_flag);
        String[] dateString = getResources().getStringArray(R.array.frame_video_time_array);
        ListView listView = (ListView) contentView.findViewById(R.id.picker_list);
        ArrayAdapter<String> vAdapter = new ArrayAdapter<>(this, R.layout.frame_video_time_list_item_layout, R.id.tv_hour, dateString);
        listView.setAdapter(vAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTvTime.setText(dateString[position]);
                // Keeps the text before the first "s": an entry "10s" gives "10", and an entry
                // with no "s" is kept whole.
                mVideoTime = dateString[position].split("s")[0];
                RadioButton mRadioButton = (RadioButton) radioGroup.getChildAt(position);
                mRadioButton.setChecked(true);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.showAsDropDown(pDropView);
    }


}
