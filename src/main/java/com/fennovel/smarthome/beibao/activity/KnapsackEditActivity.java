/*
 * Edits one text field of a device, either its name (mirror_flag 23) or its terminal number (33),
 * and submits it to the server. onCreate binds the views, reads the imei, flag and id extras,
 * attaches the watcher and fills the box through initEtContent. save checks the text and calls
 * saveKnapsackInfo with key "name" or "phone". On code 0 the handler returns the box's text as
 * modify_result with RESULT_OK, which the caller reads back by request code.
 */
package com.fennovel.smarthome.beibao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fennovel.smarthome.beibao.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

public class KnapsackEditActivity extends BaseActivity implements View.OnClickListener
{
    private EditText metContent;
    private ImageButton mContentDelete;
    private NavigationView mNavigationView;
    private String imeiString = "";
    private String idString = "";
    
    /**
     * Holds 23 or 33 as passed by the caller, or -1 if absent; with -1 the box starts empty and
     * save sends nothing for non-empty text.
     */
    private int mKnapsack_flag;
    private Api mApiService;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beibao_activity_knapsack_edit);
        metContent = findViewById(R.id.et_modify_content);
        mContentDelete = findViewById(R.id.delete_image_button);
        mNavigationView = findViewById(R.id.nav_bar);
        imeiString = getIntent().getStringExtra("imei");
        mKnapsack_flag = getIntent().getIntExtra("mirror_flag", -1);
        idString = getIntent().getStringExtra("id_key");
        // mTextWatcher is a field initializer, so it already exists here. mContentDelete is bound
        // before this because the setText in initEtContent fires the watcher.
        metContent.addTextChangedListener(mTextWatcher);
        mApiService = Api.getInstance();
        mContentDelete.setOnClickListener(this);
        initEtContent();
    }
    
    /**
     * Swaps the clear button between the two delete drawables depending on whether the box is
     * empty; for example, clearing via onClick switches back to frame_delete_icon.
     */
    private TextWatcher mTextWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (s == null || s.toString().isEmpty())
            {
                mContentDelete.setImageResource(R.drawable.frame_delete_icon);
            }
            else
            {
                mContentDelete.setImageResource(R.drawable.frame_delete_red_icon);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            
        }
    };
    
    private void initEtContent()
    {
        if (mKnapsack_flag == 23)
        {
            String vDeviceName = getIntent().getStringExtra("deviceName");
            metContent.setText(vDeviceName);
            metContent.setSelection(vDeviceName.length()); //设置编辑框光标到最后
            mNavigationView.setTitleText("设备名称");
            // The subclass only adds a toast when the box already holds 30 characters;
            // super.filter still does the limiting, rejecting input past 30.
            metContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)
            {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
                {
                    Editable text = metContent.getText();
                    int len = text.length();
                    if (len == 30)
                    {
                        showToast("设备昵称不能超过30个字符!");
                    }
                    return super.filter(source, start, end, dest, dstart, dend);
                }
            }});
        }
        else if (mKnapsack_flag == 33)
        {
            // The terminal number gets no input filter; its 20-character cap is checked in save
            // instead.
            String terminalNum = getIntent().getStringExtra("terminalNum");
            metContent.setText(terminalNum);
            metContent.setSelection(terminalNum.length());
            mNavigationView.setTitleText("终端手机号码");
        }
    }
    
    /**
     * Empty text always stops at a toast; for the terminal number, 21 characters are rejected
     * while 20 are sent.
     */
    public void save(View pView)
    {
        String etContent = metContent.getText().toString();
        if (TextUtils.isEmpty(etContent))
        {
            showToast("请输入修改内容!");
        }
        else if (mKnapsack_flag == 23)
        {
            saveKnapsackInfo("name", etContent);
        }
        else if (mKnapsack_flag == 33)
        {
            if (etContent.length() > 20)
            {
                showToast("终端手机号码长度不应超过20字符");
            }
            else
            {
                saveKnapsackInfo("phone", etContent);
            }
        }
    }
    
    /**
     * Sends the key-value change with the device's IMEI and id; the outcome is handled by
     * onKnapsackInfoSaveResult through the shared tag.
     */
    @Request(tag = "saveKnapsackInfo")
    public void saveKnapsackInfo(String key, String value)
    {
        showProgressDialog("数据提交中,请稍后");
        mApiService.editerDevice(imeiString, key, value, idString);
    }
    
    @Response(tag = "saveKnapsackInfo")
    public void onKnapsackInfoSaveResult(EventBusModel<PackageModel<String>> pModel)
    {
        if (pModel.status != 1)
        {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }
        else
        {
            int vCode = pModel.getModel().code;
            switch (vCode)
            {
                case 0:
                    closeProgressDialog();
                    showToast(pModel.getModel().message);
                    Intent intent = new Intent();
                    // The returned value is the box's current text, not anything taken from the
                    // server response.
                    String etResultString = metContent.getText().toString();
                    intent.putExtra("modify_result", etResultString);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    closeProgressDialog();
                    showToast(RetCode.getCodeMsg(KnapsackEditActivity.this, pModel.getModel().code));
                    break;
            }
        }
        
    }
    
    /**
     * Clear button handler; clearing the text fires the watcher, which restores the empty-state
     * drawable.
     */
    @Override
    public void onClick(View v)
    {
        Log.e("lzx", " ================== ");
        if (metContent.getText() != null)
        {
            metContent.getText().clear();
        }
    }
}
