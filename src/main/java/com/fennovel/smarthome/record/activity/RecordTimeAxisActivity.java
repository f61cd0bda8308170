package com.fennovel.smarthome.record.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.CalendarHelper;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.RecordEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.record.R;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音时间轴: today's recordings of the pen (extra imei) from the earliest on, each with its time
 * and length.
 */
public class RecordTimeAxisActivity extends BaseActivity {
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_time_axis);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lv_time_axis)).setAdapter(mAdapter);
        String today = CalendarHelper.getCurrentDate("yyyy-MM-dd");
        getDayRecords(getIntent().getStringExtra("imei"), today + " 00:00:00", today + " 23:59:59");
    }

    @Request(tag = "getTimeAxis")
    public void getDayRecords(String imei, String start, String end) {
        showProgressDialog("");
        Api.getInstance().getRecordAudio(imei, "AUDIO", "", start, end, "1", "100");
    }

    @Response(tag = "getTimeAxis")
    public void onDayRecords(EventBusModel<PackageModel<List<RecordEntity>>> pModel) {
        closeProgressDialog();
        if (pModel.status != 1 || pModel.getModel().code != 0 || pModel.getModel().getResult() == null) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return;
        }
        for (RecordEntity record : pModel.getModel().getResult()) {
            mAdapter.insert(record.getRecordDate() + "    " + record.getAvinfo() + "s", 0);
        }
    }
}
