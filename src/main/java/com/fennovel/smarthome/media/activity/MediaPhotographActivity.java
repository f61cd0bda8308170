/*
 * Lists a device's photos and videos in day groups, page by page, and lets the user start a photo
 * or video capture on the device, open a file's details, or mark files and delete them. onCreate
 * reads the intent extras, builds a 20-item PageHelper and calls initView. The first nextPage then
 * leads through onNextPage and getDatas to the file query, and Response fills the adapter after
 * attaching download tasks to videos and restoring whole-day checks. The marked files sit in
 * itemMarks, which onItemClick and onAllDayPicked change and deleteDeviceFile and removeMemoryDate
 * consume. After a local delete, mHandler receives ON_LOCAL_FILE_DELETE_SUCCESSFUL and takes the
 * screen out of marking mode. Captures go to getDeviceDirective either straight from the button or
 * after MediaVideoTimePickerActivity returns with request code 25.
 */
package com.fennovel.smarthome.media.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.PageHelper;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.UrlHelper;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.entity.PhotoVieoData;
import com.fennovel.smarthome.frame.entity.UserFileEntity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.PhotographView;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.smarthome.frame.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smarthome.media.adapter.MediaPhotographAdapter;
import com.fennovel.smarthome.media.adapter.MediaPhotographItemAdapter;
import com.melsanor.tdownload.Enum.TaskMode;
import com.melsanor.tdownload.entitys.Dtask;
import com.lanreto.frame.T;
import com.lanreto.frame.common.utils.LogUtil;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own listener for page loading, network retry, taps on cells inside each day's
 * grid, and whole-day selection and delete requests from MediaPhotographAdapter.
 */
public class MediaPhotographActivity extends BaseActivity implements PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener, AdapterView.OnItemClickListener, MediaPhotographAdapter.OnAllDayPickedListener {
    /**
     * Device id sent with every query, capture and delete request; it is empty until onCreate
     * reads the "imei" extra.
     */
    private String mImei;
    private String mTime;
    private String mDirection;
    private PageHelper mPageHelper;
    private LoadingView mLoadingview;
    private PullToRefreshListView mListView;
    /**
     * mVorPflag picks the right-button setup in initView; mCameraflag decides whether a photo is
     * taken at once ("0") or after the picker.
     */
    private String mCameraflag, mVorPflag, mTitleString;
    private Dialog dialog;
    private NavigationView mNavigationView;
    private MediaPhotographAdapter mAdapter;
    /**
     * isPhotograph is set before each capture request so that DeviceDirectiveResponse picks the
     * matching toast; isSearch swaps the title for a search field.
     */
    private boolean isPhotograph, isSearch;
    /**
     * Comes from the "camer_flag" extra; it is passed to the adapter as the record type and to the
     * details screen as "isRecordType".
     */
    private boolean isShowAddIcon = false;
    private View                            mLl_deleteParent;
    /**
     * Files marked for deletion across all day groups; being a TreeSet built without a comparator,
     * it needs UserFileEntity to be Comparable and treats files as equal by compareTo.
     */
    private TreeSet<UserFileEntity> itemMarks         = new TreeSet<>();
    /**
     * Message code that mHandler handles after marked files have been removed from memory.
     */
    private final int                       ON_LOCAL_FILE_DELETE_SUCCESSFUL   = 153;

    public MediaPhotographActivity() {
        mImei = "";
        mTime = "";
        mDirection = "";
        isPhotograph = true;
        isSearch = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_photograph);
        mImei = getIntent().getStringExtra("imei");
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        // The field initializer has already set mKeyword to "", but a missing "keyword" extra
        // makes it null here; onNextPage turns that back into "".
        mKeyword = getIntent().getStringExtra("keyword");
        mCameraflag = getIntent().getStringExtra("cameraFlag");
        mVorPflag = getIntent().getStringExtra("videoorphoto");
        mTitleString = getIntent().getStringExtra("videoorphototitle");
        isShowAddIcon=getIntent().getBooleanExtra("camer_flag",false);

        // The page size and listener are set before the first nextPage, and initView runs first
        // because the response handler uses mAdapter, mListView and mLoadingview.
        mPageHelper = new PageHelper();
        mPageHelper.setmPageSize(20);
        mPageHelper.setOnPageHelperListener(this);
        initView();
        mPageHelper.nextPage();
    }

    public void initView() {
        mNavigationView = (NavigationView) findViewById(R.id.nv);
        mLoadingview = (LoadingView) findViewById(R.id.loading_view);
        // The loading view stays up until the first page answers, and Response then hides it or
        // turns it into an empty or error state.
        mLoadingview.showLoadingView();
        mLoadingview.setNetworkRetryListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mLl_deleteParent = findViewById(R.id.ll_delete);
        mAdapter = new MediaPhotographAdapter(this);
        mAdapter.setOnItemOperationListener(this, this);
        mListView.setAdapter(mAdapter);
        // BOTH enables pull-down to reload and pull-up to load the next page; the listener tells
        // the two apart with isHeaderShown.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(refreshView -> {
            // A header pull stops the per-day item adapters without unregistering them, then
            // restarts paging from page 1 so that Response replaces the list.
            if (refreshView.isHeaderShown()) {
                stopTask(false);
                mPageHelper.reset();
                mPageHelper.setmPageSize(20);
                mPageHelper.nextPage();
            } else {
                // No request goes out here, so onRefreshComplete must be called directly or the
                // footer would keep spinning.
                if (!mPageHelper.hasNextPage()) {
                    showToast("没有更多数据了");
                    mListView.onRefreshComplete();
                } else {
                    mPageHelper.nextPage();
                }
            }
        });
        // Only the values "15", "2" and "3" set up the right button; any other value leaves it as
        // the layout defines it.
        if (mVorPflag.equals("15")) {
            if(isShowAddIcon) {
                mAdapter.setRecordType(isShowAddIcon);
                mNavigationView.getRightButton().setImageResource(R.drawable.frame_pic_serach);
                // This screen's own intent is reused with its component switched, so the search
                // screen gets the same imei and flag extras plus isSearch.
                Intent vIntent = getIntent();
                vIntent.setComponent(new ComponentName(this, MediaSearchActivity.class));
                vIntent.putExtra("isSearch", true);
                mNavigationView.getRightButton().setOnClickListener(v -> startActivity(vIntent));
            }else{
                mNavigationView.getRightButton().setImageResource(R.drawable.frame_add_icon);
                mNavigationView.getRightButton().setOnClickListener(v -> showPopupWindow(v));
            }
        } else if (mVorPflag.equals("2")) {
            mNavigationView.getRightButton().setImageResource(R.drawable.frame_camera_icon);
            mNavigationView.getRightButton().setOnClickListener(v -> {
                // With camera flag "0" the photo is requested at once with empty time and
                // direction; otherwise the picker opens with type 36 so a camera can be chosen
                // first.
                if ("0".equals(mCameraflag)) {
                    getDeviceDirective("PIC", "", "");
                    isPhotograph = true;
                    showProgressDialog("拍照中...");
                } else {
                    pickVideoTime(36);
                }
            });
        } else if (mVorPflag.equals("3")) {
            mNavigationView.getRightButton().setImageResource(R.drawable.frame_video_icon);
            mNavigationView.getRightButton().setOnClickListener(v -> pickVideoTime(37));
        }
        // Search mode hides the right button and places a read-only 800-px field showing the
        // keyword; tapping the field or its row finishes this screen.
        if (isSearch) {
            mNavigationView.hideRightButton();
            FrameLayout.LayoutParams vLayoutParams = new FrameLayout.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            vLayoutParams.setMargins(10, 10, 30, 10);
            View searchLayout = View.inflate(this, R.layout.frame_title_search_layout, null);
            EditText vEditText = (EditText) searchLayout.findViewById(R.id.frame_search_edit);
            vEditText.setText(mKeyword);
            vEditText.setFocusable(false);
            searchLayout.setOnClickListener(v -> finish());
            vEditText.setOnClickListener(v -> finish());
            mNavigationView.addView(searchLayout, vLayoutParams);
        } else {
            mNavigationView.setTitleText(mTitleString);
        }
    }

    @Request(tag = "getPhoto")
    public void getDatas(String page, String pageSize, String fileAddr) {
        Api.getInstance().queryUserFileByTypeNew(mImei, "VIDEO,PIC", fileAddr, "", "", page, pageSize);
    }

    /**
     * A status other than 1 marks the page as failed, and only page 1 switches to the network
     * error view, so a failed later page keeps the rows already shown.
     */
    @Response(tag = "getPhoto")
    public void Response(EventBusModel<PackageModel<List<PhotoVieoData>>> model) {
        if (model.status != 1) {
            LogUtil.e(model.msg);
            mPageHelper.pageFail();
            mListView.onRefreshComplete();
            if (mPageHelper.getCurPageIdx() == 1) {
                mLoadingview.showNetworkError();
            }
        } else {
            if (model.getModel().code == 0) {
                if(model.getModel()!=null) {
                    // A null result is treated as an empty page, so an empty first page shows the
                    // no-result view and an empty later page only shows a toast.
                    List<PhotoVieoData> list = model.getModel().getResult();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    List<PhotoVieoData> list_backup = new ArrayList<>();

                    if (list != null && list.size() > 0) {
                        list_backup.addAll(list);
                    }
                    // Page 1 replaces the adapter's data while later pages append to it, so a
                    // pull-down refresh does not duplicate groups.
                    if (mPageHelper.getCurPageIdx() == 1) {
                        if (list.size() == 0) {
                            mLoadingview.setVisibility(View.VISIBLE);
                            mLoadingview.showNoResultData();
                        } else {
                            optionDatas(list);
                            // Whole-day flags are recomputed before the adapter gets the list, so
                            // marks made earlier still show after a reload.
                            checkItemMarks(list);
                            mAdapter.setData(list);
                            mLoadingview.setVisibility(View.GONE);
                        }
                    } else {
                        if (list.size() == 0) {
                            showToast("没有更多数据了");
                        } else {
                            optionDatas(list);
                            checkItemMarks(list);
                            mAdapter.addData(list);
                        }
                    }
                    // pageDone receives getCount() from the first day group, or 0 when the page
                    // held no groups.
                    if (list_backup.size() > 0) {
                        mPageHelper.pageDone(list_backup.get(0).getCount());
                    } else {
                        mPageHelper.pageDone(0);
                    }
                    mAdapter.notifyDataSetChanged();
                }else{

                    mLoadingview.setVisibility(View.VISIBLE);
                    mLoadingview.showNoResultData();
                }
            } else {
                // A server code other than 0 only shows its message; the refresh indicator is
                // still stopped below.
                showToast(RetCode.getCodeMsg(this, model.getModel().code));
            }
            mListView.onRefreshComplete();
        }
    }
    private void addItemMarks() {
        if (!itemMarks.isEmpty()) {
            mAdapter.getDate();

        }

    }
    /**
     * Sets each group's isAllSelected to true only when every one of its files is in itemMarks,
     * e.g. files {a,b} with marks {a,b,c} gives true and marks {a} gives false; when itemMarks is
     * empty, the flags stay as delivered.
     */
    private void checkItemMarks(List<PhotoVieoData> list) {
        if (!itemMarks.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (itemMarks.containsAll(list.get(i).getDeviceFile())) {
                    list.get(i).isAllSelected = true;

                } else {
                    list.get(i).isAllSelected = false;

                }
            }
        }

    }
    /**
     * Attaches a download task to every VIDEO file, while PIC files get none. A task already known
     * for the same URL (file URL base plus key), folder and file name is reused; otherwise a new
     * one is built that saves under /mnt/sdcard/smarthome/ with the file name as title and the
     * group's date as action.
     */
    private void optionDatas(List<PhotoVieoData> list) {
        for (PhotoVieoData photoVieoData : list) {
            for (UserFileEntity entity : photoVieoData.getDeviceFile()) {
                if (entity.getFileType().equals("VIDEO")) {
                    String path = "/mnt/sdcard/smarthome/";
                    Dtask dtask = T.http().downloadManager().getTaskByUrlandFile(UrlHelper.getFileUrl(Global.isTestEnvironment) + entity.getKey(), path, entity.getFname());
                    if (dtask == null) {
                        entity.setTask(T.http().downloadManager().builder().setUrl(UrlHelper.getFileUrl(Global.isTestEnvironment) + entity.getKey()).setCondition(TaskMode.Condition.ALL).setFilepath(path) .setFilename(entity.getFname()).setShowui(TaskMode.Action.TRUE).setTitle(entity.getFname()).setAction(photoVieoData.getFileDate()).build());
                    } else {
                        entity.setTask(dtask);
                    }
                }
            }
        }
    }

    /**
     * Called for each page PageHelper asks for; page 2 of size 20 becomes getDatas("2", "20",
     * keyword), with the keyword never null.
     */
    @Override
    public void onNextPage(int pageIdx, int pageSize) {
        if(mKeyword==null||mKeyword.isEmpty())
            mKeyword="";
        getDatas(pageIdx + "", pageSize + "", mKeyword);
    }

    /**
     * Restarts paging at page 1 the same way a pull-down does, but without stopping the item
     * adapters.
     */
    @Override
    public void onNetworkRetryEvent() {
        mPageHelper.reset();
        mPageHelper.setmPageSize(20);
        mPageHelper.nextPage();
    }

    //拍照或录像
    @Request(tag = "DeviceDirective")
    public void getDeviceDirective(String cmdTYPE, String recordTime, String direction) {
        Api.getInstance().deviceDirective(mImei, cmdTYPE, recordTime, direction);
    }

    /**
     * Each caller opens a progress dialog before the request, so it is closed first here whatever
     * the outcome.
     */
    @Response(tag = "DeviceDirective")
    public void DeviceDirectiveResponse(EventBusModel<PackageModel<String>> model) {
        closeProgressDialog();
        if (model.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            if (model.getModel().code == 0) {
                if (isPhotograph) {
                    showToast("拍照成功", 1);
                } else {
                    showToast("拍摄成功", 1);
                }
            } else {
                showToast(RetCode.getCodeMsg(this, model.getModel().code));
            }
        }
    }

    /**
     * A main-thread EventBus subscriber that reloads from page 1 when an event tagged "uploadFile"
     * also carries "uploadFile" as its payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tuisong(EventBusModel model) {
        if (model.tag.equals("uploadFile") && ((String) model.event).equals("uploadFile")) {
            mPageHelper.reset();
            mPageHelper.setmPageSize(20);
            mPageHelper.nextPage();
        }
    }

    /**
     * Opens a 100-dp menu under the navigation bar whose two items start a photo or a video.
     * measure(0,0) gives the content's unconstrained size, and that size chooses an extra shift of
     * 40 px when the width is at least 205, else 20.
     */
    private void showPopupWindow(final View pview) {
        int tempWidth;
        View view = LayoutInflater.from(this).inflate(R.layout.frame_photograph_top_popu, null);
        /**测量View的宽高，以计算偏移量*/
        view.measure(0, 0);
        LinearLayout pl = (LinearLayout) view.findViewById(R.id.home_frame_pop_add);
        LinearLayout vl = (LinearLayout) view.findViewById(R.id.home_frame_pop_scan);

        final PopupWindow popupWindow = new PopupWindow(view, Functions.dip2px(this, 100), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        /**设置弹窗位置*/
        if (view.getMeasuredWidth() >= 205)
            tempWidth = 40;
        else
            tempWidth = 20;

        // The shift places the popup's right edge near the button's centre; for example, left 900,
        // button width 120, popup width 300 and shift 20 give 900 + 60 - 300 + 20 = 680.
        int offSetX = mNavigationView.getRightButton().getLeft() + mNavigationView.getRightButton().getMeasuredWidth() / 2 - popupWindow.getWidth() + tempWidth;
        popupWindow.showAsDropDown(mNavigationView, offSetX, 0);
        pl.setOnClickListener(v -> {
            popupWindow.dismiss();
            // The first menu item follows the same path as the camera button in initView; the
            // second always goes through the picker with type 37.
            if ("0".equals(mCameraflag)) {
                getDeviceDirective("PIC", "", "");
                isPhotograph = true;
                showProgressDialog("拍照中...");
            } else {
                pickVideoTime(36);
            }
        });
        vl.setOnClickListener(v -> {
            popupWindow.dismiss();
            pickVideoTime(37);
        });
    }

    /**
     * Type 36 is handled as a photo and 37 as a video when the result comes back; request code 25
     * is what onActivityResult matches.
     */
    private void pickVideoTime(int pickType) {
        Intent vIntent = new Intent(this, MediaVideoTimePickerActivity.class);
        vIntent.putExtra("pickType", pickType);
        vIntent.putExtra("canSwitchCamera", mCameraflag);
        startActivityForResult(vIntent, 25);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other request code, does nothing; a missing pickType reads as
        // -1 and matches neither branch.
        if (requestCode == 25 && resultCode == RESULT_OK) {
            int pickType = data.getIntExtra("pickType", -1);
            String videoTime = data.getStringExtra("video_time");
            String cameraType = data.getStringExtra("camera_type");
            if (pickType == 36) {
                isPhotograph = true;
                getDeviceDirective("PIC", "", cameraType);
                showProgressDialog("拍照中...");
            } else if (pickType == 37) {
                isPhotograph = false;
                getDeviceDirective("VIDEO", videoTime, cameraType);
                showProgressDialog("拍摄中...");
            }

        }
    }

    /**
     * Calls dimss on every per-day item adapter held in mAdapter.mAdapters; the flag is true only
     * from onDestroy and false on a pull-down refresh.
     */
    private void stopTask(boolean unReceiver) {
        if (mAdapter.mAdapters != null && mAdapter.mAdapters.size() >= 0) {
            Set<Map.Entry<String, MediaPhotographItemAdapter>> entries = mAdapter.mAdapters.entrySet();
            for (Map.Entry<String, MediaPhotographItemAdapter> entry : entries) {
                MediaPhotographItemAdapter value = entry.getValue();
                value.dimss(unReceiver);
            }
        }
    }

    @Override
    protected void onDestroy() {
        stopTask(true);
        // Turns off the adapter's static download switch before the activity is torn down.
        MediaPhotographAdapter.mNetDownloadEnabled = false;
        super.onDestroy();
    }


    /**
     * parent is a day group's grid, tagged with that group's holder, and position indexes that
     * group's getDeviceFile list. In marking mode a tap toggles the cell and its entry in
     * itemMarks: unchecking clears the day's all-selected check, and checking sets it once every
     * file of the day is marked. Outside marking mode the tap opens MediaVideoDetailsActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PhotographView gridView = (PhotographView) parent;
        MediaPhotographAdapter.PhotographHolder viewHolder = (MediaPhotographAdapter.PhotographHolder) gridView.getTag();
        MediaPhotographItemAdapter.PhotographItemHolder childViewHolder = (MediaPhotographItemAdapter.PhotographItemHolder) view.getTag();
        if (viewHolder.mPhotographAdapter.isShowChildItemMark) {
            if (childViewHolder.mCheckedTextView.isChecked()) {
                childViewHolder.mCheckedTextView.setChecked(false);
                itemMarks.remove(viewHolder.mPhotoVieoData.getDeviceFile().get(position));
                if (viewHolder.mCheckedTextView.isChecked()) {
                    viewHolder.mCheckedTextView.setChecked(false);
                    viewHolder.mPhotoVieoData.isAllSelected = false;
                }
            } else {
                childViewHolder.mCheckedTextView.setChecked(true);
                itemMarks.add(viewHolder.mPhotoVieoData.getDeviceFile().get(position));
                if (itemMarks.containsAll(viewHolder.mPhotoVieoData.getDeviceFile())) {
                    viewHolder.mCheckedTextView.setChecked(true);
                    viewHolder.mPhotoVieoData.isAllSelected = true;
                }
            }

        } else {
            Intent intent = new Intent(this, MediaVideoDetailsActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("action", viewHolder.mPhotoVieoData.getFileDate());
            // The details screen receives the whole day's file list, the tapped position and the
            // day's date.
            intent.putParcelableArrayListExtra("userFileDatas", (ArrayList<? extends Parcelable>) viewHolder.mAdapter.getList());
            intent.putExtra("isRecordType",isShowAddIcon);
            startActivity(intent);
        }
    }

    /**
     * Returns the live set rather than a copy, so changes by callers change what gets deleted.
     */
    public TreeSet<UserFileEntity> getItemMarks() {
        return itemMarks;
    }

    /**
     * Adds or removes every file of the group at holder.position, e.g. picking a day of 4 files
     * adds all 4 to itemMarks; only that group's item adapter is redrawn.
     */
    @Override
    public void onAllDayPicked(boolean isPicked, MediaPhotographAdapter.PhotographHolder holder, MediaPhotographAdapter adapter) {
        List<PhotoVieoData> date = adapter.getDate();
        if (isPicked) {
            itemMarks.addAll(date.get(holder.position).getDeviceFile());
            date.get(holder.position).isAllSelected = true;
        } else {
            itemMarks.removeAll(date.get(holder.position).getDeviceFile());
            date.get(holder.position).isAllSelected = false;
        }
        holder.mAdapter.notifyDataSetChanged();
    }

    /**
     * Enters marking mode on screen by showing the delete bar and hiding the right button, which
     * cancel or a successful delete restore.
     */
    @Override
    public void onDeviceFileDeleteRequired() {
        mLl_deleteParent.setVisibility(View.VISIBLE);
        mNavigationView.hideRightButton();
    }

    /**
     * Handles the delete bar's two buttons by view id. Delete opens a progress dialog that the
     * request or its reply closes; cancel drops all marks, leaves marking mode and clears every
     * day's all-selected flag.
     */
    public void show(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_delete) {
            showProgressDialog("正在删除中,请耐心等待...");
            //使用EventBus请求数据
            deleteDeviceFile();
        } else if (viewId == R.id.tv_cancel) {
            itemMarks.clear();
            mLl_deleteParent.setVisibility(View.GONE);
            mNavigationView.showRightButton();
            mAdapter.isShowChildItemMark = false;
            mAdapter.clearAllSelectFlag();
            mAdapter.notifyDataSetChanged();
        }


    }

    @Request(tag = "deleteDeviceFile")
    public void deleteDeviceFile() {
        // Keys are joined with a trailing comma that the substring call cuts off, e.g. keys k1 and
        // k2 give "k1,k2,", which becomes "k1,k2".
        String mediaIds = "";
        Iterator<UserFileEntity> iterator = itemMarks.iterator();
        while (iterator.hasNext()) {
            UserFileEntity next = iterator.next();
            mediaIds += next.getKey() + ",";
        }
        if (!mediaIds.isEmpty()) {
            Log.e("media","mediaIds= "+mediaIds);
            String substring = mediaIds.substring(0, mediaIds.length()- 1);
            Log.e("media","substring= "+substring);
            Api.getInstance().deleteDeviceFiles(mImei, substring);
        } else {
            closeProgressDialog();
            showToast("请勾选需要删除的文件！");
        }
    }

    @Response(tag = "deleteDeviceFile")
    public void onDeleteDeviceFileResult(EventBusModel<PackageModel<String>> busModel) {
        if (busModel.status != 1) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        } else {
            if (busModel.getModel().code == 0) {
                removeMemoryDate();
            } else {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this, busModel.getModel().code));
            }
        }

    }

    /**
     * Drops the deleted files from the adapter's day groups on the main thread, which alone reads
     * and changes them, then clears the marks. The handler message brings the UI back to normal
     * mode. Day groups left with no files are removed.
     */
    private void removeMemoryDate() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<UserFileEntity> iterator = itemMarks.iterator();
                while (iterator.hasNext()) {
                    UserFileEntity next = iterator.next();
                    List<PhotoVieoData> photoVieoData = mAdapter.getDate();
                    for (int i = 0; i < photoVieoData.size(); i++) {
                        PhotoVieoData vieoData = photoVieoData.get(i);
                        List<UserFileEntity> deviceFile = vieoData.getDeviceFile();
                        // removeAll takes every marked file out of the group in one call, and a
                        // group left empty is dropped from the adapter's list.
                        deviceFile.removeAll(itemMarks);
                        if (deviceFile.isEmpty()) {
                            photoVieoData.remove(vieoData);
                        }
                    }
                }
                itemMarks.clear();
                // The message is sent after the marks are cleared, so the redraw in mHandler shows
                // no checked cells.
                mHandler.sendEmptyMessage(ON_LOCAL_FILE_DELETE_SUCCESSFUL);
            }
        });
    }

    /**
     * Search keyword from the "keyword" extra, sent to the query as fileAddr.
     */
    private String mKeyword = "";
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_LOCAL_FILE_DELETE_SUCCESSFUL:
                    mAdapter.isShowChildItemMark = false;
                    mLl_deleteParent.setVisibility(View.GONE);
                    mNavigationView.showRightButton();
                    mAdapter.notifyDataSetChanged();
                    closeProgressDialog();
                    break;
            }
        }
    };
}
