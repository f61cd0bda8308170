/*
 * Shows a swipeable pager over one slice of the shared MediaHelperHandle.itemList, with the bounds
 * and start page taken from the intent. Each page's title shows whether it is a photo or a video,
 * and a time line is parsed from the item's file name. The nav bar's right button opens a confirm
 * dialog. Confirming deletes the current item: local items are File objects deleted through
 * MediaHelper, and remote items are MediaFile objects deleted through TasksManger, which calls
 * this activity back. Outcomes reach mHandler on the main thread, where a success drops the page
 * and an emptied slice closes the screen. Landscape hides the bars and locks swiping.
 */
package com.fennovel.smarthome.media.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.ui.CommonDialog;
import com.fennovel.smarthome.frame.ui.HackyViewPager;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.frame.views.WaitProgressDialog;
import com.fennovel.smarthome.media.R;
import com.fennovel.smarthome.media.adapter.PhotoAlbumItemPagerAdapter;
import com.fennovel.smarthome.media.entity.MediaFile;
import com.fennovel.smarthome.media.utils.DeleteCallBack;
import com.fennovel.smarthome.media.utils.FileUtils;
import com.fennovel.smarthome.media.utils.MediaHelper;
import com.fennovel.smarthome.media.utils.MediaHelperHandle;
import com.fennovel.smarthome.media.utils.MediaHelperRunnable;
import com.fennovel.smarthome.media.utils.TasksManger;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PhotoAlbumActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, CommonDialog.OnDialogButtonClickListener, DeleteCallBack {

    private HackyViewPager viewPager;
    private PhotoAlbumItemPagerAdapter itemPagerAdapter;
    private String mMediaType;
    private NavigationView mNavigationBar;
    private TextView mTvFileTime;
    /**
     * A subList view of MediaHelperHandle.itemList, so a remove here also removes the entry from
     * the shared list.
     */
    private List<Serializable> pagerList = null;
    private int pagerCount;
    private int position;
    private CommonDialog mCommonDialog;
    private WaitProgressDialog mProgressDialog;
    /**
     * Index of the page being deleted, taken when the user confirms, so swiping during the delete
     * does not change which entry the result removes. It is reset to 0 after each outcome.
     */
    private int mIndex;
    private final int ON_DEVICE_FILE_DELETE_SUCCESSFUL = 151;
    private final int ON_DEVICE_FILE_DELETE_FAILED = 153;
    /**
     * Two bounds into itemList: start inclusive, end exclusive, as subList reads them.
     */
    private int[] mIndexArray;
    private OnFileDeleteListener mOnFileDeleteListener;
    /**
     * Once underscores become hyphens, a name of six underscore-separated fields (year, month,
     * day, hour, minute, second) parses with this pattern and is shown with the target one.
     */
    private SimpleDateFormat mSourceFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private SimpleDateFormat mTargetFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");

    /**
     * Delete results are applied on the main thread. Success and message 56 remove the page the
     * same way, while a failed delete keeps the item in the list and shows an error.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Created on the main thread with the default constructor, so it runs on the main looper
        // whatever thread sends the delete results.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_DEVICE_FILE_DELETE_SUCCESSFUL:
                    if (!isFinishing()) {
                        // Removing through the subList shrinks the shared list as well. The
                        // adapter count is set before notifyDataSetChanged so the pager does not
                        // ask for the removed page.
                        pagerList.remove(mIndex);
                        pagerCount--;
                        mProgressDialog.dismiss();
                        itemPagerAdapter.setPagerItemCount(pagerCount);
                        itemPagerAdapter.notifyDataSetChanged();
                        mIndex = 0;
                        if (pagerList.isEmpty()) {
                            // Once the slice is empty, the entry just before its start in the
                            // shared list is removed too, and the screen closes.
                            MediaHelperHandle.itemList.remove(mIndexArray[0] - 1);
                            finish();
                        }
                    }
                    break;
                case ON_DEVICE_FILE_DELETE_FAILED:
                    // A failed delete keeps the page and the count; it only clears the wait dialog
                    // and the stored index.
                    if (!isFinishing()) {
                        mProgressDialog.dismiss();
                        mIndex = 0;
                        showToast("删除失败");
                    }
                    break;
                case 56:
                    if (!isFinishing()) {
                        pagerList.remove(mIndex);
                        pagerCount--;
                        mProgressDialog.dismiss();
                        itemPagerAdapter.setPagerItemCount(pagerCount);
                        itemPagerAdapter.notifyDataSetChanged();
                        mIndex = 0;
                        if (pagerList.isEmpty()) {
                            MediaHelperHandle.itemList.remove(mIndexArray[0] - 1);
                            finish();
                        }
                    }
                    break;
                default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_photo_album);
        getIntentValue();//得到的是一个具体文件类型的列表
        viewPager = findViewById(R.id.view_pager);
        mNavigationBar = findViewById(R.id.nav_bar);
        mTvFileTime = findViewById(R.id.tv_file_time);
        itemPagerAdapter = new PhotoAlbumItemPagerAdapter(getSupportFragmentManager(), mMediaType);
        itemPagerAdapter.setPagerItemCount(pagerCount);
        itemPagerAdapter.setPagerDate(pagerList);
        viewPager.setAdapter(itemPagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position);
        mProgressDialog = new WaitProgressDialog();
        mNavigationBar.getRightButton().setOnClickListener(this);
        mNavigationBar.setTitleText(getNavigationTitle(position));
        mTvFileTime.setText(getFileTime(position));
        mCommonDialog = new CommonDialog(this);
        mCommonDialog.setOnDialogButtonClickListener(this);
    }

    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横屏
            mNavigationBar.setVisibility(View.GONE);
            mTvFileTime.setVisibility(View.GONE);
            // Turns off pager swiping while in landscape; the portrait branch turns it back on.
            viewPager.setCanScroll(false);
            hideSystemUI();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 当前为竖屏
            viewPager.setCanScroll(true);
            mTvFileTime.setVisibility(View.VISIBLE);
            mNavigationBar.setVisibility(View.VISIBLE);
            showSystemUI();

        }
    }

    /**
     * Needs source_index_array with at least two entries and 0 <= start <= end <= itemList size,
     * or subList throws. An empty range makes onCreate fail in get(position) for the title.
     */
    public void getIntentValue() {
        mMediaType = getIntent().getStringExtra("mediaType");
        mIndexArray = getIntent().getIntArrayExtra("source_index_array");
        pagerList = MediaHelperHandle.itemList.subList(mIndexArray[0], mIndexArray[1]);
        pagerCount = pagerList.size();
        position = getIntent().getIntExtra("position", 0);
    }

    /*ViewPager的监听方法*/
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mNavigationBar.setTitleText(getNavigationTitle(position));
        mTvFileTime.setText(getFileTime(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /*判断是发哪个类型的文件*/
    public String getNavigationTitle(int position) {
        return MediaHelper.isPhotoFile(pagerList.get(position)) ? "照片" : "视频";
    }

    @Override
    public void onClick(View v) {
        // The current title, photo or video, is placed into the confirm question.
        mCommonDialog.createDialog().showDialog().setTextTitle("确定删除" + mNavigationBar.getTextTitleText() + "吗？");
    }

    @Override
    public void onPositiveButtonClick() {

        // The slice is never empty here, because the handler finishes the activity when it
        // empties; the check only guards a late click.
        if (!pagerList.isEmpty()) {
            mProgressDialog.show(this, "删除中...", false);
            mIndex = viewPager.getCurrentItem();
            // The listener gets the item before the delete starts, so it hears of it whatever the
            // outcome.
            if (mOnFileDeleteListener != null) {
                mOnFileDeleteListener.onFileDelete(pagerList.get(mIndex));
            }
            // Local media types must hold File items and others MediaFile items; a mismatch throws
            // ClassCastException on the cast.
            if (MediaHelper.isLocalMediaType(mMediaType)) {
                File vFile = (File) pagerList.get(mIndex);
                // The runnable holds mHandler, so a local delete's outcome can be posted back to
                // it.
                MediaHelper.deleteSingleLocalFile(new MediaHelperRunnable(mHandler), vFile);
            } else {
                MediaFile vMediaFile = (MediaFile) pagerList.get(mIndex);
                TasksManger.getInstance().delete(vMediaFile, this);
            }
        }
    }

    @Override
    public void onNegativeButtonClick() {
    }

    @Override
    public void onDeleteing(MediaFile pMediaFile) {
    }

    @Override
    public void onDeleteSuccess(MediaFile pMediaFile) {
        Log.e("xyz", " = ");
        // The callback may arrive off the main thread, so only an empty message is sent and the
        // page removal runs in mHandler.
        mHandler.sendEmptyMessage(ON_DEVICE_FILE_DELETE_SUCCESSFUL);
    }

    @Override
    public void onDeleteFail(MediaFile pMediaFile) {
        Log.e("xyz", " = ");
        mHandler.sendEmptyMessage(ON_DEVICE_FILE_DELETE_FAILED);
    }

    public void setOnFileDeleteListener(OnFileDeleteListener pListener) {
        mOnFileDeleteListener = pListener;
    }

    public interface OnFileDeleteListener {
        void onFileDelete(Serializable pItem);
    }

    @Override
    protected void onDestroy() {
        // Drops queued messages so no delete outcome touches the list or dialogs after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mIndex = 0;
        super.onDestroy();
    }

    public void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @TargetApi(19)
    public void hideSystemUI() {
        // The layout flags let content draw behind the hidden bars, and IMMERSIVE_STICKY brings
        // the bars back only briefly on a swipe. It needs API 19.
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    /**
     * A File gives its name without extension; a MediaFile gives its name up to and including the
     * first dot. DateFormat.parse reads from the start and ignores trailing text, so the kept dot
     * does not stop parsing. A name with no dot gives an empty string, which fails and returns
     * null.
     */
    private String getFileTime(int position) {
        Serializable serializable = pagerList.get(position);
        String fileTime = null;
        String formatResult = null;
        if (serializable instanceof File) {
            fileTime = FileUtils.getFileNameNoExtension((File) serializable).replaceAll("_", "-");
        } else if (serializable instanceof MediaFile) {
            fileTime = ((MediaFile) serializable).name.substring(0, ((MediaFile) serializable).name.indexOf(".") + 1).replaceAll("_", "-");
        }
        try {
            Date parse = mSourceFormat.parse(fileTime);
            formatResult = mTargetFormat.format(parse);
        } catch (ParseException e) {
            // On a parse failure the method returns null, and setText(null) leaves the time line
            // empty.
            e.printStackTrace();
        }
        return formatResult;
    }
}
