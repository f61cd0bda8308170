package com.fennovel.smarthome.media.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.widget.CheckBox;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.PageHelper;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.common.UrlHelper;
import com.fennovel.smarthome.frame.entity.AudioEntity;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smarthome.media.adapter.MediaRecordAdapter;
import com.fennovel.smarthome.media.adapter.MediaRecordViewHolder;
import com.fennovel.smarthome.media.db.MessageCenterDao;
import com.fennovel.smarthome.record.activity.RecordDeviceSelectActivity;
import com.lanreto.frame.T;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 设备录音: the device's recordings (server, a page at a time) together with the record commands sent from
 * here (kept in MessageCenterDao, stype 1, status -1 sending / 0 sent / 1 failed), newest first.
 * A recording plays from its cached copy under smarthome/records, can be kept as a favourite
 * (enshrine) and shared; in edit mode ticked rows are deleted. Extra: imei.
 */
public class MediaRecordActivity extends BaseActivity implements PageHelper.onPageHelperListener,
        PullToRefreshBase.OnRefreshListener, PlatformActionListener {
    private static final int SELECT_COMMAND = 1;
    private static final String RECORD_PATH = Environment.getExternalStorageDirectory() + "/smarthome/records/";
    private String mImei;
    private String mAccount;
    private NavigationView mNav;
    private PullToRefreshListView mListView;
    private MediaRecordAdapter mAdapter;
    private final PageHelper mPageHelper = new PageHelper();
    private final List<AudioEntity> mFiles = new ArrayList<>();
    private MessageCenterDao mDao;
    private boolean mSelect;
    private AudioEntity mSending, mCollecting, mPlaying;
    private MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_record);
        mImei = getIntent().getStringExtra("imei");
        mAccount = SharedPre.getInstance(this).getAccount();
        mDao = MessageCenterDao.getInstance(this);
        mNav = findViewById(R.id.nav_bar);
        mNav.getRightTextContent().setOnClickListener(v -> switchSelect());
        findViewById(R.id.bt_record_command).setOnClickListener(v -> {
            Intent intent = new Intent(this, RecordDeviceSelectActivity.class);
            intent.putExtra("RECORD_MODE", 0x16);
            startActivityForResult(intent, SELECT_COMMAND);
        });
        mAdapter = new MediaRecordAdapter(this);
        mListView = findViewById(R.id.record_list_listview);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setAdapter(mAdapter);
        mPageHelper.setOnPageHelperListener(this);
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    /** 本地指令消息与服务器录音合并, 按时间倒序 */
    private void showList() {
        List<AudioEntity> list = new ArrayList<>(mDao.queryAllMessage(mAccount, mImei));
        list.addAll(mFiles);
        Collections.sort(list, (a, b) -> Long.compare(Long.parseLong(b.getTimestamps()), Long.parseLong(a.getTimestamps())));
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (refreshView.isFooterShown() && mPageHelper.hasNextPage()) {
            mPageHelper.nextPage();
            return;
        }
        if (refreshView.isHeaderShown()) {
            mPageHelper.reset();
            mPageHelper.nextPage();
            return;
        }
        showToast(LanguageUtil.getInstance().getString("main_nomore_data"));
        mListView.onRefreshComplete();
    }

    @Override
    public void onNextPage(int pageIdx, int pageSize) {
        getRecords("" + pageIdx, "" + pageSize);
    }

    @Request(tag = "mediaRecords")
    public void getRecords(String page, String size) {
        Api.getInstance().getAudio(mImei, "AUDIO", "", "", page, size);
    }

    @Response(tag = "mediaRecords")
    public void onRecords(EventBusModel<PackageModel<List<AudioEntity>>> pModel) {
        mListView.onRefreshComplete();
        if (pModel.status != 1 || pModel.getModel().code != 0 || pModel.getModel().getResult() == null) {
            mPageHelper.pageFail();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return;
        }
        if (mPageHelper.getCurPageIdx() == 1) {
            mFiles.clear();
        }
        for (AudioEntity file : pModel.getModel().getResult()) {
            file.isShowCollectIcon = true;
            file.isShowShareIcon = true;
            mFiles.add(file);
        }
        mPageHelper.pageDone(pModel.getModel().getResult().size());
        showList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_COMMAND && resultCode == RESULT_OK && data.getStringExtra("command_key") != null) {
            AudioEntity command = new AudioEntity();
            command.setUsername(mAccount);
            command.setDevice(mImei);
            command.setStype(1);
            command.setStatus(-1);
            command.setTimestamps("" + System.currentTimeMillis());
            command.setNotes(data.getStringExtra("command_key"));
            mDao.add(command);
            send(command);
        }
    }

    private void send(AudioEntity command) {
        mSending = command;
        showList();
        sendRecordCommand(command.getNotes());
    }

    @Request(tag = "mediaRecordCommand")
    public void sendRecordCommand(String command) {
        Api.getInstance().sendCommd(mImei, command);
    }

    @Response(tag = "mediaRecordCommand")
    public void onRecordCommand(EventBusModel<PackageModel<String>> pModel) {
        boolean ok = pModel.status == 1 && pModel.getModel().code == 0;
        mDao.delete(mAccount, mImei, 1, Long.parseLong(mSending.getTimestamps()));
        mSending.setStatus(ok ? 0 : 1);
        mDao.add(mSending);
        showList();
    }

    public void onFailClick(int position) {
        send(mAdapter.getItem(position));
    }

    public void onCheckboxClick(CheckBox cb, int position) {
        mAdapter.getItem(position).setChecked(cb.isChecked());
        mAdapter.notifyDataSetChanged();
    }

    /** 编辑 -> 勾选, 再点 -> 删除勾选的行 */
    private void switchSelect() {
        if (mSelect) {
            StringBuilder keys = new StringBuilder();
            for (AudioEntity e : mAdapter.getList()) {
                if (e.isChecked() && e.getStype() == 1) {
                    mDao.delete(mAccount, mImei, 1, Long.parseLong(e.getTimestamps()));
                } else if (e.isChecked()) {
                    keys.append(keys.length() == 0 ? "" : ",").append(e.getKey());
                }
            }
            if (keys.length() > 0) {
                deleteRecords(keys.toString());
            }
        }
        mSelect = !mSelect;
        mNav.getRightTextContent().setText(mSelect ? "删除" : "编辑");
        mAdapter.setSelectStatus(mSelect);
        showList();
    }

    @Request(tag = "mediaRecordDelete")
    public void deleteRecords(String keys) {
        showProgressDialog("");
        Api.getInstance().deleteUserfile(mImei, keys);
    }

    @Response(tag = "mediaRecordDelete")
    public void onDeleted(EventBusModel<PackageModel<String>> pModel) {
        closeProgressDialog();
        if (pModel.status == 1 && pModel.getModel().code != 0) {
            showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
        }
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    /** 播放/停止: 先下载到本地 (已下载的即已播放过), 再播放 */
    public void onVoiceClick(MediaRecordViewHolder holder, List<AudioEntity> list, int position) {
        AudioEntity record = list.get(position);
        boolean same = record == mPlaying;
        stopPlay();
        if (same) {
            return;
        }
        mPlaying = record;
        record.setPlaying(true);
        mAdapter.notifyDataSetChanged();
        File file = new File(RECORD_PATH + record.getKey() + record.getFname());
        String url = UrlHelper.getFileUrl(Global.isTestEnvironment) + record.getKey();
        new Thread(() -> {
            try {
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                }
                runOnUiThread(() -> play(record, file));
            } catch (Exception e) {
                file.delete();
                runOnUiThread(this::stopPlay);
            }
        }).start();
    }

    private void play(AudioEntity record, File file) {
        if (record != mPlaying) {
            return;
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(file.getPath());
            mPlayer.setOnCompletionListener(mp -> stopPlay());
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            stopPlay();
        }
    }

    private void stopPlay() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlaying != null) {
            mPlaying.setPlaying(false);
            mPlaying = null;
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onCollectClick(MediaRecordViewHolder holder, List<AudioEntity> list, int position) {
        mCollecting = list.get(position);
        collect(mCollecting.getId(), "1".equals(mCollecting.enshrine) ? 0 : 1);
    }

    @Request(tag = "mediaRecordCollect")
    public void collect(String id, int enshrine) {
        showProgressDialog("");
        Api.getInstance().updateFileEnshrine(id, enshrine);
    }

    @Response(tag = "mediaRecordCollect")
    public void onCollected(EventBusModel<PackageModel<String>> pModel) {
        closeProgressDialog();
        if (pModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else if (pModel.getModel().code == 0) {
            mCollecting.enshrine = "1".equals(mCollecting.enshrine) ? "0" : "1";
            mAdapter.notifyDataSetChanged();
        } else {
            showToast(RetCode.getCodeMsg(this, pModel.getModel().code));
        }
    }

    public void onShareClick(MediaRecordViewHolder holder, List<AudioEntity> list, int position) {
        if (!Functions.checkWeiXinInstalled(this)) {
            showToast("未检测到手机微信客户端!");
        } else {
            getShareDes(list.get(position).getId());
        }
    }

    @Request(tag = "mediaRecordShare")
    public void getShareDes(String id) {
        showProgressDialog("");
        Api.getInstance().getRecordShareDes(id);
    }

    @Response(tag = "mediaRecordShare")
    public void onShareDes(EventBusModel<PackageModel<String>> pModel) {
        closeProgressDialog();
        if (pModel.status != 1 || pModel.getModel().code != 0) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return;
        }
        String url = UrlHelper.getBaseUrl(T.http().getSecondHostStatus())
                + "/route/app?method=jimi.smarthome.device.share.getShareFileResponse&fileInfo=" + pModel.getModel().getResult();
        ShareSDK.initSDK(this);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("分享我的录音");
        sp.setText("点击收听我的录音吧！");
        sp.setTitleUrl(url);
        sp.setUrl(url);
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.setPlatformActionListener(this);
        platform.share(sp);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        runOnUiThread(() -> showToast("分享成功"));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        runOnUiThread(() -> showToast("分享失败"));
    }

    @Override
    public void onCancel(Platform platform, int i) {
        runOnUiThread(() -> showToast("取消分享"));
    }

    @Override
    protected void onDestroy() {
        stopPlay();
        super.onDestroy();
    }
}
