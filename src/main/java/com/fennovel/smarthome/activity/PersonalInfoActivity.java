package com.fennovel.smarthome.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.GlideCircleTransform;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.common.UrlHelper;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.UserEntity;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.NickeSetDialog;
import com.lanreto.frame.T;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

/**
 * 个人信息: 头像、昵称、姓名、邮箱、性别、地区; 每项改成功后从服务器重新读取
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_AVATAR = 1;
    private static final int REQUEST_CITY = 2;
    private static final String[] SEXES = {"男", "女"};
    private ImageView mHeadIv;
    private TextView mNickTv, mNameTv, mEmailTv, mSexTv, mCityTv;
    /** 选好待上传的头像 (JPEG) */
    private byte[] mAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        mHeadIv = (ImageView) findViewById(R.id.personal_head);
        mNickTv = (TextView) findViewById(R.id.personal_nick);
        mNameTv = (TextView) findViewById(R.id.personal_name);
        mEmailTv = (TextView) findViewById(R.id.personal_email);
        mSexTv = (TextView) findViewById(R.id.personal_sex);
        mCityTv = (TextView) findViewById(R.id.personal_city);
        for (int id : new int[]{R.id.personal_head_layout, R.id.personal_nick_layout, R.id.personal_name_layout,
                R.id.personal_email_layout, R.id.personal_sex_layout, R.id.personal_city_layout}) {
            findViewById(id).setOnClickListener(this);
        }
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_head_layout:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_AVATAR);
                break;
            case R.id.personal_nick_layout:
                new NickeSetDialog(this).setoOnDialogButtonclickListener(this::editNick).show();
                break;
            case R.id.personal_name_layout:
                new NickeSetDialog(this).setoOnDialogButtonclickListener(this::editName).show();
                break;
            case R.id.personal_email_layout:
                new NickeSetDialog(this).setoOnDialogButtonclickListener(this::editEmail).show();
                break;
            case R.id.personal_sex_layout:
                new AlertDialog.Builder(this).setItems(SEXES, (dialog, which) -> editSex(SEXES[which])).show();
                break;
            case R.id.personal_city_layout:
                startActivityForResult(new Intent(this, ModifyLocationActivity.class)
                        .putExtra("selected", mCityTv.getText().toString()), REQUEST_CITY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CITY) {
            getUserInfo();
        } else if (requestCode == REQUEST_AVATAR && data != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                if (bitmap == null) {
                    showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                mAvatar = out.toByteArray();
                getQiniuToken();
            } catch (FileNotFoundException e) {
                showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            }
        }
    }

    @Request(tag = "personal_info")
    private void getUserInfo() {
        Api.getInstance().getUserInfo();
    }

    /**
     * 显示服务器上的资料, 并存到本地供其他页面使用
     */
    @Response(tag = "personal_info")
    private void userInfoRes(EventBusModel<PackageModel<UserEntity>> busModel) {
        if (busModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return;
        }
        if (busModel.getModel().code != 0) {
            showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            return;
        }
        UserEntity user = busModel.getModel().getResult();
        mNickTv.setText(user.getNickName());
        mNameTv.setText(user.getUserName());
        mEmailTv.setText(user.getEmail());
        mSexTv.setText(user.getSex());
        mCityTv.setText(user.getCityName());
        Glide.with(this).load(user.getIconUrl()).transform(new GlideCircleTransform(this))
                .placeholder(R.drawable.frame_default_head_icon).error(R.drawable.frame_default_head_icon).into(mHeadIv);
        SharedPre share = SharedPre.getInstance(this);
        share.saveNickname(user.getNickName());
        share.saveSex(user.getSex());
        share.saveCityname(user.getCityName());
        share.saveIconurl(user.getIconUrl());
    }

    @Request(tag = "personal_edit")
    private void editNick(String nickName) {
        Api.getInstance().editUserNick(nickName);
    }

    @Request(tag = "personal_edit")
    private void editName(String userName) {
        Api.getInstance().editUserName(userName);
    }

    @Request(tag = "personal_edit")
    private void editEmail(String email) {
        Api.getInstance().editUserEmail(email);
    }

    @Request(tag = "personal_edit")
    private void editSex(String sex) {
        Api.getInstance().editUserSex(sex);
    }

    @Request(tag = "personal_edit")
    private void editAvatar(String iconUrl) {
        Api.getInstance().editUserAvatar(iconUrl);
    }

    @Response(tag = "personal_edit")
    private void editRes(EventBusModel<PackageModel<String>> busModel) {
        closeProgressDialog();
        if (busModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else if (busModel.getModel().code != 0) {
            showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
        } else {
            getUserInfo();
        }
    }

    @Request(tag = "qiniuToken")
    private void getQiniuToken() {
        showProgressDialog("");
        Api.getInstance().getQiniuToken();
    }

    /**
     * 凭上传凭证把头像传到七牛 (华东区), 再把头像地址存到用户资料
     */
    @Response(tag = "qiniuToken")
    private void qiniuTokenRes(EventBusModel<PackageModel<String>> busModel) {
        if (busModel.status != 1 || busModel.getModel().code != 0) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return;
        }
        new UploadManager(new Configuration.Builder().zone(FixedZone.zone0).useHttps(false).build())
                .put(mAvatar, null, busModel.getModel().getResult(), (key, info, response) -> {
                    if (info.isOK()) {
                        editAvatar(UrlHelper.getFileUrl(T.http().getSecondHostStatus()) + response.optString("key"));
                    } else {
                        closeProgressDialog();
                        showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
                    }
                }, null);
    }
}
