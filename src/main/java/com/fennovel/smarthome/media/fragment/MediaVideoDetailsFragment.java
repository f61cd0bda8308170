/*
 * Shows one user media file as a page: a thumbnail with a download-progress control and, once the
 * file exists in the local smarthome folder, playback through the video control view. onAttach
 * reads the arguments and gives the entity a download task, either one the download manager
 * already has for the same URL, folder and name, or a newly built one. onViewCreated binds the
 * views and maps the task status onto the progress view. For video tasks not at status 2, a
 * broadcast receiver applies download broadcasts whose action extra matches the task's action.
 * Saving copies the file into DCIM on a worker thread and reports back through a handler.
 */
package com.fennovel.smarthome.media.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.common.UrlHelper;
import com.fennovel.smarthome.frame.entity.UserFileEntity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.ui.CommonDialog;
import com.fennovel.smarthome.frame.views.DownloadProgressView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.media.R;
import com.fennovel.smarthome.media.activity.MediaVideoDetailsActivity;
import com.fennovel.smarthome.media.utils.FileUtils;
import com.fennovel.smarthome.media.utils.MediaHelper;
import com.fennovel.smarthome.media.views.KSYVideoControlView;
import com.ksyun.media.player.KSYTextureView;
import com.melsanor.tdownload.Enum.TaskMode;
import com.melsanor.tdownload.entitys.Dtask;
import com.lanreto.frame.T;
import com.lanreto.frame.common.utils.LogUtil;

import java.io.File;

public class MediaVideoDetailsFragment extends MediaBaseFragment implements View.OnClickListener {
    private int mIndex;
    private String mAction;

    private ImageView mImg;
    private DownloadProgressView mDpv;

    private boolean mIsPlayNow = false;
    private boolean mIsStopUpdateProgress = false;

    private View mToolParent;
    private ImageButton mInfoButton;
    private ImageButton mSaveButton;
    private ImageButton mShareButton;
    private View mInfoLayout;
    private TextView infoComefromTv;
    private TextView infoTimeTv;
    private TextView infoAddrTv;

    /**
     * Codes sent from the save thread to mHandler; only their use as the message what value
     * matters here.
     */
    public final int ON_FILE_SAVE_COMPLETE = 0x0096;
    public final int ON_FILE_SAVE_FAILED = 0x0099;

    private BroadcastReceiver receiver;
    private UserFileEntity mEntity;

    // 保存文件的目标目录（DCIM）
    private String mTargetFileParentPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    private NavigationView mNv;
    private MediaVideoDetailsActivity mActivity;

    private FrameLayout mFlParent;

    private KSYVideoControlView mKSYVideoControlView;
    private KSYTextureView mKSYTextureView;

    /**
     * Takes the looper of the thread that builds the fragment, so results posted from the save
     * thread are handled there and can touch views; both results re-enable the save button that
     * onClick disabled.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After detach there is no context for a toast; onDetach also removes pending
            // messages.
            if (getContext() == null) return;
            switch (msg.what) {
                case ON_FILE_SAVE_COMPLETE:
                    ToastUtil.showToast(getContext(), "文件保存成功!");
                    mSaveButton.setEnabled(true);
                    break;
                case ON_FILE_SAVE_FAILED:
                    ToastUtil.showToast(getContext(), "文件保存失败!");
                    mSaveButton.setEnabled(true);
                    break;
            }

        }
    };

    /**
     * The argument keys written here must match the ones onAttach reads back.
     */
    public static MediaVideoDetailsFragment newInstance(int index, String action, boolean isPlayNow, UserFileEntity entity) {
        MediaVideoDetailsFragment fragment = new MediaVideoDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("action", action);
        bundle.putBoolean("isPlay", isPlayNow);
        bundle.putParcelable("userfile", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host as the details activity so onViewCreated can take its navigation view.
        if (context instanceof Activity) {
            mActivity = (MediaVideoDetailsActivity) (context);
        }
        Log.e("tag", "onAttach===== ");
        // On first attach the view is not built yet and this is null; it only matters when an
        // earlier view still holds a save button disabled by onClick.
        if (null != mSaveButton) {
            mSaveButton.setEnabled(true);
        }

        // With no arguments the defaults are index 1, action "-1", no autoplay and no entity; with
        // no entity onViewCreated binds nothing.
        mIndex = getArguments() != null ? getArguments().getInt("index") : 1;
        mAction = getArguments() != null ? getArguments().getString("action") : "-1";
        mIsPlayNow = getArguments() != null ? getArguments().getBoolean("isPlay") : false;
        mEntity = getArguments() != null ? (UserFileEntity) getArguments().getParcelable("userfile") : null;
        // A task is looked up or built only when the entity has none; the lookup key is the full
        // file URL (base URL plus key), the smarthome folder and the file name, so an existing
        // task is reused with its status and progress.
        if (null != mEntity && null == mEntity.getTask()) {
            String path = "/mnt/sdcard/smarthome/";
            Dtask dtask =
                    T.http().downloadManager().getTaskByUrlandFile(UrlHelper.getFileUrl(Global.isTestEnvironment) + mEntity.getKey(), path, mEntity.getFname());
            if (null == dtask) {
                // The new task carries mAction; UpdateHandler compares each broadcast's action
                // extra with the task action to keep only broadcasts for this task.
                mEntity.setTask(T.http().downloadManager().builder()
                        .setUrl(UrlHelper.getFileUrl(Global.isTestEnvironment) + mEntity.getKey())
                        .setCondition(TaskMode.Condition.ALL)
                        .setFilepath(path)
                        .setFilename(mEntity.getFname())
                        .setShowui(TaskMode.Action.TRUE)
                        .setTitle(mEntity.getFname())
                        .setAction(mAction)
                        .build());
            } else {
                mEntity.setTask(dtask);
            }
        }

        // Registers only for video files whose task status is not 2; onViewCreated repeats the
        // check but skips it when a receiver is already set.
        if (null != mEntity && mEntity.getFileType().equals("VIDEO") && mEntity.getTask().getStatus() != 2)
            registerReceiver();
    }

    /**
     * Compares case-insensitively against four trigger types and returns the matching label; any
     * other value gives an empty label, so the info line shows only its prefix.
     */
    private String getTriggerTypeText(String type) {
        return type.equalsIgnoreCase("MANUAL") ? "手动触发" : (type.equalsIgnoreCase("SHAKE") ? "震动触发" :
                (type.equalsIgnoreCase("PHONIC") ? "声控触发" : (type.equalsIgnoreCase("ACTIVE") ? "自动触发" : "")));
    }

    /**
     * Registers on the host activity for four download actions plus connectivity changes, so every
     * unregister also goes through getActivity, as onDestroyView and UpdateHandler do.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_all");
        intentFilter.addAction("update_singel");
        intentFilter.addAction("task_exists");
        intentFilter.addAction("add_task_fail");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new MediaVideoDetailsFragment.UpdateHandler();
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible, single-task updates are applied again and the shared
        // navigation title is set; mNv is null until onViewCreated.
        if (isVisibleToUser) {
            mIsStopUpdateProgress = false;
            if (null != mNv) {
                mNv.setTitleText("视频");
            }
        } else {
            mIsStopUpdateProgress = true;

            // Clearing the flag keeps a later onViewCreated from starting playback on its own
            // after the page was left.
            if (mIsPlayNow) {
                mIsPlayNow = false;
            }
            stopPlay();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.media_video_details_fragment_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // With no entity every view field below stays null; stopPlay and onDestroyView check for
        // null before use.
        if (null != mEntity) {
            if (null != mActivity) {
                mNv = mActivity.mNv;
            }

            mImg = (ImageView) view.findViewById(R.id.frame_iv_video);
            mDpv = (DownloadProgressView) view.findViewById(R.id.frame_vd_dpv);
            mToolParent = view.findViewById(R.id.tool_parent);
            mInfoButton = (ImageButton) view.findViewById(R.id.info_image);
            mSaveButton = (ImageButton) view.findViewById(R.id.save_image);
            mShareButton = (ImageButton) view.findViewById(R.id.share_image);
            mInfoLayout = view.findViewById(R.id.info_layout);

            // The info button is made visible only when the host reports a record type; otherwise
            // the layout's own visibility stays.
            if (getActivity() instanceof MediaVideoDetailsActivity) {
                MediaVideoDetailsActivity parentActivity = ((MediaVideoDetailsActivity) getActivity());
                if (parentActivity != null && parentActivity.isRecordType()) {
                    mInfoButton.setVisibility(View.VISIBLE);
                }
            }

            infoComefromTv = (TextView) view.findViewById(R.id.info_comefrom_tv);
            infoTimeTv = (TextView) view.findViewById(R.id.info_time_tv);
            infoAddrTv = (TextView) view.findViewById(R.id.info_addr_tv);

            mInfoButton.setOnClickListener(this);
            mSaveButton.setOnClickListener(this);
            mShareButton.setOnClickListener(this);

            mKSYTextureView = (KSYTextureView) view.findViewById(R.id.frame_video_view);
            mKSYVideoControlView = (KSYVideoControlView) view.findViewById(R.id.ijk_control_view);
            // The control view must get the texture view before play calls setVideoPath on it.
            mKSYVideoControlView.initKSYTextureView(mKSYTextureView);
            mKSYVideoControlView.setOnPlaySateChangeListener(mOnPlaySateChangeListener);

            mFlParent = (FrameLayout) view.findViewById(R.id.fl_parent);
            mFlParent.setOnClickListener(this);

            mImg.setVisibility(View.VISIBLE);
            mDpv.setVisibility(View.VISIBLE);

            Glide.with(getActivity())
                    .load(UrlHelper.getFileUrl(Global.isTestEnvironment) + mEntity.getShrinkKey())
                    .error(R.drawable.frame_load_error_image)
                    .placeholder(R.drawable.frame_default_load_image)
                    .into(mImg);
            // The info lines are filled once here; onClick only toggles their layout.
            infoComefromTv.setText("来源：" + getTriggerTypeText(mEntity.getTriggerType()));
            infoTimeTv.setText("时间：" + mEntity.getRecordDate());
            infoAddrTv.setText("地址：" + mEntity.getFileAddr());

            // Progress uses a 0 to 100 scale; task progress is truncated to int, so 42.7 shows as
            // 42.
            mDpv.setmMax(100);
            // Also needs a task, unlike the check in onAttach, and the null receiver test keeps a
            // second registration from happening.
            if (null == receiver && mEntity.getFileType().equals("VIDEO") && null != mEntity.getTask()
                    && mEntity.getTask().getStatus() != 2) {
                registerReceiver();
            }
            // A file already in the smarthome folder always wins: progress 0 and state 0, the same
            // display as status 2. Otherwise the task status picks the state, e.g. status 1 with
            // progress 57 shows 57 in state 2; a status outside 0 to 3 leaves the view as it is.
            File file = new File("/mnt/sdcard/smarthome/" + mEntity.getFname());
            if (!file.exists()) {
                if (null != mEntity.getTask()) {
                    switch (mEntity.getTask().getStatus()) {
                        case 0:
                        case 3:
                            mDpv.setmProgress((int) mEntity.getTask().getProgress());
                            mDpv.setmState(3);
                            break;
                        case 1:
                            mDpv.setmProgress((int) mEntity.getTask().getProgress());
                            mDpv.setmState(2);
                            break;
                        case 2:
                            mDpv.setmProgress(0);
                            mDpv.setmState(0);
                            break;
                    }
                } else {
                    // A missing file with no task shows state 3 with the default progress.
                    mDpv.setmState(3);
                }
            } else {
                mDpv.setmProgress(0);
                mDpv.setmState(0);
            }

            // The file is checked again on each click, so a download finished since binding plays
            // instead of downloading. If the receiver had unregistered itself it is registered
            // again before the task starts.
            mDpv.setOnClickListener(v -> {
                if (!file.exists()) {
                    if (null == receiver) {
                        registerReceiver();
                    }
                    switch (mEntity.getTask().getStatus()) {
                        case 0:
                        case 3:
                            // isWifi also returns true when there is no usable network, so the
                            // dialog only appears on an available non-wifi network while mobile
                            // downloads are not yet confirmed.
                            if (!mNetWorkDownloadEnabled && !isWifi(getContext())) {
                                showDownloadDialog();
                            } else {
                                mDpv.setmState(2);
                                T.http().downloadManager().start(mEntity.getTask());
                            }
                            break;
                        case 1:
                            // Status 1 click pauses; the state is set before the manager call, so
                            // the view changes even before any broadcast arrives.
                            mDpv.setmState(3);
                            T.http().downloadManager().pause(mEntity.getTask());
                            break;
                    }
                } else {
                    play(file.getAbsolutePath());
                }
            });

            // Autoplay runs once: the flag and the stored argument are both cleared, since
            // arguments outlive the view and a rebuilt view would otherwise start playing again.
            if (mIsPlayNow && file.exists()) {
                mIsPlayNow = false;
                getArguments().putBoolean("isPlay", false);
                play(file.getAbsolutePath());
            }
        }
    }

    @Override
    public void delete() {
        // Asks first; on confirm playback stops before deleteUserFile gets the device id, key and
        // page index.
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.createDialog();
        dialog.setTextTitle("是否要删除该视频");
        dialog.setTextCancel("取消");
        dialog.setTextOk("删除");
        dialog.setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                stopPlay();
                deleteUserFile(mEntity.getDeviceId(), mEntity.getKey(), mIndex);
            }

            @Override
            public void onNegativeButtonClick() {

            }
        });
        dialog.showDialog();
    }

    /**
     * 调整子View布局参数
     */
    private void reSizeChildLayoutParams(boolean isFullScreen) {
        // Full screen fills the parent both ways; otherwise the height is 230 dp, centred. The one
        // params object is set on both the frame and the thumbnail so they keep the same size.
        FrameLayout.LayoutParams videoParams;
        if (isFullScreen) {
            videoParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            videoParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Functions.dip2px(getContext(), 230));
            videoParams.gravity = Gravity.CENTER;
        }
        mFlParent.setLayoutParams(videoParams);
        mImg.setLayoutParams(videoParams);
    }

    // 显示缩略图
    private void showThumbnail() {
        // Called on completion or error; only thumbnail and progress view are shown again, the
        // texture view's visibility is left to the control view.
        mImg.setVisibility(View.VISIBLE);
        mDpv.setVisibility(View.VISIBLE);
    }

    private void play(String url) {
        // The thumbnail must be hidden before showShareBar, which checks its visibility to decide
        // on the tool bar.
        mImg.setVisibility(View.GONE);
        mDpv.setVisibility(View.GONE);
        mKSYTextureView.setVisibility(View.VISIBLE);
        mKSYVideoControlView.setVideoPath(url);
        showShareBar();
    }

    private void stopPlay() {
        // Null checks because setUserVisibleHint can call this before onViewCreated has bound any
        // view.
        if (null != mImg) {
            mImg.setVisibility(View.VISIBLE);
        }

        if (null != mDpv) {
            mDpv.setVisibility(View.VISIBLE);
        }


        if (null != mKSYVideoControlView) {
            // Stops the player only once something has played, so pages that never played skip the
            // call.
            if (mKSYVideoControlView.hasPlayed()) {
                mKSYVideoControlView.stopBackPlay();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the fragment lifecycle to the control view so playback follows foreground and
        // background.
        mKSYVideoControlView.runInForeground();
    }

    @Override
    public void onPause() {
        super.onPause();
        mKSYVideoControlView.runOnBackstage();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super and clears the field, so the next onViewCreated or progress
        // click can register a fresh receiver.
        if (null != mKSYVideoControlView) {
            mKSYVideoControlView.resetControlBar();
        }
        if (null != receiver) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A landscape control view means the full-screen layout; portrait returns to the 230 dp
        // frame.
        reSizeChildLayoutParams(mKSYVideoControlView.isLandscape());
    }

    /**
     * 视频状态变化监听器
     */
    private final KSYVideoControlView.onPlaySateChangeListener mOnPlaySateChangeListener = new KSYVideoControlView.onPlaySateChangeListener() {
        @Override
        public void onPlay() {
        }

        @Override
        public void onPause() {
        }

        // A finished or failed video brings back the thumbnail and progress view so the user can
        // start again.
        @Override
        public void onPlayComplete() {
            showThumbnail();
        }

        @Override
        public void onProgressUpdate(int max, int progress) {
        }

        @Override
        public void onError() {
            showThumbnail();
        }
    };

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Taps on the video frame only show the control bar; the buttons are told apart by view
        // id.
        if (vId == R.id.fl_parent) {
            mKSYVideoControlView.showControlBar();
        } else if (vId == R.id.save_image) {
            // A file already in DCIM under the same name counts as saved; otherwise the button
            // stays disabled until mHandler gets the result, so repeated taps cannot start more
            // copies.
            File file = new File(mTargetFileParentPath, mEntity.getFname());
            if (file.exists()) {
                ToastUtil.showToast(getContext(), "文件已保存!");
            } else {
                mSaveButton.setEnabled(false);
                saveFile();
            }
        } else if (vId == R.id.share_image) {
            // Sharing uses the downloaded copy in the smarthome folder, not the DCIM copy; with no
            // file the tap does nothing.
            File file = new File("/mnt/sdcard/smarthome/", mEntity.getFname());
            if (file.exists()) {
                MediaHelper.shareMediaFile(getContext(), file);
            }
        } else if (vId == R.id.info_image) {
            // Toggles the info panel between shown and gone.
            if (mInfoLayout.getVisibility() == View.VISIBLE) {
                mInfoLayout.setVisibility(View.GONE);
            } else {
                mInfoLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies on a new thread so file work stays off the calling thread; a missing source and a
     * failed copy both send the failure message.
     */
    private void saveFile() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                File sourceFile = new File("/mnt/sdcard/smarthome/" + mEntity.getFname());
                if (sourceFile.exists()) {
                    // The copy keeps the source name inside DCIM and hands the media helper's
                    // replace listener to FileUtils.
                    boolean copyResult = FileUtils.copyFile(sourceFile.getAbsolutePath(), mTargetFileParentPath +
                                    File.separator + sourceFile.getName(),
                            MediaHelper.mOnReplaceListener);
                    if (copyResult) {
                        mHandler.sendEmptyMessage(ON_FILE_SAVE_COMPLETE);
                    } else {
                        mHandler.sendEmptyMessage(ON_FILE_SAVE_FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(ON_FILE_SAVE_FAILED);
                }
            }
        }.start();
    }

    private void showShareBar() {
        // The tool bar appears only while the thumbnail is hidden, i.e. during playback, and never
        // for .3gp files.
        if (mImg.getVisibility() != View.VISIBLE && !mEntity.getFname().endsWith(".3gp")) {
            mToolParent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending save results are dropped so they do not reach a detached fragment.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Turns download and connectivity broadcasts into progress view updates for this page's task.
     */
    class UpdateHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Download actions apply only when the broadcast's action extra equals the task's
            // action; the connectivity check below runs for every broadcast.
            String action = intent.getStringExtra("action");
            String task_Action = mEntity.getTask().getAction();
            if (null != action && null != task_Action && action.equals(task_Action)) {
                switch (intent.getAction()) {
                    case "add_task_fail":
                        LogUtil.e("任务添加失败");
                        break;

                    case "update_all":
                        if (null != mEntity && null != mEntity.getTask()) {
                            // update_all reloads the task by id so status and progress come from
                            // the manager. Statuses 0 and 3 show state 3 and status 2 shows state
                            // 0; both stop listening until the next click registers again, while
                            // status 1 keeps listening.
                            Dtask dtask = T.http().downloadManager().getTaskById(mEntity.getTask().getId());
                            if (null != dtask) {
                                mEntity.setTask(dtask);
                                switch (dtask.getStatus()) {
                                    case 0:
                                    case 3:
                                        mDpv.setmProgress((int) dtask.getProgress());
                                        mDpv.setmState(3);
                                        if (null != receiver) {
                                            getActivity().unregisterReceiver(receiver);
                                            receiver = null;
                                        }
                                        break;
                                    case 1:
                                        mDpv.setmProgress((int) dtask.getProgress());
                                        mDpv.setmState(2);
                                        break;
                                    case 2:
                                        mDpv.setmProgress(0);
                                        mDpv.setmState(0);
                                        if (null != receiver) {
                                            getActivity().unregisterReceiver(receiver);
                                            receiver = null;
                                        }
                                        break;
                                }
                            }
                        }
                        break;

                    case "update_singel":
                        // Ignored while the page is hidden. Only a bean whose id equals the task
                        // id applies: progress comes from the bean, but the state from the stored
                        // task's status before the bean replaces it. E.g. stored status 1 and bean
                        // progress 80 show 80 in state 2, and the next broadcast uses the bean's
                        // status.
                        if (!mIsStopUpdateProgress) {
                            Dtask bean = intent.getExtras().getParcelable("item");
                            String totalSize = intent.getExtras().getString("totalSize");
                            String downloadedSize = intent.getExtras().getString("downloadedSize");
                            long progress = intent.getExtras().getInt("progress");
                            if (null != bean && null != mEntity.getTask() && mEntity.getTask().getId().equals(bean.getId())) {
                                mDpv.setmProgress((int) bean.getProgress());
                                switch (mEntity.getTask().getStatus()) {
                                    case 0:
                                    case 3:
                                        mDpv.setmState(3);
                                        break;
                                    case 1:
                                        mDpv.setmState(2);
                                        break;
                                    case 2:
                                        mDpv.setmProgress(0);
                                        mDpv.setmState(0);
                                        break;
                                }
                                mEntity.setTask(bean);
                            }
                        }
                        break;
                    case "task_exists":
                        LogUtil.e("任务正在下载");
                        break;
                }
            }

            // Warns with a toast whenever a connectivity change finds the mobile network
            // connected, whether or not a download is running.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//获取NetworkInfo对象
                if (null != mobNetInfo && mobNetInfo.isConnected()) {
                    ToastUtil.showToast(context, "您处于数据网络中,继续操作将耗费您的流量!");
                }
            }
        }
    }

    /**
     * Returns true when there is no active network, when it is not available, or when it is wifi;
     * false only for an available network of another type.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkINfo = cm.getActiveNetworkInfo();
        if (networkINfo == null || !networkINfo.isAvailable()) {
            return true;
        }
        if (networkINfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Asks before downloading over mobile data; confirming sets mNetWorkDownloadEnabled, so later
     * clicks start at once, then starts the task in state 2; cancel leaves everything as it was.
     */
    private void showDownloadDialog() {
        CommonDialog commonDialog = new CommonDialog(getContext());
        commonDialog.createDialog()
                .setTextTitle("您处于数据网络中,继续操作将耗费您的流量")
                .setTextOk("继续")
                .setTextCancel("取消")
                .setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        mNetWorkDownloadEnabled = true;
                        mDpv.setmState(2);
                        T.http().downloadManager().start(mEntity.getTask());
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                }).showDialog();
    }
}
