/*
 * Shows one device's recordings as a paged list, and lets the user play, share and delete them.
 * Each Api call made by a @Request method is answered in the @Response method with the same tag.
 * PageHelper drives paging: reset() then nextPage() calls onNextPage, which sends getList, and
 * onListRes then replaces or extends recordTotal, the list that the adapter shows and that every
 * position argument indexes. Playback goes from startVideo to a LoadSource worker thread, which
 * plays the cached file or starts a DownLoadFileThreadTask to fetch it first; preSound then
 * prepares the player and playVoid starts it. The UI thread and these workers share mFilePath,
 * mFileName, mPath, currentPlaying and viewholder.
 */
package com.fennovel.smarthome.record.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.PageHelper;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.common.UrlHelper;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.RecordEntity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.ui.CommonDialog;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smarthome.media.activity.MediaSearchActivity;
import com.fennovel.smarthome.record.R;
import com.fennovel.smarthome.record.adapter.RecoedListAdapter;
import com.fennovel.smarthome.record.adapter.RecoedListViewholder;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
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
import java.util.HashMap;
import java.util.List;

/**
 * 録音一覧画面
 */ 
public class RecordListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener, View.OnClickListener, PlatformActionListener{
    private String mImei = "";   //デバイスに一意のID
    private String mKeyword = "";   //検索キーワード
    private String requestStartTime = "";    //開始時間
    private String requestEndTime = "";      //終了時間
    private boolean isInSearch = false;      //検索結果画面として表示するかどうか

    private String mFilePath = ""; //録音ファイルのURL
    private String mFileName = ""; //録音ファイル名
    /**
     * Set by LoadSource.run to CacheFilePath plus mFileName, and read by preSound as the player's
     * data source.
     */
    private String mPath = ""; //録音ファイル再生にローカルのパス

    /**
     * Created by showPopwindow; the share buttons in onClick and share() dismiss it, so they rely
     * on that popup having been shown first.
     */
    private PopupWindow pop;
    /**
     * Downloaded recordings are cached under this directory on external storage, and isInCacheDir
     * checks resolved paths against it.
     */
    public static final String CacheFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/smarthome/recordpen/";
    /**
     * Assigned in onCreate so that the static getFile can post a toast on the UI thread, and used
     * as the context for the text-screen intent.
     */
    private static RecordListActivity instance;
    /**
     * -1 means no item has been started; every index use also checks recordTotal.size() >
     * currentPlaying, because the list can shrink after a reload.
     */
    private int currentPlaying = -1; //再生中のリスト位置

    public static final int seleceDateResultCode = 1;  //日付選択画面の結果コード
    public static final int seleceDateRequestCode = 2;  //日付選択画面のリクエストコード
    /**
     * Static, so it outlives this instance; onStop, onRefresh, the cancel button and deleteRes
     * reset it to false, and onLongClickListener sets it to true.
     */
    public static boolean isDeleteMode = false; //削除ボタンを表示するかどうか

    //页面控件
    PullToRefreshListView recordListView;
    NavigationView nav;
    LoadingView loadingView;
    LinearLayout SubmitLay, cancelLay, deleteLay, selectDateLay; //下の削除ボタンは、選択の日付のパネル
    AppCompatCheckedTextView selectAllTv;
    RecoedListAdapter adapter;
    RecoedListViewholder viewholder; //再生中のアイテムのViewHolder
    TextView startTimeTv, endTimeTv;
    /**
     * Null while nothing is loaded; startVideo builds a new instance for each newly chosen item,
     * and the old one is released first.
     */
    private KSYMediaPlayer mKsyMediaPlayer;

    //次のページにロード
    private PageHelper mPageHelper;

    //録音リスト
    List<RecordEntity> records, recordTotal;
    /**
     * deleteRecords holds the keys of rows checked for deletion; the contains checks before each
     * add keep each key at most once.
     */
    List<String> deleteRecords, recordList;

    /**
     * Key of the item most recently started as a new playback in startVideo.
     */
    private String currentKey = "-1";
    /**
     * Set true after a non-empty first page and false after any appended page.
     */
    boolean mIsNeedShowLast = false;

    /**
     * Share parameters built in showPopwindow and sent later by share() once a platform button is
     * tapped.
     */
    private Platform.ShareParams sp;
    /**
     * True only after playVoid has started the player or startVideo has resumed it; startVideo
     * reads it to choose between pause and resume.
     */
    private boolean isPlay = false;//録音を再生するかどうか
    /**
     * The last loader started; its stopDownloadAnim resets the play button of the row it was built
     * for.
     */
    private LoadSource mLoadSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_list_activity);
        // mKeyword may arrive as null; getList turns null into an empty string before sending.
        mImei = getIntent().getStringExtra("imei");
        mKeyword = getIntent().getStringExtra("keyword");
        isInSearch = getIntent().getBooleanExtra("isInSearch", false);
        adapter = new RecoedListAdapter(this);
        recordList = new ArrayList<>();
        
        mPageHelper = new PageHelper();
        records = new ArrayList<>();
        recordTotal = new ArrayList<>();
        deleteRecords = new ArrayList<>();

        mPageHelper.setOnPageHelperListener(this);

        // initView must run before the first request, because onListRes uses loadingView and
        // recordListView.
        initView();
        instance = this;

        // reset() followed by nextPage() is the reload sequence used throughout; nextPage calls
        // back into onNextPage, which issues the request.
        mPageHelper.reset();
        mPageHelper.nextPage(); // 録音一覧要求送信
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases the player and clears the row's play mark, so audio does not
        // continue in the background.
        stopMedia();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Global.setRefreshBackground = false;
        // Being static, the flag would otherwise carry delete mode into the next instance of this
        // screen.
        isDeleteMode = false;
        stopMedia();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.setRefreshBackground = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the date picker started from selectDateLay with its matching result code is handled
        // here; data is read without a null check.
        if(requestCode == seleceDateRequestCode && resultCode == seleceDateResultCode) {
            String mDate = data.getStringExtra("selectDate");
            String mStart = data.getStringExtra("selectStartTime");
            String mEnd = data.getStringExtra("selectEndTime");
            // All three values must be non-empty, or the selection is ignored and the previous
            // range stays in force.
            if(mDate != null && !mDate.equals("") && mStart != null && !mStart.equals("") && mEnd != null && !mEnd.equals("")) {
                // For a date d with start 08:00 and end 09:00, this sends "d 08:00" and "d 09:00"
                // as the request range.
                requestStartTime = mDate + " " + mStart;
                requestEndTime = mDate + " " + mEnd;

                startTimeTv.setText(mDate);
                startTimeTv.setTextColor(Color.parseColor("#565656"));
                endTimeTv.setText(mStart + " - " + mEnd);
                // A new range starts again from page one, so onListRes replaces the list instead
                // of appending.
                if(mPageHelper != null) {
                    mPageHelper.reset();
                    mPageHelper.nextPage();
                }
            }
        }
    }

    private void initView() {
        recordListView = (PullToRefreshListView)findViewById(R.id.record_list_listview);
        loadingView = (LoadingView)findViewById(R.id.record_list_loadingview);
        nav = (NavigationView)findViewById(R.id.record_list_nav_bar);
        SubmitLay = (LinearLayout)findViewById(R.id.record_list_submit_layout);
        cancelLay = (LinearLayout)findViewById(R.id.record_list_cancel_layout);
        deleteLay = (LinearLayout)findViewById(R.id.record_list_delete_layout);
        selectDateLay = (LinearLayout)findViewById(R.id.record_list_select_date_layout);
        startTimeTv = (TextView)findViewById(R.id.start_time_tv);
        endTimeTv = (TextView)findViewById(R.id.end_time_tv);
        startTimeTv.setText("点击筛选");

        // In search mode the date filter and nav buttons are hidden, and a search bar with its own
        // select-all toggle takes their place.
        if(isInSearch) { //検索結果画面として表示する
            selectDateLay.setVisibility(View.GONE);
            nav.getRightTextContent().setVisibility(View.GONE);
            nav.getRightButton().setVisibility(View.GONE);
            nav.getRightFrontBut().setVisibility(View.GONE);
            nav.getTextTitle().setVisibility(View.GONE);
            // The search bar is 800 px wide and pinned to the right of the nav bar, vertically
            // centred.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            layoutParams.setMargins(10, 10, 30,10);

            View searchLayout = View.inflate(this, com.fennovel.smarthome.frame.R.layout.frame_title_search_layout, null);
            EditText editText = (EditText)searchLayout.findViewById(com.fennovel.smarthome.frame.R.id.frame_search_edit);
            selectAllTv = (AppCompatCheckedTextView)searchLayout.findViewById(com.fennovel.smarthome.frame.R.id.frame_select_all);

            editText.setText(mKeyword);
            // The field is not focusable, so a tap reaches the click listener below, which closes
            // this screen instead of opening editing.
            editText.setFocusable(false);

            //全選択/すべてのリセット
            selectAllTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle's state is the label itself: "全选" selects every loaded row and
                    // switches to "取消", which clears them all again.
                    if(selectAllTv.getText().equals("全选")) {
                        selectAllTv.setText("取消");
                        // Cleared before refilling so that selecting all twice does not duplicate
                        // keys.
                        deleteRecords.clear();
                        for(int i=0; i<recordTotal.size(); i++) {
                            recordTotal.get(i).setChecked(true);
                            deleteRecords.add(recordTotal.get(i).getKey());
                        }
                        adapter.notifyDataSetChanged();
                    } else if(selectAllTv.getText().equals("取消")) {
                        selectAllTv.setText("全选");
                        for(int i=0; i<recordTotal.size(); i++) {
                            recordTotal.get(i).setChecked(false);
                        }
                        deleteRecords.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            searchLayout.setOnClickListener(v -> {
                finish();
            });

            editText.setOnClickListener(v -> {
                finish();
            });

            nav.addView(searchLayout, layoutParams);
        }

        // The right button opens the time-axis view of the same device.
        nav.getRightButton().setImageResource(com.fennovel.smarthome.frame.R.drawable.frame_record_list_timer_shaft);
        nav.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //録音リストから時間軸ページにジャンプ
                Intent intent = new Intent(RecordListActivity.this, RecordTimeAxisActivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });
        nav.getRightFrontBut().setImageResource(com.fennovel.smarthome.frame.R.drawable.frame_record_list_search_icon);
        nav.getRightTextContent().setVisibility(View.GONE);

        recordListView.setOnRefreshListener(this);
        // BOTH enables pull-down refresh and pull-up loading, and onRefresh tells the two apart by
        // which end is shown.
        recordListView.setMode(PullToRefreshBase.Mode.BOTH);
        recordListView.setBackgroundColor(getResources().getColor(com.fennovel.smarthome.frame.R.color.frame_color_2f2f31));
        recordListView.setAdapter(adapter);

        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoadingView();

        // In delete mode this checkable nav text acts as select-all; after the toggle, a checked
        // state leaves every row selected and an unchecked state leaves none.
        nav.getRightTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(int i=0; i<recordTotal.size(); i++) {
                    //把所有的选中
                    recordTotal.get(i).setChecked(true);
                    if(!deleteRecords.contains(recordTotal.get(i).getKey())) {
                        deleteRecords.add(recordTotal.get(i).getKey());
                    }
                }
                adapter.notifyDataSetChanged();

                AppCompatCheckedTextView checkedTextView = (AppCompatCheckedTextView)nav.getRightTextContent();
                // toggle() flips the checked state, and the branch below acts on the new value.
                checkedTextView.toggle();
                if(checkedTextView.isChecked()){
                    //全选
                    deleteRecords.clear();
                    for(int i=0; i<recordTotal.size(); i++) {
                        recordTotal.get(i).setChecked(true);
                        deleteRecords.add(recordTotal.get(i).getKey());
                    }

                    adapter.setData(recordTotal);
                }else {
                    //取消
                    for(int i=0; i<recordTotal.size(); i++) {
                        recordTotal.get(i).setChecked(false);
                    }
                    deleteRecords.clear();
                    adapter.setData(recordTotal);
                }
            }
        });

        // Opens the shared search screen, flagged as coming from the recording list and passing
        // this device's id.
        nav.getRightFrontBut().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //検索
                Intent intent = new Intent(RecordListActivity.this, MediaSearchActivity.class);
                intent.putExtra("isRecordListIntent", true);
                intent.putExtra("imeis", mImei);
                startActivity(intent);
            }
        });

        cancelLay.setOnClickListener(this);
        deleteLay.setOnClickListener(this);
        selectDateLay.setOnClickListener(this);

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pulling down leaves delete mode, stops playback and reloads from page one.
        if (refreshView.isHeaderShown()) { //プルダウンリフレッシュ
            stopMedia();
            nav.getRightButton().setVisibility(View.VISIBLE);
            nav.getRightFrontBut().setVisibility(View.VISIBLE);
            nav.getRightTextContent().setVisibility(View.GONE);
            isDeleteMode = false;
            SubmitLay.setVisibility(View.GONE);

            mPageHelper.reset();
            mPageHelper.nextPage();

        } else if (refreshView.isFooterShown()) { //次のページを読み込む
            // At the last page, a pull-up only ends the refresh animation and shows a toast.
            if (!mPageHelper.hasNextPage()) {
                showToast("没有更多数据");
                recordListView.onRefreshComplete();
            } else {
                mPageHelper.nextPage();
            }
        }
    }

    @Override
    public void onNextPage(int pageIdx, int pageSize) {
        // PageHelper callback; page index and size are passed to the Api as strings.
        getList(pageIdx+"", pageSize+"");
    }

    /**
     * 録音リストを取得
     */
    @Request(tag = "getRecordlist")
    public void getList(String page, String pageSize) {

        // Null filters are sent as empty strings, which is also the value used when no date range
        // has been chosen.
        if (mKeyword == null || mKeyword.isEmpty()) {
            mKeyword = "";
        }

        if (requestStartTime == null || requestStartTime.isEmpty()) {
            requestStartTime = "";
        }

        if (requestEndTime == null || requestEndTime.isEmpty()) {
            requestEndTime = "";
        }
        // The reply comes back through the "getRecordlist" tag to onListRes.
        Api.getInstance().getRecordAudio(mImei, "AUDIO", mKeyword, requestStartTime, requestEndTime, page, pageSize);
    }

    /**
     * 録音リストの結果を返します
     *
     * @param eventBusModel
     */
    @Response(tag = "getRecordlist")
    public void onListRes(EventBusModel<PackageModel<List<RecordEntity>>> eventBusModel) {
        // status 1 means the request got a reply; packageModel.code 0 means the server accepted
        // it, and each other case shows the error view.
        if (eventBusModel.status == 1) {
            PackageModel<List<RecordEntity>> packageModel = eventBusModel.getModel();
            if (packageModel.code == 0) {
                records = packageModel.getResult();
                if(records != null) {
                    loadingView.hideLoadingView();

                    // Page index 1 replaces the whole list; any later page is appended to
                    // recordTotal.
                    if(mPageHelper.getCurPageIdx() == 1) { //初めて読み込み
                        // An empty first page shows the no-result view instead of the list.
                        if(records.size() == 0) { //レコードがない
                            loadingView.setVisibility(View.VISIBLE);
                            loadingView.showNoResultData();
                        } else {
                            recordTotal.clear();
                            recordTotal.addAll(records);
                            adapter.setData(recordTotal);
                            loadingView.setVisibility(View.GONE);
                            mIsNeedShowLast = true;
                        }
                    } else { //次のページを追加
                        mIsNeedShowLast = false;
                        recordTotal.addAll(records);
                        adapter.setData(recordTotal);
                    }

                    // Reports how many rows this page held to PageHelper.
                    mPageHelper.pageDone(records.size());
                    adapter.notifyDataSetChanged();

                } else {
                    showToast(packageModel.message);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showNetworkError();
                }
                // Ends the pull animation on every code-0 path, including the null-result error
                // path.
                recordListView.onRefreshComplete();
            } else {
                showToast(packageModel.message);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showNetworkError();
                recordListView.onRefreshComplete();
            }
            adapter.notifyDataSetChanged();

        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showNetworkError();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            recordListView.onRefreshComplete();
        }
    }

    /**
     * 録音リストのShareー>詳細インターフェース
     */
    @Request(tag = "getRecordListShareDes")
    public void getRecordShareDes(String id) {
        // The reply reaches resRecordShareDes, which closes the progress dialog opened here.
        Api.getInstance().getRecordShareDes(id);
        showProgressDialog("");
    }
    /**
     * このリクエストの結果を返します
     * @param stringEventBusModel
     */
    @Response(tag = "getRecordListShareDes")
    public void resRecordShareDes(EventBusModel<PackageModel<String>> stringEventBusModel) {
        closeProgressDialog();
        // On code 0 the result becomes the fileInfo parameter of the share link, and the popup is
        // anchored to loadingView; other codes only close the dialog.
        if(stringEventBusModel.getModel().code == 0) {
            String result = stringEventBusModel.getModel().getResult();
            showPopwindow(loadingView, result);
        }
    }

    /**
     * 録音リストの削除リクエスト
     */
    @Request(tag = "recordList_delete")
    public void deleteRequest(String ids) {
        showProgressDialog("");
        // ids is either a single key or several keys joined with commas, as built in onClick.
        Api.getInstance().deleteUserfile(mImei, ids);
    }

    @Response(tag = "recordList_delete")
    public void deleteRes(EventBusModel<PackageModel<String>> busModel) {
        closeProgressDialog();

        // Delete mode is left whether or not the delete succeeded.
        nav.getRightButton().setVisibility(View.VISIBLE);
        nav.getRightFrontBut().setVisibility(View.VISIBLE);
        nav.getRightTextContent().setVisibility(View.GONE);
        isDeleteMode = false;
        SubmitLay.setVisibility(View.GONE);

        if (busModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            PackageModel model = busModel.getModel();
            // On success the list is reloaded from page one, so deleted rows disappear.
            if (model.code == 0) {
                if(mPageHelper != null) {
                    mPageHelper.reset();
                    mPageHelper.nextPage();
                }
            } else {
                // A failed server code is turned into a message by RetCode.
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        }
    }

    /**
     * 録音リスト＞アイテムを長押し＞削除対象のチェック切り替え
     */
    public void deleteListener(int position, boolean isChecked) {
        Log.e("RecordList", "deleteListener");
        // Positions beyond the loaded list are ignored; adding an existing key or removing a
        // missing one changes nothing.
        if(position < recordTotal.size()){
            if(isChecked){
                if(!deleteRecords.contains(recordTotal.get(position).getKey())) {
                    deleteRecords.add(recordTotal.get(position).getKey());
                }
            } else {
                if(deleteRecords.contains(recordTotal.get(position).getKey())) {
                    deleteRecords.remove(recordTotal.get(position).getKey());
                }
            }
        }
    }

    /**
     * 録音一覧＞アイテム＞長押し
     * 削除ボックス、全清、取消またはコミットを選択することができ
     */
    public void onLongClickListener() {
        Log.e("RecordList", "长按");
        // Only the first long press enters delete mode; later presses do nothing until the mode is
        // left.
        if(!isDeleteMode) {
            isDeleteMode = true;
            adapter.notifyDataSetChanged();
            // Each new delete session starts with an empty selection.
            deleteRecords.clear();
            SubmitLay.setVisibility(View.VISIBLE);
            nav.getRightButton().setVisibility(View.GONE);
            nav.getRightFrontBut().setVisibility(View.GONE);
            nav.getRightTextContent().setVisibility(View.VISIBLE);
            nav.getRightTextContent().setText("全选");
            nav.getRightTextContent().setTextSize(16);
            ((AppCompatCheckedTextView)nav.getRightTextContent()).setChecked(false);
            // setCompoundDrawables draws nothing unless the drawable's bounds are set, so they are
            // sized to its minimum dimensions first.
            Drawable markDrawable = getResources().getDrawable(R.drawable.frame_gender_chose_selector);
            markDrawable.setBounds(0, 0, markDrawable.getMinimumWidth(), markDrawable.getMinimumHeight());
            nav.getRightTextContent().setCompoundDrawables(markDrawable, null, null, null);

            // selectAllTv exists only in search mode, where it replaces the nav select-all.
            if(selectAllTv != null) {
                selectAllTv.setVisibility(View.VISIBLE);
                selectAllTv.setText("全选");
            }
        }
    }

    /**
     * 録音リストは音声を再生し、録音リストのアイテムをクリックします。
     *
     * @param holder
     * @param list
     * @param position
     */
    public void startVideo(final RecoedListViewholder holder, List<RecordEntity> list, final int position) {
        // Kept as viewholder so that the loader, the download task and the player callbacks can
        // reset this row's button later.
        viewholder = holder;
        holder.getRedPoint().setVisibility(View.GONE); //赤い点を消す

        // The remote URL is the file base URL plus the record key.
        mFilePath = UrlHelper.getFileUrl(Global.isTestEnvironment) + recordTotal.get(position).getKey();
        Log.e("RecordPlay", "mFilePath---: " + mFilePath);
        // The cache name is key plus fname, so records with the same fname do not collide: key k1
        // with fname a.mp3 gives k1a.mp3.
        mFileName = recordTotal.get(position).getKey() + recordTotal.get(position).getFname();
        Log.e("RecordPlay", "mFileName---: " + mFileName);

        // Tapping the item that is already loaded toggles it instead of reloading it.
        if (currentPlaying == position && mKsyMediaPlayer != null) { //現在再生されています
            if (isPlay) { //再生中の場合は、一時停止をクリックします
                mKsyMediaPlayer.pause();
                // Seeking to 0 on pause means the next tap plays from the start, not from the
                // pause point.
                mKsyMediaPlayer.seekTo(0);
                isPlay = false;
                if(holder != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.getPlay().setImageResource(com.fennovel.smarthome.frame.R.drawable.frame_record_list_play_but);
                        }
                    });
                }
            } else {
                isPlay = true;
                mKsyMediaPlayer.start();

                if(holder != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.getPlay().setImageResource(com.fennovel.smarthome.frame.R.drawable.frame_record_list_stop_play_but);
                        }
                    });
                }
                // Storing the fname in currePlay marks this row as the one being played.
                String newStartTime = recordTotal.get(position).getFname();
                recordTotal.get(position).setCurrePlay(newStartTime);
            }
        } else {
            // A different item was chosen, so the previous loader's row gets its play icon back
            // and its mark cleared.
            if(mLoadSource != null) {
                mLoadSource.stopDownloadAnim();
            }

            //以前の録音を停止し、新しい録音を再生します
            if (mKsyMediaPlayer != null) {
                mKsyMediaPlayer.pause();
                mKsyMediaPlayer.seekTo(0);
                mKsyMediaPlayer.release();
                mKsyMediaPlayer = null;
                isPlay = false;

                if (currentPlaying != -1 && recordTotal.size() > currentPlaying) {
                    recordTotal.get(currentPlaying).setPlaying(false);
                }
            }

            //リソースロード
            mKsyMediaPlayer = new KSYMediaPlayer.Builder(this).build();
            mLoadSource = new LoadSource(viewholder);
            new Thread(mLoadSource).start();

            currentPlaying = position;
            currentKey = recordTotal.get(position).getKey();

            String newStartTime = recordTotal.get(position).getFname();
            recordTotal.get(position).setCurrePlay(newStartTime);
            if(holder != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.getPlay().setImageResource(com.fennovel.smarthome.frame.R.drawable.frame_record_list_stop_play_but);
                    }
                });
            }
        }
    }

    /**
     * 録音リストのシェアボタン
     *
     * @param position
     */
    public void shareRecord(int position) {
        // Same share flow as the share entry in showDeletePopwindow.
        getRecordShareDes(recordTotal.get(position).getId());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // One handler serves the share popup buttons and the delete-mode bottom bar, told apart by
        // view id.
        if (id == R.id.pop_diss_bg) {
            pop.dismiss();
            setBackgroundAlpha(1.f);
        } else if (id == R.id.share_window_wechat) {
            // A share is attempted only when the matching client app is installed; share()
            // dismisses the popup itself.
            if (!Functions.checkWeiXinInstalled(activity)) {
                ToastUtil.showToast(activity, "未检测到手机微信客户端!");
            } else {
                share(Wechat.NAME);
                setBackgroundAlpha(1.f);
            }
        } else if (id == R.id.share_window_qq) {
            if (!Functions.checkQQInstalled(activity)) {
                ToastUtil.showToast(activity, "未检测到手机QQ客户端!");
            } else {
                share(QQ.NAME);
                setBackgroundAlpha(1.f);
            }
        } else if (id == R.id.share_window_cancle) {
            pop.dismiss();
            setBackgroundAlpha(1.f);
        } else if (id == R.id.record_list_cancel_layout) {
            // Cancel unchecks every row and restores the normal nav buttons; deleteRecords keeps
            // its keys until the next long press clears them.
            for(int i=0; i<recordTotal.size(); i++) {
                recordTotal.get(i).setChecked(false);
            }
            isDeleteMode = false;
            adapter.notifyDataSetChanged();
            SubmitLay.setVisibility(View.GONE);
            nav.getRightButton().setVisibility(View.VISIBLE);
            nav.getRightFrontBut().setVisibility(View.VISIBLE);
            nav.getRightTextContent().setVisibility(View.GONE);
        } else if (id == R.id.record_list_delete_layout) {
            // Keys are joined with a trailing comma, which is then cut off: keys a and b give
            // "a,b," and then "a,b".
            StringBuilder recordIds = new StringBuilder();
            for (int i=0; i<deleteRecords.size(); i++) {
                recordIds.append(deleteRecords.get(i)+",");
            }

            // With no keys checked the builder is empty, and only a toast is shown.
            if(recordIds.length() >= 1) {
                deleteDialog(recordIds.substring(0,recordIds.length() - 1));
            } else {
                showToast("选择不能为空!");
            }
        } else if (id == R.id.record_list_select_date_layout) {
            // The chosen range comes back through onActivityResult with seleceDateRequestCode.
            Intent intent = new Intent(this, RecordListSearchActivity.class);
            intent.putExtra("imei", mImei);
            startActivityForResult(intent, seleceDateRequestCode);
        }
    }

    /**
     * 分享成功监听返回。
     *
     * @param platform     分享成功的平台
     * @param i            操作类型
     * @param hashMap      分享成功返回的的数值表
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.showToast(activity, "分享成功");
    }

    /**
     * 分享失败返回。
     *
     * @param platform    分享的平台
     * @param i           操作类型
     * @param throwable   返回的错误
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtil.showToast(activity, "分享失败");
    }

    /**
     * 取消分享监听返回。
     * @param platform  分享取消的平台
     * @param i         操作类型
     */
    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtil.showToast(activity, "取消分享");
    }

    /**
     * Runs off the UI thread; it decides whether the chosen recording is already cached or has to
     * be downloaded first.
     */
    class LoadSource implements Runnable {
        private RecoedListViewholder holder;

        public LoadSource(RecoedListViewholder holder) {
            this.holder = holder;
        }

        /**
         * Called on the UI thread by startVideo and stopMedia; clears the current row's mark and
         * restores the play icon of the holder this loader was built with.
         */
        public void stopDownloadAnim() {
            if(recordTotal != null && currentPlaying != -1 && recordTotal.size() > currentPlaying) {
                recordTotal.get(currentPlaying).setCurrePlay("");
            }
            holder.getPlay().setImageResource(com.fennovel.smarthome.frame.R.drawable.frame_record_list_play_but);
        }

        @Override
        public void run() {
            // Reads the file name that startVideo set before starting this thread.
            String fileName = mFileName;
            mPath = RecordListActivity.CacheFilePath + fileName;
            File cachedFile = new File(mPath);
            // A name whose canonical path leaves the cache directory is neither downloaded nor
            // played; the row is reset instead.
            if (!isInCacheDir(cachedFile)) {
                if(recordTotal != null && currentPlaying != -1 && recordTotal.size() > currentPlaying) {
                    recordTotal.get(currentPlaying).setCurrePlay("");
                }
                if(viewholder != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewholder.getPlay().setImageResource(com.fennovel.smarthome.frame.R.drawable.frame_record_list_play_but);
                        }
                    });
                }
                return;
            }
            // A cached file is played directly; a missing one is fetched on a second thread, which
            // calls preSound when it finishes.
            if (!cachedFile.exists()) {
                DownLoadFileThreadTask task = new DownLoadFileThreadTask(mFilePath,
                        mPath);
                new Thread(task).start();

            } else {
                preSound();
            }
        }

    }

    private static boolean isInCacheDir(File file) {
        try {
            // The trailing separator keeps a sibling directory such as recordpen2 from passing the
            // prefix test.
            String base = new File(CacheFilePath).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If the path cannot be resolved, it is treated as outside the cache.
            return false;
        }
    }

    /**
     * Returns null when free space is low, the reply is not 200, the length is unknown or zero, or
     * the rename fails; network and file errors are thrown.
     */
    public static File getFile(String path, String filepath) throws IOException {
        File file = null;
        if(isEnoughMem()) { //5M以上の空き容量がある
        } else {
            // getFile is static and runs on a worker thread, so the toast goes through instance on
            // the UI thread.
            if(instance != null) {
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instance.showToast("内存不足，请及时清理缓存！");
                    }
                });
            }
            return file;
        }

        File dir = new File(CacheFilePath);
        // Creates the cache directory and any missing parents.
        if(!dir.exists() && !dir.isDirectory()){
            dir.mkdirs();
        }

        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        // A connection attempt gives up after 5000 ms.
        conn.setConnectTimeout(5000);
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            int total = conn.getContentLength();
            // getContentLength returns -1 when the server sends no length, and that case is
            // skipped like an empty body.
            if (total > 0) {
                InputStream is = conn.getInputStream();
                file = new File(filepath);
                // Writing to a .tmp file and renaming it means a partial download never sits at
                // the final path, which LoadSource would treat as cached.
                File tmp = new File(filepath + ".tmp");
                FileOutputStream fos = new FileOutputStream(tmp);
                byte[] buffer = new byte[1024];
                int len = -1;
                try {
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                } finally {
                    fos.close();
                    is.close();
                }
                // If the rename fails, the temp file is removed and null signals failure to the
                // caller.
                if (!tmp.renameTo(file)) {
                    tmp.delete();
                    file = null;
                }
            }
        }
        return file;
    }

    /**
     * Downloads one recording on its own thread, then starts preparing playback or resets the row.
     */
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
                // A null file means the download did not produce a cached copy, so the row gets
                // its play icon back.
                File file = getFile(path, filepath);
                if(file != null) {
                    preSound();
                } else {
                    if(viewholder != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewholder.getPlay().setImageResource(com.fennovel.smarthome.frame.R.drawable.frame_record_list_play_but);
                            }
                        });
                    }

                    if(recordTotal != null && currentPlaying != -1 && recordTotal.size() > currentPlaying) {
                        recordTotal.get(currentPlaying).setCurrePlay("");
                    }
                }
            } catch (Exception e) {
                if(recordTotal != null && currentPlaying != -1 && recordTotal.size() > currentPlaying) {
                    recordTotal.get(currentPlaying).setCurrePlay("");
                }
                if(viewholder != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewholder.getPlay().setImageResource(com.fennovel.smarthome.frame.R.drawable.frame_record_list_play_but);
                        }
                    });
                }
                e.printStackTrace();
            }

        }

    }

    /**
     * 再生オーディオリソースの準備をします。
     */
    private void preSound() {
        try {
            Log.e("RecordPlay", "mPath="+mPath);
            // prepareAsync returns at once; playback starts later, when onPrepared calls playVoid.
            mKsyMediaPlayer.setDataSource(mPath);
            mKsyMediaPlayer.prepareAsync();
        } catch (IOException e1) {
            if(viewholder != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewholder.getPlay().setImageResource(com.fennovel.smarthome.frame.R.drawable.frame_record_list_play_but);
                    }
                });
            }

            e1.printStackTrace();
        }

        mKsyMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                Log.e("RecordPlay", "准备播放-------------------");
                //オーディオ再生を開始する準備ができました
                playVoid();
            }
        });

        mKsyMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                Log.e("RecordPlay", "播放完成-------------------");
                //再生停止
                isPlay = false;
                // Completion is handled only when the reported position is above zero.
                if((iMediaPlayer.getCurrentPosition()) > 0){
                    if(viewholder != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewholder.getPlay().setImageResource(com.fennovel.smarthome.frame.R.drawable.frame_record_list_play_but);
                            }
                        });
                    }
                    if (!(recordTotal == null)) {
                        if (!(currentPlaying == -1)) {
                            if (recordTotal.size() > currentPlaying) {
                                recordTotal.get(currentPlaying).setCurrePlay("");
                            }
                        }
                    }
                    //設定、再生終了後、次の録音を再生一覧
                    if (currentPlaying == -1 || recordTotal.size() <= currentPlaying) {
                        return;
                    }
                    Log.e("RecordList", "-----------isPlayNext:"+recordTotal.get(currentPlaying).isPlayNext());
                    // An entity flagged playNext hands playback to the first later row not yet
                    // played, and the flag is cleared so the hand-off happens once.
                    if(recordTotal.get(currentPlaying).isPlayNext()) {
                        recordTotal.get(currentPlaying).setPlayNext(false);

                        for(int i=currentPlaying+1; i<recordTotal.size(); i++) {
                            RecordEntity entity = adapter.getItem(i);
                            if(!entity.hasPlayed()) {
                                // The row's holder and the adapter's list are passed so that
                                // startVideo can update that row's button.
                                startVideo((RecoedListViewholder) adapter.getList().get(i).getHolder(), adapter.getList(), i);
                                return;
                            }
                        }
                    }
                }
            }
        });

        mKsyMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Errors are only logged here.
                Log.e("RecordPlay", "播放错误-------------------");
                return false;
            }
        });
    }

    /**
     * オーディオ再生メソッド
     */
    public void playVoid() {
        try {
            Log.e("RecordPlay", "开始播放");
            // Any exception from start() is caught, and then isPlay stays false.
            mKsyMediaPlayer.start();
            isPlay = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 再生を停止します
     */
    public void stopMedia() {
        // Can be called whether or not anything is playing: the loader reset and the player
        // release are both skipped when their field is null.
        if(mLoadSource != null) {
            mLoadSource.stopDownloadAnim();
        }

        if (mKsyMediaPlayer != null) {
            mKsyMediaPlayer.pause();
            mKsyMediaPlayer.seekTo(0);
            mKsyMediaPlayer.release();
            mKsyMediaPlayer = null;

            // Clears the old row's playing flag only when that index is still inside the list.
            if (currentPlaying != -1 && recordTotal.size() > currentPlaying) {
                recordTotal.get(currentPlaying).setPlaying(false);
            }
        }
        if (!(recordTotal == null)) {
            if (!(currentPlaying == -1) ) {
                if (recordTotal.size() > currentPlaying) {
                    recordTotal.get(currentPlaying).setCurrePlay("");
                }
            }
        }
    }

    public void setHasPlay(boolean hasPlay, int position) {
        // Records whether the row at position has been played, which the completion handler checks
        // before auto-playing the next row.
        recordTotal.get(position).setHasPlayed(hasPlay);
    }

    @Override
    public void onNetworkRetryEvent() {
        // Retry from the loading view restarts from page one.
        if (mPageHelper != null) {
            mPageHelper.reset();
            mPageHelper.nextPage();
        }
    }

    /**
     * 5 M以上のスペースを検出します
     */
    private static boolean isEnoughMem(){
        // Free space is measured on the internal data partition.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes = available blocks × block size; for example, 2000 blocks of 4096 bytes give
        // 8,192,000 bytes.
        long mem = availableBlocks * blockSize;
        // 5 × 1024 × 1024 = 5,242,880 bytes, so the example above passes.
        long freeMem = 5 * 1024 * 1024;
        return (mem >= freeMem);
    }

    /**
     * 友人に録音を共有してもらいます。
     *
     * @param fileInfo  録音共有のURLの後部のパラメータ
     */
    private void showPopwindow(View locationView, String fileInfo) {
        ShareSDK.initSDK(this); //　シェアSDKを初期化する

        // The share link is the base URL plus a fixed route query, with the server-supplied
        // fileInfo appended as the last parameter.
        String sourceUrl = UrlHelper.getBaseUrl(com.lanreto.frame.T.http().getSecondHostStatus())
                + "/route/app?sign=YOUR_SIGN&app_key=YOUR_APP_KEY&method=jimi.smarthome.device.share.getShareFileResponse&timestamp=2017-11-20%2016:10:58&fileInfo="
                + fileInfo;

        //シェア内容の設定
        sp = new Platform.ShareParams();
        // Shared as a web page; the title link and the page link are the same URL.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle("分享我的录音");
        sp.setTitleUrl(sourceUrl);
        sp.setText("点击收听我的录音吧！");
        //イメージのパス
        sp.setImageUrl("http://cdn.example/512x512.png");

        sp.setUrl(sourceUrl);

        //シェア用ポップアップ
        View view = View.inflate(activity, R.layout.media_share_layout, null);
        pop = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable, even a fully transparent one, lets an outside touch dismiss the
        // PopupWindow.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        pop.setBackgroundDrawable(dw);

        pop.setTouchable(true);
        pop.setAnimationStyle(R.style.frame_animation_dialog);
        pop.setOutsideTouchable(true);
        // Shown along the bottom edge of the window that holds loadingView.
        pop.showAtLocation(locationView, Gravity.BOTTOM, 0, 0);

        //各ボタンにクリックリスナーを設定
        View pop_diss_bg = view.findViewById(R.id.pop_diss_bg);
        View qqFriend = view.findViewById(R.id.share_window_qq);
        View wechatFriend = view.findViewById(R.id.share_window_wechat);
        View cancle = view.findViewById(R.id.share_window_cancle);
        // Every button routes to this activity's onClick, which tells them apart by id.
        pop_diss_bg.setOnClickListener(this);
        wechatFriend.setOnClickListener(this);
        qqFriend.setOnClickListener(this);
        cancle.setOnClickListener(this);

        //背景色を半透明にセットします
        setBackgroundAlpha(0.5f);

        //ポップアップを閉じたら背景の透明度を戻します
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.f);
            }
        });
    }

    /*
     * 指定したアプリを介して分享
     * @param name 指定したアプリに対応するプラットフォーム名
     */
    private void share(String name) {
        // The popup is closed before sharing, and the result comes back to onComplete, onError or
        // onCancel.
        pop.dismiss();
        Platform plat = ShareSDK.getPlatform(name);
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    /**
     * 録音リストでは、もっと多くの項目をクリックします
     *
     * @param anchorView 現在のviewのでアンカーポイントを決定します。
     * @param position   録音リストの位置
     */
    public void showDeletePopwindow(final View anchorView, final int position) {
        final View view = View.inflate(this, R.layout.record_list_more_popwindow, null);
        // Measuring with unspecified specs gives the popup its natural size before it is placed.
        view.measure(0, 0);
        final PopupWindow pop = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);

        //画面の幅と高さ
        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        //ポップup窓の横軸Xマイナス値
        int xOffsets = -(width- anchorView.getLeft()+ (anchorView.getRight() - anchorView.getLeft())/2);

        view.measure(0, 0);
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        //下に表示する余白が足りない場合はアイテムの上に反転した吹き出しで表示します
        if((height - location[1]) < viewHeight){
            // The popup's right edge lands at three quarters of the anchor's width: with the
            // anchor at x 0, width 1000, and a popup width of 300, x = 0 + 750 − 300 = 450.
            pop.showAtLocation(anchorView,0, location[0] + anchorView.getWidth()*3/4 - viewWidth, location[1] - viewHeight);
            view.findViewById(R.id.record_list_pop_lay).setBackgroundResource(R.drawable.frame_record_list_bubble_reverse_over);
        }else {
            // Otherwise it sits below, starting at five sixths of the anchor's height.
            pop.showAtLocation(anchorView,0, location[0] + anchorView.getWidth()*3/4 - viewWidth, location[1] + anchorView.getHeight()*5/6);
        }

        view.findViewById(R.id.record_list_voice_to_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                //録音リストからテキストにジャンプ
                Intent intent = new Intent(RecordListActivity.instance, RecordTextActivity.class);
                intent.putExtra("fileName", recordTotal.get(position).getFname());
                // Uses the same file URL that startVideo builds for playback.
                intent.putExtra("fileUrl", UrlHelper.getFileUrl(Global.isTestEnvironment) + recordTotal.get(position).getKey());
                intent.putExtra("createTime", recordTotal.get(position).getRecordDate());
                startActivity(intent);
            }
        });

        view.findViewById(R.id.record_list_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                setBackgroundAlpha(1.f);
                getRecordShareDes(recordTotal.get(position).getId());
            }
        });

        view.findViewById(R.id.record_list_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop.dismiss();
                setBackgroundAlpha(1.f);
                // A single delete sends just this row's key through the same confirmation as the
                // bulk delete.
                deleteDialog(recordTotal.get(position).getKey());
            }
        });

        // Closing the popup restores full opacity and the row's white background.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.f);
                anchorView.setBackgroundResource(R.color.frame_common_white);
            }
        });

        //背景色を半透明にセットします
        setBackgroundAlpha(0.5f);
    }

    /**
     * 背景色セットの透明度
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Window alpha 0.5 dims the whole activity behind a popup, and 1.0 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 削除選択ダイアログボックス
     */
    public void deleteDialog(final String ids) { //录音文件删除

        // Only the confirm button sends the delete request; the other button just closes the
        // dialog.
        new CommonDialog(this).createDialog().showDialog()
                .setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        deleteRequest(ids);
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                }).setTextTitle("确定删除录音文件？")
                .setTextOk("确定");
    }

}
