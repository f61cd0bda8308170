package com.fennovel.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.adapter.MajorAlarmAdapter;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.PhoMsgAlaTypeEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 重点告警设置: 勾选作为重点告警的告警类型, 保存到服务器
 */
public class MajorAlarmActivity extends BaseActivity implements MajorAlarmAdapter.CheckTypeListener {
    private MajorAlarmAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_major_alarm);
        mAdapter = new MajorAlarmAdapter(this, this);
        ((ListView) findViewById(R.id.major_alarm_list)).setAdapter(mAdapter);
        findViewById(R.id.major_alarm_save).setOnClickListener(v -> {
            List<String> types = new ArrayList<>();
            for (PhoMsgAlaTypeEntity type : mAdapter.getList()) {
                if (type.isCheckAble()) {
                    types.add(type.getAlarmType());
                }
            }
            updateMajorAlarm(TextUtils.join(",", types));
        });
        getMajorAlarm();
    }

    @Request(tag = "getMajorAlarm")
    private void getMajorAlarm() {
        Api.getInstance().getMajorAlarm();
    }

    @Response(tag = "getMajorAlarm")
    private void majorAlarmRes(EventBusModel<PackageModel<List<PhoMsgAlaTypeEntity>>> busModel) {
        if (busModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else if (busModel.getModel().code != 0) {
            showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
        } else {
            mAdapter.setData(busModel.getModel().getResult());
        }
    }

    @Request(tag = "updateMajorAlarm")
    private void updateMajorAlarm(String alarmTypes) {
        showProgressDialog("");
        Api.getInstance().updateMajorAlarm(alarmTypes);
    }

    @Response(tag = "updateMajorAlarm")
    private void updateMajorAlarmRes(EventBusModel<PackageModel<List<PhoMsgAlaTypeEntity>>> busModel) {
        closeProgressDialog();
        if (busModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else if (busModel.getModel().code != 0) {
            showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
        } else {
            showToast("保存成功");
            finish();
        }
    }

    /**
     * 勾选状态记在列表项上, 行被复用重新绑定时仍显示用户的选择
     */
    @Override
    public void CheckedType(String type, boolean isAdapter) {
        setCheckAble(type, true);
    }

    @Override
    public void UnCheckedType(String type) {
        setCheckAble(type, false);
    }

    private void setCheckAble(String type, boolean checkAble) {
        for (PhoMsgAlaTypeEntity entity : mAdapter.getList()) {
            if (entity.getAlarmType().equals(type)) {
                entity.setCheckAble(checkAble);
            }
        }
    }
}
