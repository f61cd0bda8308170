/*
 * Checks a remote endpoint for a newer build, decides from the reply's upgrade flag whether to
 * prompt, force or skip, then downloads and installs the package. checkUpdate parses the JSON into
 * the version fields, and isUpdate turns mUpgradeIdentity into a yes/no or hands the version code
 * to a registered listener. Then either a notice dialog is posted to the UI thread, or a silent
 * Wi-Fi auto update calls initApkData directly. initApkData starts and binds DownloadService,
 * whose listener feeds progress through downLoadHandler into the download dialog and finally
 * launches the installer. mStringMap must be set before any dialog or toast runs.
 */
package com.fennovel.version.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreto.frame.T;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

	// 定义当前版本所要显示的信息
	private Dialog mProDialog;
	/**
	 * Views of the download dialog, assigned only by showDownLoadDialog; the download listener and
	 * downLoadHandler write to them, so they stay null when a silent auto update downloads without
	 * that dialog.
	 */
	private ProgressBar mDownloadPer;
	private TextView mLoadPercent, mHidden, mCancle;
	private Context mContext;
	private String mVersionName;
	private String mFileName;
	private String mContent;
	private Dialog mDialog;
	/**
	 * Receives the current dialog when back is pressed twice within a second; while null, the back
	 * key is not consumed.
	 */
	public ICallBack mICallBack;
	/**
	 * Set by the first back press and cleared by a task posted one second later; a second press
	 * while it is still true fires mICallBack.
	 */
	private boolean flag = false;
	private Handler handler = new Handler();
	/* 是否需要更新 0：普通提示更新 1：强制更新 2：不更新 */
	private int mUpgradeIdentity = 2;
	private static final String TAG = "version";
	// 新版本号
	private String mVersionNo;
	private String mCreationTime;
	private String mVersionUrl;
	private String mVersionCode;
	// 当前是否需要更新版本
	private boolean mIsUpdateVersion = false;
	/**
	 * When set, isUpdate forwards the new version code to it instead of prompting, and the "latest
	 * version" and "failed" toasts are suppressed.
	 */
	private AppUpdataCheckListener mAppUpdataCheckListener;
	/**
	 * Dismissed as soon as the check request returns, whether it failed or succeeded.
	 */
	private ICloseDialoger mICloseDialoger;
	private LinearLayout mCancleRL;
	/**
	 * With Wi-Fi and a non-forced upgrade, true starts the download without the notice dialog and
	 * without progress display.
	 */
	private boolean isAutoUpdate = false;
	// 安装包下载目录名称
	public static final String DOWNLOAD_FOLDER_NAME = "download";

	/**
	 * Localized UI strings looked up by key for titles, buttons and toasts.
	 */
	public Map<String, String> mStringMap;

	/**
	 * Null until DownloadService is bound, which the cancel button checks before use.
	 */
	private DownloadService.DownloadBinder downloadBinder;

	public void setCallBack(ICallBack ICallBack) {
		mICallBack = ICallBack;
	}

	public void setAutoUpdate(boolean isUpdate) {
		isAutoUpdate = isUpdate;
		// Also copies the flag into the static Global.isAutoUpdate.
		Global.isAutoUpdate = isAutoUpdate;
	}

	public void setStopDialog(ICloseDialoger stopDialog) {
		this.mICloseDialoger = stopDialog;
	}

	public UpdateManager(Context context) {
		mContext = context;
		// Unlike the two-argument constructor, this one calls T.http().downloadManager() and
		// leaves mICloseDialoger null until setStopDialog.
		T.http().downloadManager();
	}

	public UpdateManager(Context context, ICloseDialoger pICloseDialog) {
		mContext = context;
		mICloseDialoger = pICloseDialog;
	}

	/**
	 * 检测软件更新
	 */
	public void checkUpdate(String pUrl, final int pMode) {
		// pMode 0 is a silent check with no toasts, and an already downloaded valid package is
		// announced by broadcast; pMode 1 shows failure and "latest" toasts. Replies arrive on an
		// OkHttp worker thread, so every UI step is posted through runOnUiThread and mContext must
		// be an Activity.
		Log.e("UpdateManager", "--pUrl--: " + pUrl);
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new Request.Builder()
				.url(pUrl)
				.build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			              @Override
			              public void onFailure(Call call, IOException e) {
				              if (mICloseDialoger != null) {
					              mICloseDialoger.closeDialog();
				              }
				              Log.d(TAG, "onErrorResponse: " + e.toString());
				              // Failure is only reported to the user in mode 1.
				              if (pMode == 1){
					              Activity vActivity = (Activity) mContext;
					              vActivity.runOnUiThread(new Runnable() {
						              @Override
						              public void run() {
							              if (mAppUpdataCheckListener == null) {
								              Toast.makeText(mContext, mStringMap.get("version_operation_failed"), Toast.LENGTH_SHORT).show();
							              }
						              }
					              });
				              }
			              }

			              @Override
			              public void onResponse(Call call, Response response) throws IOException {
				              if (mICloseDialoger != null) {
					              mICloseDialoger.closeDialog();
				              }
				              try {
					              // The body is read fully as a string; a JSON error is caught
					              // below and ends processing without touching the dialogs.
					              String vString = response.body().string();
					              Log.e("UpdateManager", "--String--: " + vString);
					              JSONObject vJSONObject = new JSONObject(vString);
					              // Code 0 means a version record is present under "data"; any
					              // other code leaves the version fields as an earlier reply set
					              // them.
					              int vCode = (int) vJSONObject.get("code");
					              Log.e("UpdateManager", "--String--: " + vCode);
					              if (vCode == 0) {
						              JSONObject vJsonObject = (JSONObject) vJSONObject.get("data");
						              mVersionName = vJsonObject.getString("appName");
						              mCreationTime = vJsonObject.getString("creationDate");
						              mContent = vJsonObject.getString("newContent");
						              mFileName = vJsonObject.getString("fileName");
						              mVersionNo = vJsonObject.getString("versionNo");
						              mVersionCode = vJsonObject.getString("versionCode");
						              mVersionUrl = vJsonObject.getString("downUrl");
						              mUpgradeIdentity = vJsonObject.getInt("upgradeIdentity");
						              Log.e("UpdateManager", "--mVersionUrl--: " + mVersionUrl);
					              } else if (pMode != 0) {
						              // For non-silent checks, 1003 is reported as "already the
						              // latest version".
						              if (vCode == 1003) {
							              Activity vActivity = (Activity) mContext;
							              vActivity.runOnUiThread(new Runnable() {
								              @Override
								              public void run() {
									              if (mAppUpdataCheckListener == null) {
										              Toast.makeText(mContext, mStringMap.get("version_is_latest"), Toast.LENGTH_SHORT).show();
									              }
								              }
							              });
						              }
					              }
					              // Evaluated for every reply code, so a non-zero code relies on
					              // mUpgradeIdentity from an earlier reply or its default 2, which
					              // means no update.
					              if (isUpdate(pMode)) {
						              // A forced update (1) always shows the notice dialog,
						              // skipping the downloaded-package check.
						              if (mUpgradeIdentity == 1) {
							              Activity vActivity = (Activity) mContext;
							              if (!vActivity.isFinishing()) {
								              vActivity.runOnUiThread(new Runnable() {
									              @Override
									              public void run() {
										              showNoticeDialog(pMode);
									              }
								              });
							              }
						              } else if (!checkApkDownloaded(pMode == 0)) {
							              Activity vActivity = (Activity) mContext;
							              // Reached when no broadcast was sent, i.e. no valid
							              // package exists, or mode 1 found one. A silent download
							              // needs auto update on and Wi-Fi (networkState 1); on
							              // mobile data or with auto update off the user is asked
							              // through the notice dialog.
							              if (mUpgradeIdentity != 1 && isAutoUpdate && networkState(mContext) == 1) {
								              initApkData();
							              } else if (!vActivity.isFinishing()) {
								              // 自动升级时，网络变成非WIFI网络，需要弹窗提示用户，可以选择是否更新
								              vActivity.runOnUiThread(new Runnable() {
									              @Override
									              public void run() {
										              showNoticeDialog(pMode);
									              }
								              });
							              }
						              }
					              }
				              } catch (JSONException e) {
					              e.printStackTrace();
				              }

			              }
		              }
		);
	}

	/**
	 * Values 0 and 1 return true unless a listener is registered, in which case the listener gets
	 * mVersionCode and false is returned. Value 2 returns false and, in mode 1 without a listener,
	 * toasts that the app is current. Any other value returns the previous mIsUpdateVersion
	 * unchanged.
	 */
	protected boolean isUpdate(final int pMode) {
		switch (mUpgradeIdentity) {
			case 0:
				if (mAppUpdataCheckListener == null) {
					mIsUpdateVersion = true;
				} else {
					mAppUpdataCheckListener.updataToVersion(mVersionCode);
					mIsUpdateVersion = false;
				}
				break;
			case 1:
				if (mAppUpdataCheckListener == null) {
					mIsUpdateVersion = true;
					break;
				} else {
					mAppUpdataCheckListener.updataToVersion(mVersionCode);
					mIsUpdateVersion = false;
				}
				break;
			case 2:
				// 已经是最新版本
				mIsUpdateVersion = false;
				if (pMode == 1) {
					Activity vActivity = (Activity) mContext;
					if (!vActivity.isFinishing()) {
						vActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mAppUpdataCheckListener == null) {
									Toast.makeText(mContext, mStringMap.get("version_is_latest"), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			default:
				break;
		}
		return mIsUpdateVersion;
	}

	/**
	 * 显示软件更新对话框
	 */
	protected void showNoticeDialog(final int pMode) {

		// 构造对话框
		LayoutInflater vInflater = LayoutInflater.from(mContext);
		LinearLayout vLayout = (LinearLayout) vInflater.inflate(R.layout.version_update_dialog, null);

		TextView vTitle = (TextView) vLayout.findViewById(R.id.version_update_dialog_title);
		vTitle.setText(mStringMap.get("versionUpdateTitle"));

		Button vBtnOk = (Button) vLayout.findViewById(R.id.version_update_id_ok);
		vBtnOk.setText(mStringMap.get("versionUpdateNow"));

		Button vBtnCancel = (Button) vLayout.findViewById(R.id.version_update_id_cancel);
		TextView vContent = (TextView) vLayout.findViewById(R.id.version_update_content);
		TextView vUpdate = (TextView) vLayout.findViewById(R.id.update_time);
		TextView vVersion = (TextView) vLayout.findViewById(R.id.version_update_dialog_version);

		mDialog = new AlertDialog.Builder(mContext).create();
		// Back is consumed only when mICallBack is set: the first press arms flag and a second
		// press within one second passes mDialog to mICallBack. Without a callback the key falls
		// through to the dialog's default handling.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							flag = false;
						}
					}, 1000);
					if (mICallBack == null) {
						return false;
					} else {
						if (flag) {
							mICallBack.callBack(mDialog);
						}
						flag = true;
					}
					return true;
				}

				return false;
			}
		});
		// The custom layout is set after show(), once the AlertDialog has built its own content,
		// so it replaces that content.
		mDialog.show();

		// 对话框
		mDialog.getWindow().setContentView(vLayout);
		mDialog.setCanceledOnTouchOutside(false);
		// These fields stay null until a code-0 reply fills them; the layout's own text is kept
		// then.
		if (mVersionNo != null) {
			vVersion.setText("（" + "v" + mVersionNo + "）");
		}
		if (mCreationTime != null) {
			vUpdate.setText(mCreationTime);
		}
		
		if (mContent != null) {
			// The release notes are rendered as HTML.
			vContent.setText(Html.fromHtml(mContent));
		}
		vBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// On mobile data (2) a non-forced update asks for confirmation first; forced
				// updates, Wi-Fi and no network go straight to the download.
				if (networkState(mContext) == 2 && mUpgradeIdentity != 1) {
					CommonDialog commonDialog = new CommonDialog(mContext);
					commonDialog.createDialog().setTextTitle("您处于数据网络中,继续操作将耗费您的流量").setTextOk("继续").setTextCancel("取消").setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
						@Override
						public void onPositiveButtonClick() {
							Activity vActivity = (Activity) mContext;
							if (!vActivity.isFinishing()) {
								showDownLoadDialog();
							}
							// The download starts even when the progress dialog was skipped
							// because the Activity is finishing.
							initApkData();
						}

						@Override
						public void onNegativeButtonClick() {
						}

					}).showDialog();
				}else {
					Activity vActivity = (Activity) mContext;
					if (!vActivity.isFinishing()) {
						showDownLoadDialog();
					}
					initApkData();
				}

			}
		});
		// A forced update hides cancel, so the only way forward is the download.
		if (mUpgradeIdentity == 1) {
			vBtnCancel.setVisibility(View.GONE);
		}
		vBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownLoadDialog() {

		// 构造对话框
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		LinearLayout mLayout = (LinearLayout) mInflater.inflate(R.layout.version_download_dialog, null);

		mDownloadPer = (ProgressBar) mLayout.findViewById(R.id.download_progress);
		mLoadPercent = (TextView) mLayout.findViewById(R.id.load_percent);
		mHidden = (TextView) mLayout.findViewById(R.id.fill_hidden);
		mCancle = (TextView) mLayout.findViewById(R.id.fill_cancle);
		mCancleRL = (LinearLayout) mLayout.findViewById(R.id.cancel_RL);

		// 对话框
		mProDialog = new AlertDialog.Builder(mContext).create();
		mProDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							flag = false;
						}
					}, 1000);
					if (mICallBack == null) {
						return false;
					} else {
						if (flag) {
							mICallBack.callBack(mDialog);
						}
						flag = true;
					}
					return true;
				}

				return false;
			}
		});
		// For a forced update the cancel row stays hidden until onSuccess or onFailed shows it
		// again.
		if (mUpgradeIdentity == 1) {
			mCancleRL.setVisibility(View.GONE);
		}
		mHidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's label doubles as its state: "重试" restarts the download, "安装"
				// installs the file from the download folder, and any other label only hides the
				// dialog while the service keeps downloading.
				if (mHidden.getText().equals("重试")) {
					initApkData();
				}else if (mHidden.getText().equals("安装")){
					File vFile = new File(Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME).getPath(), mFileName);
					installApk(mContext, vFile.getAbsolutePath());
				}else {
					dismissDialog();
				}
			}
		});
		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing isDownloading first keeps the network receiver from pausing a download
				// that is being cancelled.
				if (downloadBinder != null){
					isDownloading = false;
					downloadBinder.cancelDownload(mFileName);
				}
				dismissDialog();
			}
		});
		mProDialog.show();
		mProDialog.getWindow().setContentView(mLayout);
		mProDialog.setCanceledOnTouchOutside(false);

	}

	/**
	 * Requires mProDialog to exist, i.e. showDownLoadDialog must have run.
	 */
	private void dismissDialog() {
		if (mProDialog.isShowing()) {
			mProDialog.dismiss();
		}
	}

	/**
	 * Does nothing until a reply has supplied mVersionUrl; the public download folder is created
	 * because installApk and checkApkDownloaded look for mFileName there.
	 */
	private void initApkData() {
		if (mVersionUrl != null) {
			File mConFile = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
			if (!mConFile.exists() || !mConFile.isDirectory()) {
				mConFile.mkdirs();
			}
			startService();
		}
	}

	/**
	 * The service is both started and bound, so it keeps running after unbinding; the download
	 * itself begins only in onServiceConnected.
	 */
	public void startService(){
		intent = new Intent(mContext,DownloadService.class);
		mContext.startService(intent);
		mContext.bindService(intent,connection, Context.BIND_AUTO_CREATE);
	}

	private Intent intent;

	private boolean isDownloading = false;
	/**
	 * Once bound, the download starts with the current URL and file name, and this connection and
	 * the listener are handed to the service.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			downloadBinder = (DownloadService.DownloadBinder) service;
			if (downloadBinder != null){
				downloadBinder.startDownload(mVersionUrl,mFileName,mContext,connection,listener);
				isDownloading = true;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {}
	};

	/**
	 * Progress reaches the UI only for forced or manual updates, because silent auto updates have
	 * no download dialog.
	 */
	private DownloadListener listener = new DownloadListener() {
		@Override
		public void onProgress(int progress) {
			Message message = new Message();
			message.what = HANDLE_DOWNLOAD;
			message.arg1 = progress;
			// 更新进度
			if (mUpgradeIdentity == 1 || !isAutoUpdate) {
				downLoadHandler.sendMessage(message);
			}
		}

		@Override
		public void onSuccess() {
			// Visible downloads show 100%, reveal the close row for forced updates, relabel the
			// button to install and launch the installer at once. Silent auto downloads instead
			// call checkApkDownloaded(true), which validates the file and broadcasts its URI.
			isDownloading = false;
			downloadBinder.stopForegroundService();
			if (mUpgradeIdentity == 1 || !isAutoUpdate) {
				Message message = new Message();
				message.what = HANDLE_DOWNLOAD;
				message.arg1 = 100;
				// 更新进度
				downLoadHandler.sendMessage(message);
				if (mUpgradeIdentity == 1) {
					mCancle.setVisibility(View.GONE);
					mCancleRL.setVisibility(View.VISIBLE);
				}
				mHidden.setText("安装");
				File vFile = new File(Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME).getPath(), mFileName);
				installApk(mContext, vFile.getAbsolutePath());
			} else {
				checkApkDownloaded(true);
			}
		}

		@Override
		public void onFailed() {
			isDownloading = false;
			downloadBinder.stopForegroundService();
			// mHidden is null when no download dialog was built, as in a silent auto update; then
			// only the service is stopped.
			if (mHidden == null) {
				return;
			}
			if (mUpgradeIdentity == 1) {
				mCancle.setVisibility(View.GONE);
				mCancleRL.setVisibility(View.VISIBLE);
			}
			mHidden.setText("重试");
		}

		@Override
		public void onPaused() {
			isDownloading = false;
			downloadBinder.pausedForegroundService();
		}

		@Override
		public void onCanceled() {
			isDownloading = false;
			downloadBinder.stopForegroundService();
		}
	};

	/**
	 * Message code for progress updates; arg1 carries the percentage from 0 to 100.
	 */
	public static final int HANDLE_DOWNLOAD = 11;
	/**
	 * Created with the no-argument Handler constructor, it runs on the Looper of the thread that
	 * built this UpdateManager, which must be the main thread for these view updates.
	 */
	public android.os.Handler downLoadHandler = new android.os.Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (HANDLE_DOWNLOAD == msg.what) {
				int vProgress = msg.arg1;
				// 更新进度
				mDownloadPer.setProgress(vProgress);
				mLoadPercent.setText(vProgress + "%");
				// At 100% a non-forced dialog closes; a forced one stays open so its install
				// button remains reachable.
				if (vProgress == 100 && mProDialog != null && mUpgradeIdentity != 1){
					mProDialog.dismiss();
				}
			}
		}
	};

	/**
	 * 安装apk
	 */
	private void installApk(Context pContext, String pFile) {
		Log.d("apkinstall", "installApk:UpdataManager " + pFile);
		File vApkFile = new File(pFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Android 7.0 及以上必须使用 FileProvider
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(pContext, "com.fennovel.smarthome.fileprovider", vApkFile);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		}else{
			intent.setDataAndType(Uri.fromFile(vApkFile), "application/vnd.android.package-archive");
		}
		pContext.startActivity(intent);
	}

	// 更新apk接口
	public interface ICallBack {
		/**
		 * Receives the open dialog after a double back press.
		 */
		void callBack(Dialog pDialog);
	}


	// 应用更新监听
	public interface AppUpdataCheckListener {
		void updataToVersion(String pVersion);
	}

	public void SetAppUpdataCheckListener(AppUpdataCheckListener pUpdataCheckListener) {
		mAppUpdataCheckListener = pUpdataCheckListener;
	}
	
	/**
	 * 解析一个未安装的 apk 文件
	 *
	 * @param archiveFilePath apk 文件路径
	 * @return 能否解析
	 */
	public boolean getUninatllApkInfo(Context context, String archiveFilePath) {
		// Treats the file as a complete package when PackageManager can parse package info from
		// it; a null result or any exception yields false.
		boolean result = false;
		try {
			PackageManager pm = context.getPackageManager();
			Log.e("archiveFilePath", archiveFilePath);
			PackageInfo mInfoPackage = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
			if (mInfoPackage != null) {
				result = true;
			}
		} catch (Exception e) {
			result = false;

			Log.e(TAG, "*****  解析未安装的 apk 出现异常 *****" + e);
		}

		return result;
	}
	/**
	 * 测试该安装包是否是完整的安装包
	 * @param pIsResume
	 * 				true 安装包完整时发送下载完成广播
	 * @return 是否已发送下载完成广播
	 */
	private boolean checkApkDownloaded(boolean pIsResume) {
		// Looks for mFileName in the download folder. A parseable file with pIsResume true
		// triggers an ordered broadcast carrying its file URI and returns true. An unparseable
		// file is deleted so a later check downloads it again. A missing file returns false.
		boolean vIsBroadcastSent = false;
		File vFileFolder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
		if (!vFileFolder.exists() || !vFileFolder.isDirectory()) {
			vFileFolder.mkdirs();
		}
		File vApkFile = null;
		File vFiles[] = vFileFolder.listFiles();
		for (int i = 0; i < vFileFolder.listFiles().length; i++) {
			if (vFiles[i].getName().equals(mFileName)) {
				vApkFile = vFiles[i];
			}
		}
		if (vApkFile != null) {
			if (vApkFile.exists() && getUninatllApkInfo(mContext, vApkFile.getAbsolutePath())) {
				if (pIsResume) {
					Intent vIntent = new Intent();
					vIntent.setAction("android.broadcast.Action.APK_DOWNLOAD_SUCCESSFUL");//发送广播
					vIntent.putExtra("apk_uri", Uri.fromFile(vApkFile).toString());
					mContext.sendOrderedBroadcast(vIntent, null);
					vIsBroadcastSent = true;
				}
			} else {
				if (vApkFile.exists()) {
					// 如果下的 apk 不可用删除该文件
					Log.e(TAG, "*****  file.delete() *****删除不完整的apk");
					vApkFile.delete();
				}

			}
		}
		return vIsBroadcastSent;
	}


	/**
	 * Returns 0 with no active network, 1 for Wi-Fi and 2 for any other active network type, such
	 * as mobile data.
	 */
	public int networkState(Context context) {
		// 创建一个ConnectivityManager
		ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 网络信息存储类
		NetworkInfo networkINfo = con.getActiveNetworkInfo();
		// 没有网络连接
		if (networkINfo == null) {
			return 0;
		}
		// 判断是否为WIFI网络
		if (networkINfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}

		return 2;

	}

	/**
	 * On a switch to a non-Wi-Fi network, pauses an active non-forced download; forced updates
	 * keep downloading on mobile data.
	 */
	class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.e("检测更新里面的：", "网络切换了！");
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
				// 判断手机当前的状态
				int status = networkState(context);
				if (status == 2) {
					if (isDownloading && mUpgradeIdentity != 1){
						isDownloading = false;
						downloadBinder.pauseDownload();
						Toast.makeText(context, "检测到当前使用数据流量，已为您暂停下载！", Toast.LENGTH_SHORT).show();
					}

				}
			}

		}
	}

}
