/*
 * Shows a top-anchored dialog where the user picks three linked car selections (pinpai, chexi,
 * chekuang) for the device given by the imei extra, then saves them. Each picker screen reports
 * its choice as a select_cat_info event to result. Pinpai and chexi picks only fill working
 * fields. A chekuang pick copies all three working values into the confirmed fields and the labels
 * at once. click reopens the pickers at the right level from the confirmed state and, on commit,
 * checks all three before save sends them and response handles the reply.
 */
package com.fennovel.smarthome.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennovel.smarthome.control.R;
import com.fennovel.smarthome.control.entitys.ControlSelectInfoEntitys;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.SelectCarInfoEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.lanreto.frame.T;
import com.lanreto.frame.common.utils.LogUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControlDeviceInfoActivity extends BaseActivity {

    private TextView mPinpaiTv, mChexiTv, mChekuangTv;
    private String mImei;
    /**
     * Confirmed selections; they are assigned together only when a chekuang pick arrives, so they
     * and the three labels always change as one set.
     */
    private SelectCarInfoEntity mPinpai, mChexi, mChekuang;
    /**
     * Working selections filled level by level; click re-seeds them from the confirmed values
     * before reopening a picker, so a chain restarted at chexi or chekuang still carries the
     * earlier levels.
     */
    private SelectCarInfoEntity mTempPinpai, mTempChexi, mTempChekuang;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show as a full-width dialog pinned to the top of the screen
        Window win = getWindow();
        // Clearing the decor view padding lets the MATCH_PARENT width reach the screen edges.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        win.setAttributes(lp);
        setContentView(R.layout.control_activity_editinfo_dialog);
        Bundle extras = getIntent().getExtras();
        // The imei is only kept here and passed to save on commit; getExtras is used without a
        // check, so the starting intent must carry extras.
        mImei = extras.getString("imei");

        mPinpaiTv = (TextView) findViewById(R.id.tv_pinpai);
        mChexiTv = (TextView) findViewById(R.id.tv_chexi);
        mChekuangTv = (TextView) findViewById(R.id.tv_chekuang);
    }


    public void click(View view) {
        int id = view.getId();
        if (id == R.id.rl_pinpai) {
            startActivity(ControlPinpaiInfoSelectActivity.class);

        } else if (id == R.id.rl_chexi) {
            // Labels are set only in result, so an empty pinpai label means no chain is confirmed
            // yet and the user starts from the first level; otherwise mPinpai has been assigned.
            if (mPinpaiTv.getText().toString().equals("")) {
                startActivity(ControlPinpaiInfoSelectActivity.class);
            } else {
                Intent chexiIntent = new Intent(this, ControlChexiInfoSelectActivity.class);
                // Seeds the working pinpai so that picking only chexi and chekuang still commits
                // the current pinpai.
                mTempPinpai = mPinpai;
                chexiIntent.putExtra("no", mPinpai.carTypeNo);
                chexiIntent.putExtra("cartype", "control_select_chexi");
                startActivity(chexiIntent);
            }

        } else if (id == R.id.rl_chekuang) {
            if (mPinpaiTv.getText().toString().equals("")) {
                startActivity(ControlPinpaiInfoSelectActivity.class);
            } else {
                Intent chekuangIntent = new Intent(this, ControlChexiInfoSelectActivity.class);
                // The same picker serves both levels through the cartype extra. Without a
                // confirmed chexi it opens at chexi level under the pinpai number. With one, it
                // opens at chekuang level under the chexi number and keeps the current pinpai and
                // chexi as working values.
                if (mChexiTv.getText().toString().equals("")) {
                    mTempPinpai = mPinpai;
                    chekuangIntent.putExtra("no", mPinpai.carTypeNo);
                    chekuangIntent.putExtra("cartype", "control_select_chexi");
                } else {
                    mTempPinpai = mPinpai;
                    mTempChexi = mChexi;
                    chekuangIntent.putExtra("no", mChexi.carTypeNo);
                    chekuangIntent.putExtra("cartype", "control_select_chekuang");
                }
                startActivity(chekuangIntent);
            }

        } else if (id == R.id.iv_close) {

            finish();
            // The close_controlmain tag is posted after finish, the same post the Back key makes.
            T.evenbus().post("close_controlmain", "close_controlmain");

        } else if (id == R.id.bt_commit) {
            // Checks run in level order and stop at the first null or blank name; for example,
            // with pinpai set and chexi null only the chexi toast shows and nothing is sent.
            if (mPinpai == null || mPinpai.carTypeName.trim().equals("")) {
                showToast("请选择品牌信息！");
            } else if (mChexi == null || mChexi.carTypeName.trim().equals("")) {
                showToast("请选择车系信息！");
            } else if (mChekuang == null || mChekuang.carTypeName.trim().equals("")) {
                showToast("请选择车款信息！");
            } else {
                save(mImei, mPinpai.carTypeNo, mChexi.carTypeNo, mChekuang.carTypeNo);
            }
        }
    }


    @Request(tag = "save_carinfo")
    public void save(String imei, String masterNo, String serialNo, String carTypeNo) {
        // The progress dialog stays up until response, which carries the same save_carinfo tag and
        // closes the dialog before any branch.
        showProgressDialog("请稍等,正在提交...");
        Api.getInstance().saveCarInfo(imei, masterNo, serialNo, carTypeNo);
    }

    @Response(tag = "save_carinfo")
    public void response(final EventBusModel<PackageModel<String>> model) {
        closeProgressDialog();
        // A status other than 1 is treated as a network failure and the raw json is logged. Code 0
        // means saved and closes the dialog activity. Any other code is shown as RetCode's
        // message.
        if (model.status != 1) {
            showToast("未获取到信息，请检查网络！");
            LogUtil.e(model.json);
        } else if (model.getModel().code == 0) {
            showToast("保存成功");
            finish();
        } else {
            showToast(RetCode.getCodeMsg(this, model.getModel().code));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void result(EventBusModel<ControlSelectInfoEntitys> entity) {
        // ThreadMode.MAIN delivers on the UI thread, which the setText calls below need; only
        // select_cat_info events whose payload is a ControlSelectInfoEntitys are handled.
        if (entity.tag.equals("select_cat_info")) {
            if (entity.data instanceof ControlSelectInfoEntitys) {
                ControlSelectInfoEntitys car = entity.data;
                if (car.tag.equals("control_select_pingpai")) {
                    mTempPinpai = car.content;
                } else if (car.tag.equals("control_select_chexi")) {
                    mTempChexi = car.content;
                } else if (car.tag.equals("control_select_chekuang")) {
                    mTempChekuang = car.content;
                    mPinpai = mTempPinpai;
                    mChexi = mTempChexi;
                    mChekuang = mTempChekuang;
                    mPinpaiTv.setText(mPinpai.carTypeName);
                    // The chexi and chekuang labels join typeName and carTypeName, while pinpai
                    // shows carTypeName alone.
                    mChexiTv.setText(mChexi.typeName + mChexi.carTypeName);
                    mChekuangTv.setText(mChekuang.typeName + mChekuang.carTypeName);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts close_controlmain like the close button, then defers to the default key
        // handling so the activity still closes.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            T.evenbus().post("close_controlmain", "close_controlmain");
        }
        return super.onKeyDown(keyCode, event);
    }

}
