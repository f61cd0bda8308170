/*
 * Shows a list of car entries fetched for a parent number and reports the tapped entry to the rest
 * of the app over the event bus as an EventBusModel tagged "select_cat_info". The same activity
 * serves two levels, chosen by the "cartype" extra. At the series level ("control_select_chexi"),
 * a tap opens a new instance at the model level ("control_select_chekuang") for the picked entry.
 * At the model level, a tap posts a "select_close" event and finishes. The fetch goes out in
 * getChexi and comes back in respone, which are paired by the "getchexi" tag.
 */
package com.fennovel.smarthome.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovel.smarthome.control.R;
import com.fennovel.smarthome.control.adapter.ControlCarTypeAdapter;
import com.fennovel.smarthome.control.entitys.ControlSelectInfoEntitys;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.SelectCarInfoEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlChexiInfoSelectActivity extends BaseActivity {


    private ListView mListView;

    /**
     * Parent number passed to getCarInfo. A missing or blank extra falls back to "9".
     */
    private String mNo;
    private List<SelectCarInfoEntity> mDatas;
    private ControlCarTypeAdapter mAdapter;
    private NavigationView mNavigationView;
    /**
     * Level of this screen. It sets the title and decides what a tap does, and it is copied into
     * each posted pick so that receivers can tell which level it came from.
     */
    private String mCarType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control_select_chexi_activity);
        mNo = getIntent().getStringExtra("no");
        mCarType = getIntent().getStringExtra("cartype");
        // trim() makes a whitespace-only extra count as missing, the same as null.
        if (mNo == null || mNo.trim().equals("")) {
            mNo = "9";
        }
        if (mCarType == null || mCarType.trim().equals("")) {
            mCarType = "control_select_chexi";
        }
        mNavigationView =  findViewById(R.id.navigation_view);
        // Only the exact model-level string gets the model title; any other value is shown as the
        // series level.
        if (mCarType.equals("control_select_chekuang")) {
            mNavigationView.setTitleText("车款");
        } else {
            mNavigationView.setTitleText("车系");
        }
        mListView =  findViewById(R.id.lv_info);
        mAdapter = new ControlCarTypeAdapter(ControlChexiInfoSelectActivity.this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that arrive before a successful response do nothing, because mDatas stays
                // null until respone fills it.
                if (mDatas != null) {
                    EventBusModel<ControlSelectInfoEntitys> entity = new EventBusModel<>();
                    entity.tag = "select_cat_info";
                    ControlSelectInfoEntitys content = new ControlSelectInfoEntitys();
                    content.tag = mCarType;
                    content.content = mDatas.get(position);
                    entity.data = content;
                    com.lanreto.frame.T.evenbus().post(entity);
                    // The series level chains to the model level and hands it the picked entry's
                    // carTypeNo as the new parent number, so the next list holds that series'
                    // models.
                    if (mCarType.equals("control_select_chexi")) {
                        Intent chekuangIntent = new Intent(ControlChexiInfoSelectActivity.this, ControlChexiInfoSelectActivity.class);
                        chekuangIntent.putExtra("no", content.content.carTypeNo);
                        chekuangIntent.putExtra("cartype", "control_select_chekuang");
                        startActivity(chekuangIntent);
                    } else {
                        // Posting "select_close" lets close() finish every receiving instance,
                        // including the series-level screen underneath, so the whole chain unwinds
                        // after a model is picked.
                        EventBusModel<String> model = new EventBusModel<>();
                        model.tag = "select_close";
                        model.data = "select_close";
                        com.lanreto.frame.T.evenbus().post(model);
                        finish();
                    }
                }
            }
        });

        // Runs once per creation, so the list stays empty until the response arrives.
        getChexi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDatas = null;
    }

    @Request(tag = "getchexi")
    private void getChexi() {
        showProgressDialog("正在获取数据...");
        Api.getInstance().getCarInfo(mNo);
    }

    @Response(tag = "getchexi")
    private void respone(EventBusModel<PackageModel<List<SelectCarInfoEntity>>> model) {
        closeProgressDialog();
        // A status other than 1 is reported as a network problem. A reply with code 0 fills the
        // list, and any other code shows a generic failure toast.
        if (model.status != 1) {
            showToast("未获取到信息，请检查网络！");
        } else if (model.getModel().code == 0) {
            mDatas = model.getModel().getResult();
            mAdapter.setData(mDatas);
            mAdapter.notifyDataSetChanged();
        } else {
            showToast("请求失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(EventBusModel<String> model) {
        // Both tag and data must equal "select_close", so other String events on the bus are
        // ignored.
        if (model.tag.equals("select_close") && model.data.equals("select_close")) {
            finish();
        }
    }
}
