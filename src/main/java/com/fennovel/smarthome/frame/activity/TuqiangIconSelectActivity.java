/*
 * Lets the user pick one icon from a comma-separated list passed in the Intent, then submits that
 * choice for a device. onCreate reads the extras, builds one IconPojo per icon in getData, and
 * binds the list to a grid. Tapping a cell updates mSelects and moves the highlight. Save sends
 * the value through saveKnapsackInfo, and onInfoSaveResult, which has the same tag, handles the
 * reply. On code 0 it returns the selection to the caller with RESULT_OK.
 */
package com.fennovel.smarthome.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.adapter.TuqiangIconSelectAdapter;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.IconPojo;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;

/*选择角标*/
public class TuqiangIconSelectActivity extends BaseActivity {

    private NavigationView mNV;
    private GridView mGVIcon;
    private Button mBtSave;
    private String mSelects;
    private String[] mIcons;
    private String mImei;
    private boolean mFlag = false;
    private ArrayList<IconPojo> mDatas;
    private TuqiangIconSelectAdapter mAdapter;
    private String idString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_icon_select);
        mSelects=getIntent().getStringExtra("icon");
        mImei=getIntent().getStringExtra("imei");
        idString=getIntent().getStringExtra("id_key");
        // The "icons" extra is required, because split would throw on the null that getStringExtra
        // gives when it is absent. For "a,b,c" the grid gets three cells, and a cell's position
        // indexes straight into mIcons.
        mIcons=getIntent().getStringExtra("icons").split(",");
        mNV=(NavigationView)findViewById(R.id.tuqiang_nv);
        mGVIcon=(GridView)findViewById(R.id.tuqiang_gv_icon);
        mBtSave=(Button)findViewById(R.id.tuqiang_bt_save);
        mNV.showLeftButton();
        // getData must run before the adapter receives mDatas, and after mIcons and mSelects are
        // set, since it reads both.
        getData();
        mAdapter=new TuqiangIconSelectAdapter(this);
        mAdapter.setData(mDatas);
        mGVIcon.setAdapter(mAdapter);
        mGVIcon.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // A position maps directly to mIcons because getData builds mDatas in the same order.
            mSelects=mIcons[position];
            mAdapter.setFlag(position);
        });
        mBtSave.setOnClickListener(v -> {
            // This is reached with nothing chosen when the "icon" extra was absent or empty and no
            // cell was tapped.
            if(mSelects==null||mSelects.isEmpty()){
                showToast("请选择图标！");
            }else{
                saveKnapsackInfo("icon",mSelects);
            }
        });
    }

    @Request(tag = "saveKnapsackInfo")
    public void saveKnapsackInfo(String key, String value) {
        // Every branch of onInfoSaveResult closes this dialog.
        showProgressDialog("数据提交中,请稍后");
        Api.getInstance().editerDevice(mImei,key,value,idString);
    }

    @Response(tag = "saveKnapsackInfo")
    public void onInfoSaveResult(EventBusModel<PackageModel<String>> pModel) {
        // Any status other than 1 is treated as a failed request and shows a generic message,
        // without looking at the model.
        if(pModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return;
        }
        int vCode = pModel.getModel().code;
        // Code 0 means success: the chosen icon goes back under "modify_result" and the screen
        // closes.
        if(vCode == 0) {
            closeProgressDialog();
            showToast(pModel.getModel().message);
            Intent intent = new Intent();
            intent.putExtra("modify_result", mSelects);
            TuqiangIconSelectActivity.this.setResult(Activity.RESULT_OK, intent);
            TuqiangIconSelectActivity.this.finish();
        }else {
            closeProgressDialog();
            // Other codes are turned into text by RetCode.
            showToast(RetCode.getCodeMsg(this,pModel.getModel().code));
        }
    }
    /**
     * Builds one IconPojo per entry and flags each one equal to mSelects. A null mSelects flags
     * none, because equals(null) is false.
     */
    private void getData(){
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        Log.e("lmj","mIconssize==="+mIcons.length);
        for(int i=0;i<mIcons.length;i++){
            IconPojo pojo=new IconPojo();
            pojo.icon=mIcons[i];
            if(mIcons[i].equals(mSelects)){
                pojo.flag=true;
            }
            mDatas.add(pojo);
        }
    }
}
