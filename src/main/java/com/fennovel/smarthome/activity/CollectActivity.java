/*
 * Shows the collected recordings the server returns in a pull-to-refresh list that loads page by
 * page, and lets the user play, share, inspect, remove or clear them. Pages arrive in onListRes,
 * which timestamps and sorts each page and appends it to mTotalWebLast; that list backs the
 * adapter, and a first page restarts it. Playback goes from a row click through startVideo to a
 * LoadSource worker thread, which plays a cached file from the records folder or downloads it
 * first. preSound then prepares the one shared MediaPlayer, and its completion listener may chain
 * to the next unplayed item. In selection mode, entered from the navigation button, checked items
 * are removed in one request, and the list then reloads from page one.
 */
package com.fennovel.smarthome.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.adapter.CollecAdapter;
import com.fennovel.smarthome.frame.adapter.SelectRecordTimeAdapter;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.JYZYDialog;
import com.fennovel.smarthome.frame.common.PageHelper;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.common.UrlHelper;
import com.fennovel.smarthome.frame.entity.AudioEntity;
import com.fennovel.smarthome.frame.entity.CollectDetial;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smarthome.media.adapter.MediaRecordViewHolder;
import com.fennovel.smarthome.media.entity.SortClass;
import com.lanreto.frame.T;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own refresh listener, page-helper listener, click listener for the share popup and
 * ShareSDK result callback, so each of these routes back into methods of this activity.
 */
public class CollectActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, PageHelper.onPageHelperListener, View.OnClickListener, PlatformActionListener {
    private AlertDialog mAlertDialog;
    private SelectRecordTimeAdapter mTimeAdapter;
    private CollecAdapter mAdapter;
    private PullToRefreshListView mRefreshListView;
    /**
     * Holds only the page most recently received; onListRes replaces it on every list response.
     */
    private List<AudioEntity> mTotalWeb = new ArrayList<>();
    /**
     * Accumulated, sorted list of every loaded page; adapter rows, checkbox state and
     * currentPlaying all index into this list.
     */
    private List<AudioEntity> mTotalWebLast;
    private View controlBar;
    private TextView tvCancel;
    private TextView textDelete;
    private TextView textClear;
    private PageHelper mPageHelper;
    /**
     * Index in mTotalWebLast of the item last started, or -1 before any; refreshCurrentInfo
     * re-derives it after each sort.
     */
    private int currentPlaying = -1;
    /**
     * Key of the item last started, used to find that item again after a reload or re-sort moves
     * its index.
     */
    private String currentKey = "-1";
    private int maxSize = 24;
    private int minSize = 18;
    private static final String DEF_TIMES = "30秒";
    private String mCurrentText = DEF_TIMES;
    public boolean isChange = false;
    protected NavigationView mNavigationView;
    private LoadingView mLoadingView;
    private String mFilePath = "";
    private String mFileName = "";
    private LoadSource mLoadSource;
    /**
     * Local file path of the current recording; LoadSource.run writes it on a worker thread and
     * preSound reads it as the player's data source.
     */
    private String mPath = "";
    private String mUserName;
    private String mImei =  "860000000000000";
    private String mMcType;
    private String mIsSetTime;
    /**
     * Playback offset in milliseconds saved by onPause and consumed, then zeroed, by onResume;
     * also kept across instance state.
     */
    private int mPosition;
    private String mRecordTime;
    /**
     * True only after a first page with data, which makes onListRes scroll to the last row.
     */
    private boolean mIsNeedShowLast = false;
    private boolean isOpenSwitch = false;
    private boolean mIsClear = false;
    private ArrayList<String> mSelectTimes;
    public static final String FILE_PATH = "/smarthome/records/";
    /**
     * Built by showSharePopwindow and reused by share, so a platform button only works after that
     * popup has been built.
     */
    private Platform.ShareParams sp;
    private PopupWindow pop;
    private PopupWindow mMorePopupWindow;
    /**
     * These views belong to the most recent detail popup; resGetUserFileDetails writes into them
     * when the details arrive.
     */
    private TextView infoName;
    private TextView infoImei;
    private TextView infoTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        mUserName = SharedPre.getInstance(this).getUserName();
        Intent intent = getIntent();
        // Extras are read only when present; otherwise the field defaults stay.
        if (intent != null && intent.getExtras() != null) {
            mImei = (String) intent.getExtras().get("imei");
            mMcType = (String) intent.getExtras().get("mctype");
            mIsSetTime = (String) intent.getExtras().get("isSetTime");
            mRecordTime = intent.getExtras().getString("record_time");
        }
        mTotalWeb = new ArrayList<>();
        mTotalWebLast = new ArrayList<>();
        // initView must come first: it creates mPageHelper and mAdapter, which the navigation
        // listener and the page request below use. reset then nextPage starts from the first page
        // and calls onNextPage, which sends the list request.
        initView();
        initNavigationBar();
        mRefreshListView.setRefreshing();
        mPageHelper.reset();
        mPageHelper.nextPage();

    }


    private void initView() {
        mNavigationView = (NavigationView) findViewById(R.id.nav_bar);

        mRefreshListView = (PullToRefreshListView) findViewById(R.id.common_listview);
        mLoadingView = (LoadingView) findViewById(R.id.common_loadingview);
        controlBar = findViewById(R.id.device_record_control_bar);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        textDelete = (TextView) findViewById(R.id.tv_delete);
        textClear = (TextView) findViewById(R.id.tv_clear);


        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        // BOTH lets the list be pulled at the top and the bottom; onRefresh tells the two apart.
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setBackgroundColor(getResources().getColor(R.color.frame_common_white));
        mAdapter = new CollecAdapter(this);

        mRefreshListView.setAdapter(mAdapter);

        // Stays visible until onListRes hides it or swaps it for the no-result or network-error
        // state.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();

    }

    @SuppressLint("NewApi")
    public void initNavigationBar() {
        mNavigationView.getRightButton().setVisibility(View.VISIBLE);
        mNavigationView.getRightButton().setImageResource(R.drawable.frame_clean_all_icon);
        // Selection mode starts only once something is loaded. Playback is fully stopped and
        // released first, the icon becomes a text button that calls cancle, and the adapter shows
        // checkboxes.
        mNavigationView.getRightButton().setOnClickListener(v -> {
            if (mTotalWebLast.size() == 0) {
                this.showToast("没有可删除数据");
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopAnim();
                }
                mNavigationView.getRightButton().setVisibility(View.GONE);
                mNavigationView.getRightTextContent().setVisibility(View.VISIBLE);
                mNavigationView.getRightTextContent().setText("取消");
                mNavigationView.getRightTextContent().setTextSize(16);
                mNavigationView.getRightTextContent().setOnClickListener(view -> {
                    cancle(null);
                });

                mAdapter.setSelectStatus(true);
                mAdapter.notifyDataSetChanged();
                controlBar.setVisibility(View.VISIBLE);
            }

        });
    }

    public void delete(View view) {
        boolean checked = false;
        // Only finds whether any item is checked; the loop breaks at the first one, so checked
        // ends true exactly when one exists.
        for (int i = 0; i < mTotalWebLast.size(); i++) {
            checked = mTotalWebLast.get(i).isChecked();
            if (checked) {
                break;
            }
        }
        if (checked) {
            JYZYDialog dialog = new JYZYDialog();
            // On confirm, ids are gathered from the end backward: checked items with ids "a" and
            // "c" at indexes 0 and 2 build "c,a,", and the trailing comma is cut to give "c,a".
            dialog.showDialog(CollectActivity.this, "确认取消收藏？", () -> {
                StringBuffer ids = new StringBuffer();
                for (int i = mTotalWebLast.size() - 1; i > -1; i--) {
                    boolean selected = mTotalWebLast.get(i).isChecked();
                    if (selected) {
                        ids.append(mTotalWebLast.get(i).getId() + ",");
                    }
                }

                // Keeps delete from running on an empty buffer, where ids.length() - 1 would be
                // -1.
                if (ids.length() != 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showLoadingView();
                    StringBuffer delete = ids.delete(ids.length() - 1, ids.length());
                    deleteRequest(delete.toString());
                }
            });

        } else {
            showToast("无可取消的收藏");
        }
    }

    public void clear(View view) {
        // Sends cleanRequest after confirmation; its response lands in deleteRes because both
        // requests share one tag.
        mIsClear = true;
        mAlertDialog = new AlertDialog.Builder(this)
                .setMessage("确认清空？")
                .setPositiveButton("确认", (dialog, which) -> {
                    mAlertDialog.dismiss();
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showLoadingView();
                    cleanRequest();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    mAlertDialog.dismiss();
                }).show();
    }

    /**
     * Leaves selection mode: clears every checked flag, restores the navigation icon, hides the
     * control bar and redraws rows in normal mode. deleteRes also calls it after a successful
     * removal.
     */
    public void cancle(View view) {

        for (int i = 0; i < mTotalWebLast.size(); i++) {
            mTotalWebLast.get(i).setChecked(false);
        }

        mNavigationView.getRightButton().setVisibility(View.VISIBLE);
        mNavigationView.getRightButton().setImageDrawable(getResources().getDrawable(R.drawable.frame_clean_all_icon));

        mNavigationView.getRightTextContent().setVisibility(View.GONE);

        mAdapter.setSelectStatus(false);
        controlBar.setVisibility(View.GONE);
        mAdapter.setData(mTotalWebLast);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        //刷新
        if (refreshView.isHeaderShown()) {
            if (!mPageHelper.hasNextPage()) {
                showToast("没有更多数据");
                // No request is sent here, so onListRes will not end the refresh indicator; it
                // must be ended now.
                mRefreshListView.onRefreshComplete();
            } else {
                mPageHelper.nextPage();
            }
        } else if (refreshView.isFooterShown()) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                mediaPlayer.release();
                mediaPlayer = null;
            }
            stopAnim();
            mPageHelper.reset();
            mPageHelper.nextPage();

        }
    }

    @Override
    public void onNextPage(int pageIdx, int pageSize) {
        // PageHelper hands its numbers as ints; the API takes them as strings.
        getList("" + pageIdx, "" + pageSize);
    }

    @Request(tag = "batchUpdateFileEnshrine")
    public void deleteRequest(String fileIds) {
        Api.getInstance().batchUpdateFileEnshrine(fileIds);
    }

    /**
     * Shares its tag with deleteRequest, so the clear result is handled by deleteRes as well.
     */
    @Request(tag = "batchUpdateFileEnshrine")
    public void cleanRequest() {
        Api.getInstance().cleanFileEnshrine();
    }

    @Response(tag = "batchUpdateFileEnshrine")
    public void deleteRes(EventBusModel<PackageModel<String>> model) {
        if (model.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            PackageModel<String> pack = model.getModel();

            if (pack.code == 0) {

                mPageHelper.reset();
                mPageHelper.nextPage();
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showLoadingView();
                cancle(null);

            } else {
                mLoadingView.setVisibility(View.GONE);
                showToast(RetCode.getCodeMsg(this, model.getModel().code));
            }
        }
    }


    @Request(tag = "queryEnshrineFile")
    public void getList(String index, String pagesize) {
        Api.getInstance().queryEnshrineFile(index,pagesize);
    }

    @Response(tag = "queryEnshrineFile")
    public void onListRes(EventBusModel<PackageModel<List<AudioEntity>>> eventBusModel) {
        Log.e("yzy", "onListRes:------------------------ " );
        if (eventBusModel.status != 1) {
            mLoadingView.showNetworkError();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            PackageModel<List<AudioEntity>> pack = eventBusModel.getModel();
            if (pack.code == 0) {
                mTotalWeb = pack.getResult();
                if (mTotalWeb == null) {
                    mTotalWeb = new ArrayList<>();
                }
                if (mPageHelper.getCurPageIdx() == 1) {
                    mTotalWebLast.clear();
                }

                // An empty page beyond the first marks paging finished with 0 and returns early,
                // leaving the list and adapter as they were. An empty first page falls through to
                // the no-result view.
                if (mTotalWeb == null || mTotalWeb.size() == 0) {
                    if (mPageHelper.getCurPageIdx() != 1) {
                        mPageHelper.pageDone(0);
                        showToast("没有更多数据");
                        mRefreshListView.onRefreshComplete();
                        return;
                    }
                } else {
                    // Items whose stype is not 1 get a timestamp here; the loop below sets it
                    // again for every item with the same pattern.
                    for (AudioEntity m : mTotalWeb) {
                        if (m.getStype() != 1) {
                            Long timestemp = Functions.DateToMills(
                                    m.getRecordDate(),
                                    "yy-MM-dd HH:mm:ss");
                            m.setTimestamps(timestemp + "");
                        }
                    }
                    mLoadingView.hideLoadingView();
                }
                for (AudioEntity m : mTotalWeb) {
                    // Parses recordDate with a two-digit-year pattern into milliseconds and stores
                    // it as a string on the item before sorting.
                    Long timestemp = Functions.DateToMills(
                            m.getRecordDate(),
                            "yy-MM-dd HH:mm:ss");
                    m.setTimestamps(timestemp + "");
                }
                SortClass c = new SortClass();
                Collections.sort(mTotalWeb, c);
                if (mTotalWeb != null || mTotalWeb.size() > 0) {
                    // Adds the page, then the whole list is sorted again, so items from a new page
                    // may land between earlier ones.
                    mTotalWebLast.addAll(mTotalWeb);
                }
                if (mPageHelper.getCurPageIdx() == 1) {
                    if (mTotalWebLast.size() == 0) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        SortClass sc = new SortClass();
                        Collections.sort(mTotalWebLast, sc);
                        // Runs after the sort so currentPlaying points at the playing item's new
                        // index.
                        refreshCurrentInfo();
                        mAdapter.setData(mTotalWebLast);
                        mLoadingView.setVisibility(View.GONE);
                        mIsNeedShowLast = true;
                    }
                } else {
                    mIsNeedShowLast = false;
                    SortClass sc = new SortClass();
                    Collections.sort(mTotalWebLast, sc);
                    refreshCurrentInfo();
                    mAdapter.setData(mTotalWebLast);
                }

                // Reports this page's count so PageHelper can answer hasNextPage on the next
                // header pull.
                mPageHelper.pageDone(mTotalWeb.size());
                mAdapter.notifyDataSetChanged();
            } else {
                showToast(pack.message);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
            mRefreshListView.onRefreshComplete();
            // After a later page the list scrolls to the page size plus one; after a first page
            // with data it scrolls to the last row instead.
            if (mPageHelper.getCurPageIdx() != 1) {
                mRefreshListView.setSelection(mTotalWeb.size() + 1);
            }
            if (mIsNeedShowLast) {
                mRefreshListView.setSelection(mAdapter.getCount() - 1);
            }
        }
    }

    private void refreshCurrentInfo() {
        // Matches by key, ignoring case; if no item matches, currentPlaying keeps its previous
        // value.
        for (int i = 0; i < mTotalWebLast.size(); i++) {
            if (mTotalWebLast.get(i).getKey().equalsIgnoreCase(currentKey)) {
                mTotalWebLast.get(i).setPlaying(true);
                currentPlaying = i;
            } else {
                mTotalWebLast.get(i).setPlaying(false);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPush(EventBusModel model) {
        // Only "uploadFile" events act, delivered on the main thread; they reload from page one
        // unless the activity is finishing.
        if (model.tag.equals("uploadFile")) {
            String imei = (String) model.event;
            Log.e("yzy", "收到录音完成的推送，要刷接口啦");

            if (!isFinishing()) {
                mPageHelper.reset();
                mPageHelper.nextPage();
            }

        }
    }

    public void startAnim() {
        // Flags the current item as playing and shows its share and more icons; setData redraws
        // the rows.
        if (currentPlaying != -1) {
            mTotalWebLast.get(currentPlaying).setPlaying(true);
            mTotalWebLast.get(currentPlaying).isShowShareIcon = true;
            mTotalWebLast.get(currentPlaying).isShowMoreIcon = true;
            mAdapter.setData(mTotalWebLast);
        }
    }

    public void stopAnim() {
        if (currentPlaying != -1) {
            // The catch covers currentPlaying beyond the list, for example after a reload returned
            // fewer items; then every item is cleared instead.
            try {
                mTotalWebLast.get(currentPlaying).setPlaying(false);
                mTotalWebLast.get(currentPlaying).isShowMoreIcon = false;
                mTotalWebLast.get(currentPlaying).isShowShareIcon = false;
            } catch (IndexOutOfBoundsException e) {
                for (AudioEntity entity : mTotalWebLast) {
                    entity.setPlaying(false);
                    entity.isShowMoreIcon = false;
                    entity.isShowShareIcon = false;

                }
            }
            mAdapter.setData(mTotalWebLast);
        }
    }

    public void onVoiceClick(MediaRecordViewHolder holder, List<AudioEntity> source, int position) {
        startVideo(holder, source, position);
    }

    public void onCollectClick(MediaRecordViewHolder holder, List<AudioEntity> source, int position) {
        Log.e("yzy", "onCollectClick: ");
    }

    public void onShareClick(MediaRecordViewHolder holder, List<AudioEntity> source, int position) {
        // Requests the share text for this item; resRecordShareDes opens the popup when it
        // arrives.
        String id = source.get(position).getId();
        getRecordShareDes(id);
    }


    public void onMoreClick(MediaRecordViewHolder holder, List<AudioEntity> source, int position) {
        // The popup is anchored on the navigation bar, and the detail request is sent while it is
        // built.
        showMorePopWindow(mNavigationView, source.get(position).getId());
    }

    @Request(tag = "getRecordShareDes")
    public void getRecordShareDes(String fileId) {
        // Closed in resRecordShareDes whatever the result code.
        showProgressDialog("");
        Api.getInstance().getRecordShareDes(fileId);
    }

    @Response(tag = "getRecordShareDes")
    public void resRecordShareDes(EventBusModel<PackageModel<String>> pack) {
        closeProgressDialog();
        // Only code 0 opens the share popup; the result string becomes the fileInfo query
        // parameter of the shared link.
        if (pack.getModel().code == 0) {
            String fileInfo = pack.getModel().getResult();
            showSharePopwindow(mNavigationView, fileInfo);
        }
    }

    public void showMorePopWindow(View parent, String id) {

        // The text views are assigned before the request goes out so the response handler has
        // targets; each call replaces them and the popup.
        View view = View.inflate(this, R.layout.record_more_pop_layout, null);
        infoName = (TextView) view.findViewById(R.id.record_device_name_tv);
        infoImei = (TextView) view.findViewById(R.id.record_device_imei_tv);
        infoTime = (TextView) view.findViewById(R.id.record_device_time_tv);
        getUserFileDetails(id);
        view.findViewById(R.id.pop_ok).setOnClickListener(view1 -> mMorePopupWindow.dismiss());
        mMorePopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mMorePopupWindow.setOutsideTouchable(true);
        mMorePopupWindow.setBackgroundDrawable(new ColorDrawable(0x88888888));
        mMorePopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Request(tag = "getUserFileDetails")
    public void getUserFileDetails(String fileId) {
        Api.getInstance().getUserFileDetails(fileId);
    }

    @Response(tag = "getUserFileDetails")
    public void resGetUserFileDetails(EventBusModel<PackageModel<CollectDetial>> pack) {
        // Fills the device name, IMEI and time into the latest popup; other codes leave the
        // layout's own text.
        if (pack.getModel().code == 0) {
            infoName.setText(pack.getModel().getResult().deviceName);
            infoImei.setText(pack.getModel().getResult().imei);
            infoTime.setText(pack.getModel().getResult().fileTime);
        }
    }

    private void showSharePopwindow(View rootView, String fileid) {
        ShareSDK.initSDK(this);
        // The host comes from UrlHelper according to the second-host status, and the file info
        // from the response is appended last.
        String shareUrl = UrlHelper.getBaseUrl(T.http().getSecondHostStatus()) + "/route/app?sign=YOUR_SIGN"
                + "&app_key=YOUR_APP_KEY"
                + "&method=jimi.smarthome.device.share.getShareFileResponse"
                + "&timestamp=2017-11-20%2016:10:58"
                + "&fileInfo=" + fileid;
        sp = new Platform.ShareParams();
        //set share type
        sp.setShareType(Platform.SHARE_WEBPAGE);

        //title and contenturl(for wechat)
        sp.setTitle("分享我的录音");
        sp.setTitleUrl(shareUrl);
        sp.setText("点击收听我的录音吧！");
        sp.setImageUrl("http://static.example/512x512.png");
        sp.setUrl(shareUrl);


        // Opens at the bottom on a transparent background; the backdrop, two platform buttons and
        // cancel all route to onClick.
        View view = View.inflate(activity, R.layout.media_share_layout, null);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        pop.setBackgroundDrawable(dw);
        pop.setTouchable(true);
        pop.setAnimationStyle(R.style.frame_animation_dialog);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        View dissBg = view.findViewById(R.id.pop_diss_bg);
        View share_wechat = view.findViewById(R.id.share_window_wechat);
        View share_qq = view.findViewById(R.id.share_window_qq);
        View share_cancel = view.findViewById(R.id.share_window_cancle);
        dissBg.setOnClickListener(this);
        share_wechat.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_cancel.setOnClickListener(this);
    }

    private void share(String name) {
        // The popup closes before sharing; the platform is looked up by name and its outcome
        // arrives in onComplete, onError or onCancel.
        pop.dismiss();

        Platform plat = ShareSDK.getPlatform(name);
        plat.setPlatformActionListener(this); // 设置分享事件回调
        // 执行分享
        plat.share(sp);
    }

    @Override
    public void onClick(View view) {
        // Each platform button checks that its client app is installed before sharing; the
        // backdrop and cancel only close the popup.
        int resId = view.getId();
        if (resId == R.id.pop_diss_bg) {
            pop.dismiss();
        } else if (resId == R.id.share_window_wechat) {
            if (!Functions.checkWeiXinInstalled(activity)) {
                ToastUtil.showToast(activity, "未检测到手机微信客户端!");
            } else {
                share(Wechat.NAME);
            }

        } else if (resId == R.id.share_window_qq) {
            if (!Functions.checkQQInstalled(activity)) {
                ToastUtil.showToast(activity, "未检测到手机QQ客户端!");
            } else {
                share(QQ.NAME);
            }

        } else if (resId == R.id.share_window_cancle) {
            pop.dismiss();

        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.showToast(activity, "分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtil.showToast(activity, "分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtil.showToast(activity, "取消分享");
    }

    private void startVideo(MediaRecordViewHolder holder, List<AudioEntity> source, int position) {
        mViewHoder = holder;
        // Stream URL is the file base plus the item key; the local cache name joins the key and
        // fname. position indexes mTotalWebLast.
        mFilePath = UrlHelper.getFileUrl(Global.isTestEnvironment) + mTotalWebLast.get(position).getKey();
        Log.e("yzy", "mFilePath---: " + mFilePath);
        mFileName = mTotalWebLast.get(position).getKey()
                + mTotalWebLast.get(position).getFname();

        // Tapping the item already loaded toggles it: pause with seekTo(0) acts as stop, so the
        // next tap starts from the beginning.
        if (currentPlaying == position && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                stopAnim();
            } else {
                startAnim();
                mediaPlayer.start();
            }
        } else {
            // A new item: the previous row's download indicator is restored, the old player
            // released and a new one created. currentPlaying and currentKey change at once, before
            // the file is ready.
            if (mLoadSource != null) {
                mLoadSource.stopDownloadAnim();
            }
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                mediaPlayer.release();
                mediaPlayer = null;
                stopAnim();
            }

            // Hides the voice icon and shows the loading indicator on this row until the handler
            // or the prepared listener puts it back.
            mViewHoder.getVoice().setCompoundDrawables(null, null, null, null);
            mViewHoder.getLoadSound().setVisibility(View.VISIBLE);
            mediaPlayer = new MediaPlayer();
            mLoadSource = new LoadSource(mViewHoder);
            new Thread(mLoadSource).start();
            currentPlaying = position;
            currentKey = mTotalWebLast.get(position).getKey();
        }
    }

    private MediaRecordViewHolder mViewHoder;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mFileName = savedInstanceState.getString("filename");
        mFilePath = savedInstanceState.getString("filepath");
        mPosition = savedInstanceState.getInt("position");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("filename", mFileName);
        outState.putString("filepath", mFilePath);
        outState.putInt("position", mPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * A Handler made with no looper binds to the thread that creates it, here the main thread
     * during construction. Message 101, the only one handled, restores the row when no playable
     * file results.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101: {
                    mViewHoder.getLoadSound().setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.frame_device_record_voice_anim);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mViewHoder.getVoice().setCompoundDrawables(drawable, null, null, null);
                    break;
                }
                default:
                    break;
            }
        }

    };


    private void preSound() {
        // Runs on the worker thread that calls it; prepareAsync returns at once. An IOException is
        // printed and the listeners are still attached.
        try {
            mediaPlayer.setDataSource(mPath);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Once prepared, the row's icon comes back and playVoid starts playback, since a freshly
        // prepared player is not playing.
        mediaPlayer.setOnPreparedListener(mp -> {
            mViewHoder.getLoadSound().setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            Drawable drawable = getResources().getDrawable(R.drawable.frame_device_record_voice_anim);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mViewHoder.getVoice().setCompoundDrawables(drawable, null, null, null);
            playVoid();
        });

        mediaPlayer.setOnCompletionListener(mp -> {
            // Only a completion with a positive position counts. If the finished item has playNext
            // set, the first later item not yet played starts, using the holder kept on its list
            // entry; if none is found, playback just ends.
            if (mp.getCurrentPosition() > 0) {
                stopAnim();
                if (((AudioEntity) mAdapter.getItem(currentPlaying)).isPlayNext()) {
                    for (int i = currentPlaying + 1; i < mTotalWebLast.size(); i++) {
                        AudioEntity entity = (AudioEntity) mAdapter.getItem(i);
                        if (!entity.hasPlayed()) {

                            MediaRecordViewHolder holder = (MediaRecordViewHolder) mAdapter.getList().get(i).getHolder();
                            List<AudioEntity> source = mAdapter.getList();
                            int position = i;
                            startVideo(holder, source, position);

                            return;
                        }
                    }

                }
            }
        });

    }

    /**
     * Same toggle as in startVideo; any exception from the player is printed and ignored.
     */
    public void playVoid() {

        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                stopAnim();
            } else {
                startAnim();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * One instance per new item started; it keeps its row holder so stopDownloadAnim can restore
     * that row even after another item was started.
     */
    class LoadSource implements Runnable {
        private MediaRecordViewHolder viewHolder;

        public LoadSource(MediaRecordViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        public void stopDownloadAnim() {
            viewHolder.getLoadSound().setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.frame_device_record_voice_anim);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.getVoice().setCompoundDrawables(drawable, null, null, null);
        }

        @Override
        public void run() {
            // mFileName is read when the thread runs, not when the task is built.
            String fileName = mFileName;
            mPath = Environment.getExternalStorageDirectory() + "/smarthome/records/" + fileName;

            //如果不存在则开启下载线程，下载完成后播放；否则直接播放
            File localFile = new File(mPath);
            // Canonical paths resolve "..", so a name that leads out of the records folder fails
            // here; the handler restores the row and nothing plays.
            if (!isInRecordsFolder(localFile)) {
                Message message = new Message();
                message.what = 101;
                mHandler.sendMessage(message);
                return;
            }
            // A cached file plays at once; otherwise a second thread downloads it and then plays
            // it.
            if (!localFile.exists()) {
                DownLoadFileThreadTask task = new DownLoadFileThreadTask(mFilePath, mPath);
                new Thread(task).start();
            } else {
                preSound();
            }

        }
    }

    private class DownLoadFileThreadTask implements Runnable {
        private String path;
        private String filepath;

        public DownLoadFileThreadTask(String path, String filepath) {
            this.path = path;
            this.filepath = filepath;
        }

        @Override
        public void run() {
            try {
                File file = getFile(path, filepath);
                // No file, because of an outside path, a non-200 status or a non-positive length,
                // restores the row through message 101 without playing.
                if (file == null) {

                    Message message = new Message();
                    message.what = 101;
                    mHandler.sendMessage(message);
                } else {
                    preSound();
                }
            } catch (Exception e) {
                // A broken download leaves no partial file to be played as complete later.
                new File(filepath).delete();
                Message message = new Message();
                message.what = 101;
                mHandler.sendMessage(message);
                e.printStackTrace();
            }
        }
    }

    public void onCheckboxClick(CheckBox checkBox, int position) {
        // Copies the checkbox state into the item, where delete reads it.
        mTotalWebLast.get(position).setChecked(checkBox.isChecked());
        mAdapter.setData(mTotalWebLast);
    }


    private static boolean isInRecordsFolder(File file) {
        try {
            String base = new File(Environment.getExternalStorageDirectory() + "/smarthome/records/").getCanonicalPath();
            // The added separator stops a sibling prefix from matching: ".../records2/x" does not
            // start with ".../records/". The base folder itself also fails, and an IOException
            // counts as outside.
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null when the target is outside the records folder, the status is not 200, or the
     * content length is not positive. Missing parent folders are created as well.
     */
    public static File getFile(String path, String filepath) throws IOException {
        File rootfile = new File(Environment.getExternalStorageDirectory() + "/smarthome/records/");
        // The folder is made before writing so FileOutputStream can create the file in it.
        if (!rootfile.exists() && !rootfile.isDirectory()) {
            rootfile.mkdirs();
        }
        if (!isInRecordsFolder(new File(filepath))) {
            return null;
        }
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            // getContentLength is -1 when the server sends no length, so such responses also give
            // null.
            int total = conn.getContentLength();
            if (total > 0) {
                InputStream is = conn.getInputStream();
                File file = new File(filepath);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies 1024-byte chunks until read returns -1 at the end of the stream.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();
                return file;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    protected void onPause() {
        // The offset is saved only while playing, so a paused or stopped item is not resumed.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            stopAnim();

        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Starts, then seeks to the saved offset; mPosition is zeroed so later resumes do not jump
        // back. A recreated activity has no player yet, so nothing resumes.
        if (mediaPlayer != null && mPosition > 0 && mFilePath != null) {
            try {
                mediaPlayer.start();
                mediaPlayer.seekTo(mPosition);
                mPosition = 0;
                startAnim();

            } catch (Exception e) {
                Log.e("lun", e.toString());
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // Frees the player's native resources when the activity goes away.
            mediaPlayer.release();
        }
        super.onDestroy();
    }


    /**
     * The single player shared by all rows; null until an item is started, and replaced in
     * startVideo for each new item.
     */
    private MediaPlayer mediaPlayer;
}
