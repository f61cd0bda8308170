package com.fennovel.smarthome.record.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.fennovel.smarthome.bean.Timebean;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.RecordStateBean;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.record.R;
import com.fennovel.smarthome.record.adapter.TimeAdapter;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;

/**
 * 声控设置: what a voice trigger does (录音/录像/拍照/录音+拍照, voiceTriggerMode 0-3) and for how
 * long, sent as "SODALM,ON,模式,秒数#". Extras: imei, and optionally the pen's recordStateBean.
 */
public class VoiceControlActivity extends BaseActivity implements TimeAdapter.OnItemClcikListener {
    private static final int[] MODE_IDS = {R.id.rb_voice_record, R.id.rb_voice_video, R.id.rb_voice_photo, R.id.rb_voice_record_photo};
    private String mImei;
    private RadioGroup mModeGroup;
    private TimeAdapter mTimeAdapter;
    private String mTime = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_voice_control);
        mImei = getIntent().getStringExtra("imei");
        mModeGroup = findViewById(R.id.rg_voice_mode);
        NavigationView nav = findViewById(R.id.nav_bar);
        nav.getRightTextContent().setOnClickListener(v -> {
            boolean del = !"完成".equals(nav.getRightTextContent().getText().toString());
            nav.getRightTextContent().setText(del ? "完成" : "编辑");
            mTimeAdapter.setDelMode(del);
            mTimeAdapter.notifyDataSetChanged();
        });
        ArrayList<Timebean> times = new ArrayList<>();
        for (String t : new String[]{"10", "30", "60", "300"}) {
            times.add(new Timebean(t + "秒", t.equals(mTime)));
        }
        mTimeAdapter = new TimeAdapter();
        mTimeAdapter.setData(times);
        mTimeAdapter.setOnItemClcikListener(this);
        RecyclerView list = findViewById(R.id.rv_voice_time);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mTimeAdapter);
        findViewById(R.id.bt_voice_open).setOnClickListener(v -> sendVoiceControl("SODALM,ON,"
                + indexOf(mModeGroup.getCheckedRadioButtonId()) + "," + mTime + "#"));
        RecordStateBean bean = (RecordStateBean) getIntent().getSerializableExtra("recordStateBean");
        if (bean == null) {
            getVoiceState();
        } else {
            showState(bean);
        }
    }

    private static int indexOf(int id) {
        for (int i = 0; i < MODE_IDS.length; i++) {
            if (MODE_IDS[i] == id) {
                return i;
            }
        }
        return 0;
    }

    private void showState(RecordStateBean bean) {
        try {
            mModeGroup.check(MODE_IDS[Integer.parseInt(bean.getVoiceTriggerMode())]);
        } catch (RuntimeException e) {
            mModeGroup.check(MODE_IDS[0]);
        }
    }

    @Override
    public void onItemClick(int position, String time) {
        mTime = time.replaceAll("[^0-9]", "");
        ArrayList<Timebean> times = mTimeAdapter.getData();
        for (int i = 0; i < times.size(); i++) {
            times.get(i).isSelected = i == position;
        }
        mTimeAdapter.setData(times);
    }

    @Override
    public void onItemDelClick(int position, String time) {
        ArrayList<Timebean> times = mTimeAdapter.getData();
        times.remove(position);
        mTimeAdapter.setData(times);
    }

    @Request(tag = "getVoiceState")
    public void getVoiceState() {
        Api.getInstance().getRecordState(mImei);
    }

    @Response(tag = "getVoiceState")
    public void onVoiceState(EventBusModel<PackageModel<RecordStateBean>> pModel) {
        if (pModel.status == 1 && pModel.getModel().code == 0 && pModel.getModel().getResult() != null) {
            showState(pModel.getModel().getResult());
        }
    }

    @Request(tag = "sendVoiceControl")
    public void sendVoiceControl(String command) {
        showProgressDialog("请稍后");
        Api.getInstance().sendCommd(mImei, command);
    }

    @Response(tag = "sendVoiceControl")
    public void onVoiceControlResult(EventBusModel<PackageModel<String>> pModel) {
        closeProgressDialog();
        if (pModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else if (pModel.getModel().code == 0) {
            showToast(pModel.getModel().message);
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
        }
    }
}
