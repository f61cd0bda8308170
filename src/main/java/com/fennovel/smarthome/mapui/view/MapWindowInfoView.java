/*
 * Fills a popup panel with one device's state: address, optional temperature, battery level, call
 * button, ACC state, positioning type, speed, two times, motion status and GPS signal strength.
 * The constructors inflate the layout into the view itself and look up each child once.
 * fillContentViewDate then sets text, images and visibility from a DevicesEntity and can be called
 * again for later updates, while refreshAddress changes only the address. The call button carries
 * the phone number as its tag, which onClick reads to place a call. A SkinCompatBackgroundHelper
 * keeps the background in step with skin changes through setBackgroundResource and applySkin.
 */
package com.fennovel.smarthome.mapui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.smarthome.frame.entity.DevicesEntity;
import com.fennovel.smarthome.frame.views.BatteryView;
import com.fennovel.smarthome.mapui.R;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class MapWindowInfoView extends LinearLayout implements View.OnClickListener, SkinCompatSupportable {

    private TextView mAddress;
    private TextView tv_temperature;
    private TextView mLocationTime;
    private BatteryView mBatteryView;
    private ImageButton mCallPhone;
    private TextView mStatusTv;
    private TextView mLocateTv;
    private TextView mSpeedTv;
    private TextView mAccTv;
    private ImageButton mGpsSignal;
    private TextView mHTime;
    private View mView;
    /**
     * Java runs field initializers only after the superclass constructor returns, so overridden
     * methods called during that constructor see this helper as null.
     */
    private SkinCompatBackgroundHelper mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
    private TextView tvLocationTime, tvComunicateTime;
    private View llFootView1;


    public MapWindowInfoView(@NonNull Context context) {
        this(context, null);
    }

    public MapWindowInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapWindowInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the skin background attributes before the content is inflated.
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
        initContentView(context);

    }

    private void initContentView(Context context) {
        // With attachToRoot true, the layout becomes this view's children and inflate returns this
        // view.
        View vContentView = LayoutInflater.from(context).inflate(R.layout.mapui_location_popu_layout, this, true);
        mAddress = vContentView.findViewById(R.id.tuqiang_tv_addres);
        tv_temperature = vContentView.findViewById(R.id.tv_temperature);
        mStatusTv = vContentView.findViewById(R.id.tuqiang_tv_status);
        mLocationTime = vContentView.findViewById(R.id.tuqiang_tv_ltime);
        mCallPhone = vContentView.findViewById(R.id.elderly_fl_callphone);
        mView = vContentView.findViewById(R.id.view_line);
        mHTime = vContentView.findViewById(R.id.tuqiang_tv_htime);
        mAccTv = vContentView.findViewById(R.id.tuqiang_tv_eg);
        mSpeedTv = vContentView.findViewById(R.id.tuqiang_tv_speed);
        mLocateTv = vContentView.findViewById(R.id.tuqiang_tv_loacte);
        mBatteryView = vContentView.findViewById(R.id.tuqiang_fl_batter);
        mGpsSignal = vContentView.findViewById(R.id.elderly_fl_gpsSignal);
        tvLocationTime = vContentView.findViewById(R.id.tvLocationTime);
        tvComunicateTime = vContentView.findViewById(R.id.tvComunicateTime);
        // Looked up on this view, which holds the same inflated tree.
        llFootView1=findViewById(R.id.llFootView1);
    }

    /**
     * vDevicesEntity and its getStatus value must not be null, since both are dereferenced before
     * any check. Some branches leave a view's visibility alone, so it keeps the state from the
     * previous fill.
     */
    public void fillContentViewDate(final DevicesEntity vDevicesEntity, String pAddress, String deviceType, String speed) {
        // Comparing from the literal side handles a null type; only the CT12 type shows the
        // temperature, empty when none is given.
        if ("CT12".equals(vDevicesEntity.getMcType())) {
            tv_temperature.setVisibility(View.VISIBLE);
            tv_temperature.setText((vDevicesEntity.getTemperature() == null) ? "" : vDevicesEntity.getTemperature());
        } else {
            tv_temperature.setVisibility(View.GONE);
        }

        mAddress.setText(pAddress);
        if (vDevicesEntity.getElectQuantity() != null && !vDevicesEntity.getElectQuantity().isEmpty()) {
            mBatteryView.setVisibility(View.VISIBLE);
            // The value must parse as a float and is read as a percentage. Example: "85" gives
            // setPower(0.85).
            float percent = Float.parseFloat(vDevicesEntity.getElectQuantity());
            mBatteryView.setPower(percent / 100);
        } else {
            mBatteryView.setVisibility(View.GONE);
        }
        // Matches "phone" and "knapsack" ignoring case; "studentCard" below must match exactly,
        // and any other type leaves the call button and divider as they were.
        if (deviceType != null && (deviceType.equalsIgnoreCase("phone") || deviceType.equalsIgnoreCase("knapsack"))) {
            mView.setVisibility(View.VISIBLE);
            mCallPhone.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(deviceType, "studentCard")) {
            mView.setVisibility(View.GONE);
            mCallPhone.setVisibility(View.GONE);
        }
        // A missing or empty number disables the button and swaps in the unavailable icon.
        if (vDevicesEntity == null || vDevicesEntity.getPhone() == null || vDevicesEntity.getPhone().isEmpty()) {
            mCallPhone.setEnabled(false);
            mCallPhone.setImageResource(R.drawable.frame_phone_unavailable_icon);
        } else {
            mCallPhone.setEnabled(true);
            mCallPhone.setImageResource(R.drawable.frame_phone_usable_icon);

        }
        mCallPhone.setOnClickListener(this);
        // onClick reads the number from this tag.
        mCallPhone.setTag(vDevicesEntity.getPhone());

        // The ACC text is shown only when the flag is present and not "0".
        if (vDevicesEntity.getAccFlag() != null && !vDevicesEntity.getAccFlag().isEmpty()) {
            if (vDevicesEntity.getAccFlag().equals("0")) {
                mAccTv.setVisibility(View.GONE);
            } else {
                mAccTv.setVisibility(View.VISIBLE);
            }
        } else {
            mAccTv.setVisibility(View.GONE);
        }
        if (vDevicesEntity.getAccStatus() != null && !vDevicesEntity.getAccStatus().isEmpty()) {
            // Only status "1" selects the first label; any other value, and a missing one, selects
            // the second.
            if (vDevicesEntity.getAccStatus().equals("1")) {
                mAccTv.setText("开启");
            } else {
                mAccTv.setText("熄火");
            }
        } else {
            mAccTv.setText("熄火");
        }

        // For an unknown positioning type the view is GONE, and for a missing type it is
        // INVISIBLE. A known type makes it visible again on later fills.
        if (vDevicesEntity.getPosType() != null && !vDevicesEntity.getPosType().isEmpty()) {
            mLocateTv.setVisibility(View.VISIBLE);
            switch (vDevicesEntity.getPosType()) {
                case "GPS":
                    // Satellite positioning appends the value of getGpsNum to its label.
                    mLocateTv.setText("卫星定位：" + vDevicesEntity.getGpsNum());
                    break;
                case "LBS":
                    mLocateTv.setText("基站定位");
                    break;
                case "WIFI":
                    mLocateTv.setText("WiFi定位");
                    break;
                default:
                    mLocateTv.setVisibility(View.GONE);
                    break;
            }
        } else {
            mLocateTv.setVisibility(View.INVISIBLE);
        }

        // The speed string is shown as passed, without formatting.
        mSpeedTv.setText(speed);
        mLocationTime.setText(vDevicesEntity.getGpsTime());

        mHTime.setText(vDevicesEntity.getHbTime());

        // Status "1" and any unknown code append the value of getIdelTiem to their label. "1" uses
        // one color resource, "2" and "3" share a second, and any other code uses a third.
        if (vDevicesEntity.getStatus().equals("1")) {
            String idelTiem = vDevicesEntity.getIdelTiem();
            mStatusTv.setText("静止" + idelTiem);
            mStatusTv.setTextColor(getResources().getColor(R.color.frame_color_ff4151));
        } else if (vDevicesEntity.getStatus().equals("2")) {
            mStatusTv.setText("运动");
            mStatusTv.setTextColor(getResources().getColor(R.color.frame_color_29b473));
        } else if (vDevicesEntity.getStatus().equals("3")) {
            mStatusTv.setText("在线");
            mStatusTv.setTextColor(getResources().getColor(R.color.frame_color_29b473));
        } else {
            String idelTiem = vDevicesEntity.getIdelTiem();
            mStatusTv.setText("离线" + idelTiem);
            mStatusTv.setTextColor(getResources().getColor(R.color.frame_color_747474));
        }

        if (vDevicesEntity != null && vDevicesEntity.getGpsSignal() != null && !vDevicesEntity.getGpsSignal().isEmpty()) {
            mGpsSignal.setVisibility(View.VISIBLE);
            // Codes "0" to "4" map to the five signal images in order; any other value shows the
            // fifth image.
            switch (vDevicesEntity.getGpsSignal()) {
                case "0":
                    mGpsSignal.setImageResource(R.drawable.frame_gps_signal_1);
                    break;
                case "1":
                    mGpsSignal.setImageResource(R.drawable.frame_gps_signal_2);
                    break;
                case "2":
                    mGpsSignal.setImageResource(R.drawable.frame_gps_signal_3);
                    break;
                case "3":
                    mGpsSignal.setImageResource(R.drawable.frame_gps_signal_4);
                    break;
                case "4":
                    mGpsSignal.setImageResource(R.drawable.frame_gps_signal_5);
                    break;
                default:
                    mGpsSignal.setImageResource(R.drawable.frame_gps_signal_5);
                    break;
            }

        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            mGpsSignal.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the address text changes; every other field keeps the values of the last fill.
     */
    public void refreshAddress(String pAddress) {
        mAddress.setText(pAddress);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // The null check covers calls made while the superclass constructor runs, before the
        // helper field is set.
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the call button is handled here; the number comes from the tag set in
        // fillContentViewDate.
        int vId = v.getId();
        if (vId == R.id.elderly_fl_callphone) {
            String vPhoneNum = (String) v.getTag();
            // ACTION_CALL dials directly and needs the CALL_PHONE permission granted; without it
            // the dialer is opened with the number instead.
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + vPhoneNum));
            try {
                getContext().startActivity(intent);
            } catch (SecurityException e) {
                getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + vPhoneNum)));
            }
        }
    }

    @Override
    public void applySkin() {
        // Re-applies the skin background when the skin library switches skins.
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
    }
}
