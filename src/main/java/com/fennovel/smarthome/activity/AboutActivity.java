/*
 * Shows the app name and installed version and checks a server for a newer release through
 * UpdateManager. onCreate fills the localized label map, then runs one silent check at startup.
 * Only that first check registers this activity as the listener, so a newer version found then
 * replaces the version text and shows the "new" badge. Tapping the update row requires a network,
 * opens a progress dialog and runs the check again; the update manager closes that dialog through
 * closeDialog.
 */
package com.fennovel.smarthome.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.smarthome.MainApplication;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.UrlHelper;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.version.update.ICloseDialoger;
import com.fennovel.version.update.UpdateManager;
import com.lanreto.frame.T;

import java.util.HashMap;

/**
 * 关于应用
 */
public class AboutActivity extends BaseActivity implements ICloseDialoger, UpdateManager.AppUpdataCheckListener{
	TextView mAppName;
	private ImageView mNewIv;
	private TextView mVersionTv;
	private TextView mVersionCode;
	private TextView mAppUpdateTv;
	private RelativeLayout mRlUpdate;
	/**
	 * Localized labels for the update dialogs, keyed by the names UpdateManager reads; it is
	 * handed over as mStringMap on every check, so it has to be filled before the first
	 * versionUpdate call.
	 */
	private HashMap<String,String> upDateStringMap=new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mAppName = (TextView) findViewById(R.id.version_app_name);
		mNewIv = (ImageView) findViewById(R.id.iv_new);
		mVersionTv = (TextView) findViewById(R.id.tv_version);
		mVersionCode = (TextView) findViewById(R.id.version_code_text);
		mAppUpdateTv = (TextView) findViewById(R.id.app_update);
		mRlUpdate = (RelativeLayout) findViewById(R.id.rl_checkupdate);
		// Must be set before versionUpdate below, so that the startup check is the one that
		// registers the version listener.
		isFirst=true;
		mAppName.setText(R.string.app_name);
		mAppUpdateTv.setText(LanguageUtil.getInstance().getString("main_jianchagengxin       "));
		PackageManager pm = T.app().getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(T.app().getPackageName(), 0);
			// Both views start with the same "v"-prefixed versionName; mVersionTv may later be
			// overwritten by updataToVersion.
			mVersionCode.setText("v" + info.versionName);
			mVersionTv.setText("v" + info.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// The labels are loaded first because the update manager shown by the startup check reads
		// them from upDateStringMap.
		initUpdateString();
		versionUpdate();
		mRlUpdate.setOnClickListener(view ->
		 {
			 // 0 表示无网络
			 if(Functions.getNetworkState(this)==0){
							showToast(LanguageUtil.getInstance().getString("main_wuwangluolianjie"));
							 return;
			 }
			 // The dialog stays up until UpdateManager calls closeDialog through the
			 // ICloseDialoger registered with setStopDialog.
			 showProgressDialog( LanguageUtil.getInstance().getString("main_zhengzaijiancegengxin"));
			 versionUpdate();
		 });
	}

	/**
	 * 版本更新检查
	 */
	private void versionUpdate() {
		String appName = null;
		int mLocalVersion = 0;
		try {
			appName = MainApplication.getInstance().getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
			mLocalVersion = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		 // The query is built by plain concatenation, giving for example
		 // "...detectUpdate?&appName=<package>&plat=android&versionNo=12&identity=<IMEI>". If the
		 // package lookup failed, it carries appName=null and versionNo=0.
		 String vUpdateUrl= UrlHelper.getUpdateUrl(T.http().getSecondHostStatus())
				 +"detectUpdate?" +
				 "&appName=" + appName +
				 "&plat=android" +
				 "&versionNo=" + mLocalVersion +
				 "&identity=" + Global.mDeviceIMEI;
		// A new manager is created for each check, so listener and label settings never carry over
		// between checks.
		UpdateManager vUpdateManager=new UpdateManager(this,this);

		vUpdateManager.mStringMap = upDateStringMap;
		vUpdateManager.setStopDialog(this);
		// The first call, made from onCreate, consumes the flag and gets the version callback.
		// Manual checks pass null, so only the startup result changes mVersionTv and the badge.
		if(isFirst){
			isFirst=false;
			vUpdateManager.SetAppUpdataCheckListener(this);
		}else{
			vUpdateManager.SetAppUpdataCheckListener(null);
		}
		vUpdateManager.checkUpdate(vUpdateUrl,1);
	}

	@Override
	public void closeDialog() {
		//关闭进度对话框
		closeProgressDialog();
	}

	private void initUpdateString() {
		LanguageUtil vLanguageUtil=LanguageUtil.getInstance();
		upDateStringMap.put("versionUpdateTitle",vLanguageUtil.getString("versionUpdateTitle"));
		upDateStringMap.put("versionGprsCondition",vLanguageUtil.getString("versionGprsCondition"));
		upDateStringMap.put("versionUpdateNow",vLanguageUtil.getString("versionUpdateNow"));
		upDateStringMap.put("versionNotNow",vLanguageUtil.getString("versionNotNow"));
		upDateStringMap.put("versionIgnore",vLanguageUtil.getString("versionIgnore"));
		upDateStringMap.put("version_common_action_cancel",vLanguageUtil.getString("version_common_action_cancel"));
		upDateStringMap.put("version_common_downloading",vLanguageUtil.getString("version_common_downloading"));
		upDateStringMap.put("version_common_wait",vLanguageUtil.getString("version_common_wait"));
		upDateStringMap.put("version_common_hide",vLanguageUtil.getString("version_common_hide"));
		upDateStringMap.put("download_finish",vLanguageUtil.getString("download_finish"));
		upDateStringMap.put("version_is_latest",vLanguageUtil.getString("version_is_latest"));
		upDateStringMap.put("version_operation_failed",vLanguageUtil.getString("version_operation_failed"));
		upDateStringMap.put("app_version",vLanguageUtil.getString("app_version"));
	}

	private boolean isFirst;
	@Override
	public void updataToVersion(final String versionCode) {
		// The callback's thread is not fixed here, so runOnUiThread posts the view changes to the
		// main thread.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				mVersionTv.setText(versionCode);
				mNewIv.setVisibility(View.VISIBLE);
			}

		});
	}

}
