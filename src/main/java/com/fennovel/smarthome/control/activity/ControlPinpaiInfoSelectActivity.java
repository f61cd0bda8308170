/*
 * Lists the pinpai choices fetched from the server, with a letter bar for jumping through the
 * list. A tap posts the chosen entry as a select_cat_info event tagged control_select_pingpai,
 * which ControlDeviceInfoActivity.result stores as its working pinpai. The tap then opens the
 * chexi picker for that entry. This screen stays open underneath until a select_close event
 * finishes it.
 */
package com.fennovel.smarthome.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennovel.smarthome.control.R;
import com.fennovel.smarthome.control.adapter.ControlPinpaiAdapter;
import com.fennovel.smarthome.control.adapter.DividerItemDecoration;
import com.fennovel.smarthome.control.entitys.ControlSelectInfoEntitys;
import com.fennovel.smarthome.control.view.ControlLetterView;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.SelectCarInfoEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.lanreto.frame.T;
import com.lanreto.frame.common.utils.LogUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlPinpaiInfoSelectActivity extends BaseActivity {

    private RecyclerView contactList;
    private ControlLetterView letterView;

    private LinearLayoutManager layoutManager;
    private ControlPinpaiAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control_select_pinpai_activity);

        contactList = (RecyclerView) findViewById(R.id.contact_list);
        letterView = (ControlLetterView) findViewById(R.id.letter_view);

        layoutManager = new LinearLayoutManager(this);
        adapter = new ControlPinpaiAdapter(this);

        contactList.setLayoutManager(layoutManager);
        contactList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        contactList.setAdapter(adapter);

        adapter.setOnItemClickListener(new ControlPinpaiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The adapter position comes from the tapped row view, so the lookup matches the
                // data currently bound to that row.
                int childAdapterPosition = contactList.getChildAdapterPosition(view);
                EventBusModel<ControlSelectInfoEntitys> entity = new EventBusModel<>();
                SelectCarInfoEntity data = adapter.getSelectEntity(childAdapterPosition);
                // A null entry for the position makes the tap do nothing: no event is posted and
                // no picker opens.
                if (data != null) {
                    entity.tag = "select_cat_info";//车型，车系，车款选取返回标示
                    ControlSelectInfoEntitys content = new ControlSelectInfoEntitys();
                    content.tag = "control_select_pingpai";//品牌
                    content.content = data;
                    entity.data = content;
                    // The post happens before the chexi picker starts, so the pinpai is already
                    // handed on when the next level is chosen.
                    T.evenbus().post(entity);
                    Intent chexiIntent = new Intent(ControlPinpaiInfoSelectActivity.this, ControlChexiInfoSelectActivity.class);
                    chexiIntent.putExtra("no", data.carTypeNo);
                    chexiIntent.putExtra("cartype", "control_select_chexi");
                    startActivity(chexiIntent);
                }
            }
        });

        letterView.setCharacterListener(new ControlLetterView.CharacterClickListener() {
            @Override
            public void clickCharacter(String character) {
                // An offset of 0 puts the row at getScrollPosition for that letter at the top of
                // the list.
                layoutManager.scrollToPositionWithOffset(adapter.getScrollPosition(character), 0);
            }

            @Override
            public void clickArrow() {
                // The arrow jumps back to the first row.
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });

        getPinpai();
    }


    @Request(tag = "getpinpai")
    private void getPinpai() {
        // The progress dialog stays up until respone, which carries the same getpinpai tag and
        // closes the dialog first.
        showProgressDialog("正在获取数据...");
        Api.getInstance().getCarPinpai();
    }

    @Response(tag = "getpinpai")
    private void respone(final EventBusModel<PackageModel<List<SelectCarInfoEntity>>> model) {
        closeProgressDialog();
        // A status other than 1 logs the raw json and shows a network toast. Code 0 fills the
        // adapter with the result list. Any other code shows a generic failure toast and leaves
        // the list unchanged.
        if (model.status != 1) {
            showToast("未获取到信息，请检查网络！");
            LogUtil.e(model.json);
        } else {
            if (model.getModel().code == 0) {
                List<SelectCarInfoEntity> datas = model.getModel().getResult();
                adapter.setDatas(datas);
            } else {
                showToast("请求失败");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(EventBusModel<String> model) {
        // The screen finishes only when both the tag and the data equal select_close.
        if (model.tag.equals("select_close")) {
            if (model.data.equals("select_close")) {
                finish();
            }
        }
    }

}
