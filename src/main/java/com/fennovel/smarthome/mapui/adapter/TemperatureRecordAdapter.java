/*
 * Fills rows of the temperature record list from TemperatureRecordBean items. Each row shows the
 * bean's temperature, battery power value, creation time and address strings exactly as the
 * getters return them, with no formatting or units added. createAndBindViewHolder looks up the
 * four TextViews once into a ViewHolder, and bindDataToView copies the bean's values into them.
 */
package com.fennovel.smarthome.mapui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.mapui.R;
import com.fennovel.smarthome.modes.temperature.entity.TemperatureRecordBean;

/**
 * 温度记录列表适配器
 */
public class TemperatureRecordAdapter extends BaseViewHolderAdapter<TemperatureRecordBean, TemperatureRecordAdapter.ViewHolder>
        implements View.OnClickListener{

    private final BaseActivity context;
    private final String mImei;

    /**
     * The constructor casts the passed Context to BaseActivity, so building this adapter with any
     * other Context throws ClassCastException. The IMEI is kept as given.
     */
    public TemperatureRecordAdapter(Context pContext, String pImei) {
        super(pContext);
        context = (BaseActivity) pContext;
        mImei = pImei;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.mapui_temperature_record_item_layout, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View contentView, int position) {
        ViewHolder vHolder = new ViewHolder();
        vHolder.tvTemperature = (TextView) contentView.findViewById(R.id.tv_temperature);
        vHolder.tvElectricity = (TextView) contentView.findViewById(R.id.tv_electricity);
        vHolder.tvTime = (TextView) contentView.findViewById(R.id.tv_time);
        vHolder.tvAddress = (TextView) contentView.findViewById(R.id.tv_address);
        return vHolder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, TemperatureRecordBean pTemperatureRecordBean, int position) {
        // Each value is set as returned. TextView.setText treats a null as empty text, so a bean
        // with a missing field shows a blank cell.
        String temp = pTemperatureRecordBean.getTemperature();

        holder.tvTemperature.setText(temp);

        String power = pTemperatureRecordBean.getBatteryPowerVal();
        holder.tvElectricity.setText(power);

        holder.tvTime.setText(pTemperatureRecordBean.getCreateTime());
        holder.tvAddress.setText(pTemperatureRecordBean.getAddress());

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        int vIndex = (Integer) v.getTag();
    }

    /**
     * Caches the row's four TextViews so bindDataToView can fill them without searching the row's
     * view tree again.
     */
    class ViewHolder {

        TextView tvTemperature;
        TextView tvElectricity;
        TextView tvTime;
        TextView tvAddress;
    }


}
