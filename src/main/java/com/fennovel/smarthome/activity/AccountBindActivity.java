/*
 * Lets the user view the account phone number and link or unlink QQ and WeChat logins. The
 * starting bound state of each comes from the launching intent. For each service, a row or switch
 * tap calls a DoSomething method: when unbound it starts the provider's authorization, and when
 * bound it asks for confirmation before unbinding. The switches are reset on tap, and the mBindQQ
 * and mBindWX flags, labels and switches change only in the @Response handlers once the server
 * replies. A reply counts as success only when the bus status is 1 and the model code is 0.
 * WeChat's authorization code arrives through an EventBus event; QQ's result comes back through
 * onActivityResult into the Tencent SDK listeners.
 */
package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fennovel.smarthome.MainApplication;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.JYZYDialog;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindActivity extends BaseActivity {

    //QQ是否绑定
    private boolean mBindQQ;
    //微信是否绑定
    private boolean mBindWX;

    private RelativeLayout mPhone_RL;
    private TextView mPhone_TV;
    private TextView mChange_TV;

    private RelativeLayout mQQbind_RL;
    private Switch mBindQQ_SW;
    private RelativeLayout mWXbind_RL;
    private Switch mBindwx_SW;
    private TextView mQQbind_TV;
    private TextView mWXbind_TV;

    private Tencent mTencent;
    /**
     * Filled by the QQ login callback and later sent to the server. nickName and iconUrl are
     * stored from the profile lookup but are not sent by the bind request.
     */
    private String openidString="";
    private String nickName="";
    private String iconUrl="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acount_bind);
        // One SDK instance serves both login and the profile lookup; the callback sets its openid
        // and token.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        initView();
        initData();
        setViewListener();
    }

    private void initData() {
        // Both flags come from extras named qqBindFlag and wxBindFlag; a missing key reads as
        // false, which shows the service as unbound.
        mBindQQ=getIntent().getExtras().getBoolean("qqBindFlag");
        mBindWX=getIntent().getExtras().getBoolean("wxBindFlag");
        mBindQQ_SW.setChecked(mBindQQ);
        mQQbind_TV.setText(mBindQQ?"已绑定":"未绑定");
        mWXbind_TV.setText(mBindWX?"已绑定":"未绑定");
        mBindwx_SW.setChecked(mBindWX);
    }

    private void initView() {
        mPhone_RL= (RelativeLayout) findViewById(R.id.phone_RL);
        mPhone_TV= (TextView) findViewById(R.id.phone_no_TV);
        mChange_TV= (TextView) findViewById(R.id.change_account_TV);
        mQQbind_TV= (TextView) findViewById(R.id.qq_bind_tv);
        mWXbind_TV= (TextView) findViewById(R.id.wx_bind_tv);
        mQQbind_RL= (RelativeLayout) findViewById(R.id.qq_RL);
        mWXbind_RL= (RelativeLayout) findViewById(R.id.wx_RL);
        mBindQQ_SW= (Switch) findViewById(R.id.bind_QQ_SW);
        mBindwx_SW= (Switch) findViewById(R.id.bind_WX_SW);
        // The phone number comes from the account saved in SharedPre, not from an intent extra.
        mPhone_TV.setText(SharedPre.getInstance(this).getAccount());

    }
    private void setViewListener() {
        mPhone_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PhoneChangeActivity.class);
            }
        });
        mChange_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PhoneChangeActivity.class);
            }
        });
        mQQbind_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqDoSomething();
            }
        });
        mBindQQ_SW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Switch toggles itself before this listener runs, so it is forced back to the
                // recorded state. Only a successful server reply in the response handlers changes
                // it.
                mBindQQ_SW.setChecked(mBindQQ);
                qqDoSomething();
            }
        });
        mWXbind_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxDoSomething();
            }
        });
        mBindwx_SW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBindwx_SW.setChecked(mBindWX);
                wxDoSomething();
            }
        });
    }


    /**
     * When unbound, sends a WeChat SendAuth request with scope snsapi_userinfo. Its result comes
     * back as an EventBus model handled by weixinBind. When bound, unbinding runs only after the
     * user confirms the dialog.
     */
    private void wxDoSomething() {
        if(!mBindWX){
            if (!Functions.checkWeiXinInstalled(AccountBindActivity.this)) {
                ToastUtil.showToast(AccountBindActivity.this, "未检测到手机微信客户端!");
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "smarthome_wx_bind";
            MainApplication.getInstance().getApi().sendReq(req);
        }else{
            JYZYDialog dialog = new JYZYDialog();
            dialog.showDialog(AccountBindActivity.this, "确认解除微信绑定？", new Runnable() {
                @Override
                public void run() {
                    unBindWX();
                }
            });
        }
    }
    private void qqDoSomething() {
        //QQ绑定处理
        if(!mBindQQ){
            bindQQToLogin();
        }else{
            JYZYDialog dialog = new JYZYDialog();
            dialog.showDialog(AccountBindActivity.this, "确认解除QQ绑定？", new Runnable() {
                @Override
                public void run() {
                    unBindQQ();
                }
            });
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // 微信绑定/解绑处理
    ///////////////////////////////////////////////////////////////////////////

    @Request(tag =  "unBindWX")
    private void unBindWX() {
        Api.getInstance().unBindWxAndUser();
    }

    /**
     * Handles the reply to unBindWX, paired by the shared tag. On a non-zero code or a failed
     * request the service is still bound, so the switch is set back to checked.
     */
    @Response(tag = "unBindWX")
    private void unBindWXRes(EventBusModel<PackageModel<String>> busModel) {
        closeProgressDialog();
        if(busModel.status==1) {
            if(busModel.getModel().code==0){
                mBindWX=false;
                mBindwx_SW.setChecked(mBindWX);
                mWXbind_TV.setText("未绑定");
            }else {
                showToast(RetCode.getCodeMsg(this,busModel.getModel().code));
                mBindwx_SW.setChecked(true);
            }
        }else{
            mBindwx_SW.setChecked(true);
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    /**
     * Gets the WeChat authorization outcome from the event bus on the main thread. A "success" tag
     * carries the authorization code in event, and it is sent only while the activity is not
     * finishing. A "fail" tag just clears the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weixinBind(EventBusModel model) {
        if(model.tag.equalsIgnoreCase("success")){
            if(!isFinishing()){
                String code = (String) model.event;
                Log.e("AccountBindActivity =  ","WX code received");
                bindWxAndUser(code);
            }
        }else if(model.tag.equalsIgnoreCase("fail")){
            mBindwx_SW.setChecked(false);
        }
    }

    @Request(tag =  "bindWxAndUser")
    private void bindWxAndUser(String wxCode) {
        Api.getInstance().bindWxAndUser(wxCode);
    }

    /**
     * Unlike the unbind handlers, this one does not close a progress dialog. Any failure clears
     * the switch because the account remains unbound.
     */
    @Response(tag = "bindWxAndUser")
    private void bindWxAndUserRes(EventBusModel<PackageModel<String>> busModel) {
        if(busModel.status== 1) {
            if(busModel.getModel().code==0){
                mBindWX=true;
                mBindwx_SW.setChecked(mBindWX);
                mWXbind_TV.setText("已绑定");
            }else {
                showToast(RetCode.getCodeMsg(this,busModel.getModel().code));
                mBindwx_SW.setChecked(false);
            }
        }else{
            mBindwx_SW.setChecked(false);
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // QQ登录授权业务逻辑
    ///////////////////////////////////////////////////////////////////////////
    @Request(tag =  "unBindQQ")
    private void unBindQQ() {
        Api.getInstance().unBindQqAndUser();
    }

    /**
     * Same rules as unBindWXRes: success marks QQ unbound, and any failure puts the switch back to
     * checked.
     */
    @Response(tag = "unBindQQ")
    private void unBindQQRes(EventBusModel<PackageModel<String>> busModel) {
        closeProgressDialog();
        if(busModel.status==1) {
            if(busModel.getModel().code==0){
                mBindQQ=false;
                mBindQQ_SW.setChecked(mBindQQ);
                mQQbind_TV.setText("未绑定");
            }else {
                mBindQQ_SW.setChecked(true);
                showToast(RetCode.getCodeMsg(this,busModel.getModel().code));
            }
        }else{
            mBindQQ_SW.setChecked(true);
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }

    /**
     * A two-step callback chain: the login returns openid, access_token and expires_in, which are
     * set on mTencent. A profile lookup with that token follows, and only a successful lookup
     * sends the bind request. Errors and cancels in either step do nothing, so the switch keeps
     * its reset state.
     */
    private void bindQQToLogin() {
        if (!Functions.checkQQInstalled(AccountBindActivity.this)) {
            ToastUtil.showToast(AccountBindActivity.this, "未检测到手机QQ客户端!");
            return;
        }
        mTencent.login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    Log.v("----TAG1--","-------------QQ login complete");
                    openidString=((JSONObject) response).getString("openid");
                    mTencent.setOpenId(openidString);
                    mTencent.setAccessToken(((JSONObject) response).getString("access_token"),((JSONObject) response).getString("expires_in"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.v("----TAG1--","获取第三方QQ登录授权成功，但是数据解析错误");
                }
                // If the JSON parse above threw, openid and token were not set, and the profile
                // lookup runs with whatever token the SDK holds.
                QQToken qqToken = mTencent.getQQToken();
                UserInfo info = new UserInfo(AccountBindActivity.this.getApplicationContext(), qqToken);
                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        try {
                            nickName=((JSONObject) o).getString("nickname");
                            iconUrl=((JSONObject) o).getString("figureurl_qq_2");
                            Log.w("UserInfo", o.toString());
                            // Called inside the try, so a profile missing nickname or
                            // figureurl_qq_2 skips binding entirely.
                            bindQqAndUser(openidString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.v("----TAG1--","获取第三方QQ登录授权成功，但是获取用户信息解析错误");
                        }
                    }
                    @Override
                    public void onError(UiError uiError) { }

                    @Override
                    public void onCancel() { }
                });
            }
            @Override
            public void onError(UiError uiError) { }

            @Override
            public void onCancel() { }
        });
    }

    @Request(tag =  "bindQqAndUser")
    private void bindQqAndUser(String openidString) {
        Api.getInstance().bindQqAndUser(openidString);
    }

    /**
     * Handles the reply to bindQqAndUser. Failures only show a message; the switch is not touched
     * because the tap listener already reset it.
     */
    @Response(tag = "bindQqAndUser")
    private void bindQqAndUserRes(EventBusModel<PackageModel<String>> busModel) {
        if(busModel.status==1) {
            if(busModel.getModel().code==0){
                mBindQQ=true;
                mBindQQ_SW.setChecked(mBindQQ);
                mQQbind_TV.setText("已绑定");
            }else {
                showToast(RetCode.getCodeMsg(this,busModel.getModel().code));
            }
        }else{
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
    }
    /**
     * Passes the returned activity result to the Tencent SDK so the login listener given in
     * bindQQToLogin can receive its callback. For request 10100 with result 11101, the data is
     * also handed to handleResultData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
        // QQ登录授权返回
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, null);
            }
        }
    }
}
