/*
 * Shows a device's or the local photos and videos as a four-column grid of day title rows and
 * media rows, fed by a MediaHelperHandle that this activity builds in onCreate and then hears back
 * from through the OnMediaFileOperationListener callbacks. Those callbacks push the item list and
 * the title-position array into the adapter and the divider decoration, and they drive the loading
 * view, the progress dialog and per-row download progress. In mark mode the activity keeps two
 * shared sets: mediaItemMarks for picked items and dayPickMarks for day title rows whose items are
 * all picked. Both are read back by the adapter through the public getters. Item taps either
 * toggle marks or open PhotoAlbumActivity, and the result is checked against the list size
 * recorded before launch.
 */
package com.fennovel.smarthome.media.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.views.LoadingView;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.media.R;
import com.fennovel.smarthome.media.adapter.MediaDividerItemDecoration;
import com.fennovel.smarthome.media.adapter.MediaItemViewHolder;
import com.fennovel.smarthome.media.adapter.MediaTitleViewHolder;
import com.fennovel.smarthome.media.adapter.OnMediaFileOperationListener;
import com.fennovel.smarthome.media.adapter.OnMediaItemClickListener;
import com.fennovel.smarthome.media.adapter.RecyclerMediaDateAdapter;
import com.fennovel.smarthome.media.adapter.WrapGridLayoutManager;
import com.fennovel.smarthome.media.entity.MediaFile;
import com.fennovel.smarthome.media.utils.MediaHelper;
import com.fennovel.smarthome.media.utils.MediaHelperHandle;
import com.fennovel.smarthome.media.utils.TasksManger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class MediaActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnMediaItemClickListener, OnMediaFileOperationListener, LoadingView.onNetworkRetryListener, MediaTitleViewHolder.onAllDayItemPickListener {
    private String mImei;
    private String mMediaType;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private NavigationView mNavigationView;
    private RecyclerMediaDateAdapter mAdapter;
    private LoadingView mLoadingView;
    private TextView mTvDelete;

    private GridLayoutManager manager;
    private MediaDividerItemDecoration mItemDecoration;
    private boolean isVisible = false;
    /**
     * Picked media items, handed to the delete calls; as a TreeSet its elements must be mutually
     * comparable, or add, remove and containsAll throw ClassCastException.
     */
    private TreeSet<Serializable> mediaItemMarks = new TreeSet<>();
    /**
     * Adapter positions of day title rows whose whole day is picked.
     */
    private List<Integer> dayPickMarks = new ArrayList<>();

    /**
     * Row whose photo copy is running; non-null blocks a second copy until a copy callback clears
     * it.
     */
    private MediaItemViewHolder tempHolder = null;
    private int REQUEST_CODE_FOR_PHOTO_ALBUM = 0x55;

    private MediaHelperHandle mMediaHelperHandle;
    /**
     * List size taken when the album is opened; -1 means no album result is pending.
     */
    private int sourceSize = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIntentValue must run before initView, because initView, the adapter and the title all
        // read mMediaType, and equals is called on it, so the "mediaType" extra must not be
        // absent.
        setContentView(R.layout.media_activity);
        getIntentValue();
        initView();
        initWork();
    }

    /**
     * Paths are set before the handle is created and prepared, so download work for this screen
     * starts with the current account and imei in the static path fields.
     */
    private void initWork() {
        initMediaPath();
        mMediaHelperHandle = new MediaHelperHandle(this, mMediaType);
        mMediaHelperHandle.setOnMediaFileOperationListener(this);
        mMediaHelperHandle.prepareDownLoadWork();
    }

    private void initMediaPath() {
        MediaHelperHandle.MEDIA_PATH = String.format(MediaHelper.ORIGINAL_MEDIA_PATH, SharedPre.getInstance(this).getAccount(), mImei);
        MediaHelperHandle.MEDIA_PHOTO_PATH = String.format(MediaHelper.ORIGINAL_MEDIA_PHOTO_PATH, SharedPre.getInstance(this).getAccount(), mImei);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mNavigationView = (NavigationView) findViewById(R.id.nav_bar);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mLoadingView.setNetworkRetryListener(this);
        // Pull-to-refresh only applies to device lists; a local media type turns the gesture off.
        if (MediaHelper.isLocalMediaType(mMediaType)) mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.frame_color_29b473));
        // A long pull distance of 800 makes an accidental refresh less likely.
        mRefreshLayout.setDistanceToTriggerSync(800);
        mTvDelete = (TextView) findViewById(R.id.tv_delete);
        manager = new WrapGridLayoutManager(this, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mItemDecoration = new MediaDividerItemDecoration(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(mItemDecoration);
        mAdapter = new RecyclerMediaDateAdapter(this, mMediaType);
        mAdapter.setOnItemOperationListener(this, this);
        mRecyclerView.setAdapter(mAdapter);
        mNavigationView.getRightButton().setOnClickListener(this);
        mNavigationView.getRightTextContent().setOnClickListener(this);
        setNavigationTitle();
    }

    private void setNavigationTitle() {
        if (mMediaType.equals("media_photo"))
            mNavigationView.setTitleText("照片");
        else if (mMediaType.equals("media_video"))
            mNavigationView.setTitleText("视频");
        else
            mNavigationView.setTitleText("媒体库");
    }

    /**
     * The navigation bar's right ImageButton enters mark mode and its right text exits it; both
     * branches clear all marks so no earlier pick carries over into a new session.
     */
    @Override
    public void onClick(View v) {
        // 正在刷新或没有数据时不处理
        if (mRefreshLayout.isRefreshing() || MediaHelperHandle.itemList.isEmpty()) return;
        if (v instanceof ImageButton) {
            mNavigationView.showRightTextView();
            mAdapter.setShowMediaItemMark(true);
            mTvDelete.setVisibility(View.VISIBLE);
            mediaItemMarks.clear();
            dayPickMarks.clear();
            mAdapter.notifyDataSetChanged();
        } else if (v instanceof TextView) {
            mNavigationView.showRightButton();
            mTvDelete.setVisibility(View.GONE);
            mediaItemMarks.clear();
            dayPickMarks.clear();
            mAdapter.setShowMediaItemMark(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves mark mode, then deletes the marked items: "media_all" deletes local files, any other
     * type deletes device files. The marks stay in place until a later mode switch clears them,
     * and the dialog is closed by a later callback.
     */
    public void delete(View view) {
        if (mediaItemMarks.size() == 0) return;
        mTvDelete.setVisibility(View.GONE);
        mAdapter.setShowMediaItemMark(false);
        mNavigationView.showRightButton();
        showProgressDialog("删除中...", false);
        if (mMediaType.equals("media_all"))
            mMediaHelperHandle.deleteLocalFiles(mediaItemMarks);
        else
            mMediaHelperHandle.deleteDeviceFiles(mediaItemMarks);
    }

    public void getIntentValue() {
        mMediaType = getIntent().getStringExtra("mediaType");
        mImei = getIntent().getStringExtra("imei");
    }

    @Override
    protected void onDestroy() {
        mMediaHelperHandle.resetHandleHelper();
        super.onDestroy();
    }

    @Override
    public void onMediaItemClick(MediaItemViewHolder viewHolder, int position, Serializable tag) {
        if (mAdapter.isShowMediaItemMark()) {
            if (viewHolder.mCheckedTextView.isChecked()) {
                viewHolder.mCheckedTextView.setChecked(false);
                mediaItemMarks.remove(tag);
                checkAllDayIsPick(position);
            } else {
                viewHolder.mCheckedTextView.setChecked(true);
                mediaItemMarks.add(tag);
                checkAllDayIsPick(position);
            }
        } else {    // 进入相册
            jumpToPhotoAlbumActivity(position);
        }
    }

    /**
     * Syncs the day title check with the marks. For a day whose items span [start, end) in the
     * item list, the title row sits at start - 1, and it is checked only when every item of the
     * range is marked. The holder may be null when the title is off screen, so dayPickMarks is
     * updated either way and the adapter can redraw the title later.
     */
    private void checkAllDayIsPick(int position) {
        SparseArray<int[]> sparseArray = getSourceMediaDateBeanByFile(position);
        int[] indexArray = sparseArray.valueAt(0);
        if (indexArray != null && indexArray[1] > indexArray[0]) {
            List<Serializable> tempList = mMediaHelperHandle.getItemList().subList(indexArray[0], indexArray[1]);
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(indexArray[0] - 1);
            if (mediaItemMarks.containsAll(tempList)) {
                if (holder instanceof MediaTitleViewHolder)
                    ((MediaTitleViewHolder) holder).mDayPick.setChecked(true);
                dayPickMarks.add(indexArray[0] - 1);
            } else {
                if (holder instanceof MediaTitleViewHolder)
                    ((MediaTitleViewHolder) holder).mDayPick.setChecked(false);
                // The cast makes this List.remove(Object), removing the position value rather than
                // the element at that index.
                dayPickMarks.remove((Integer) (indexArray[0] - 1));
            }
        }
    }

    /**
     * Only rows between the first and last visible positions are looked up; rows outside that
     * range are left to the adapter to bind.
     */
    private void updateProgress(int position, MediaFile mediaFile) {
        if (isPositionInvisibility(position)) {
            MediaItemViewHolder holder = (MediaItemViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
            holder.mProgressView.setmState(mediaFile.state);
            holder.mProgressView.setmProgress((int) mediaFile.process);
        }
    }

    private void updateProgress(int position, int progress) {
        if (isPositionInvisibility(position)) {
            MediaItemViewHolder holder = (MediaItemViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
            holder.mProgressView.setmProgress(progress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    /**
     * Photo rows in state 5 open the album, and other photo states except 3 start a single local
     * copy. Video rows in state 0 open the album, state 3 starts a device download and flips to 2,
     * and state 2 stops the task and flips back to 3. Any other media type opens the album.
     */
    @Override
    public void onMediaItemDownloadClick(MediaItemViewHolder viewHolder, int position, Serializable tag) {

        if (mMediaType.equals("media_photo")) {
            MediaFile mediaFile = (MediaFile) tag;

            if (mediaFile.state == 5) {
                jumpToPhotoAlbumActivity(position);
                return;
            }

            if (tempHolder == null && mediaFile.state != 3) {
                tempHolder = viewHolder;
                showProgressDialog("下载中...");
                mMediaHelperHandle.copyLocalFile(mediaFile);
                return;
            }
        } else if (mMediaType.equals("media_video")) {

            // Video rows read the file from the handle's list by position instead of using the
            // tag.
            MediaFile mediaFile = (MediaFile) mMediaHelperHandle.getItemList().get(position);

            if (mediaFile.state == 0) {
                // 进入相册
                jumpToPhotoAlbumActivity(position);
                return;
            }

            if (mediaFile.state == 3) {
                mMediaHelperHandle.downLoadDeviceFile(mediaFile);
                mediaFile.state = 2;
                viewHolder.mProgressView.setmState(mediaFile.state);
                return;
            }

            if (mediaFile.state == 2) {
                TasksManger.getInstance().stop(mediaFile);
                mediaFile.state = 3;
                viewHolder.mProgressView.setmState(mediaFile.state);
                return;
            }
        } else {
            // 进入相册
            jumpToPhotoAlbumActivity(position);
        }
    }

    /**
     * Opens the album for the day holding position, passing the item's offset within that day and
     * the day's [start, end) range. An empty day range does nothing, and so does a running
     * refresh, which keeps the album from working on a list that is being replaced.
     */
    private void jumpToPhotoAlbumActivity(int position) {
        if (mRefreshLayout.isRefreshing()) return;
        Intent intent = new Intent(this, PhotoAlbumActivity.class);
        SparseArray<int[]> sparseArray = getSourceMediaDateBeanByFile(position);
        int[] indexArray = sparseArray.valueAt(0);
        if (indexArray == null || indexArray[1] <= indexArray[0]) return;
        intent.putExtra("position", sparseArray.keyAt(0));
        intent.putExtra("source_index_array", sparseArray.valueAt(0));
        intent.putExtra("mediaType", mMediaType);
        startActivityForResult(intent, REQUEST_CODE_FOR_PHOTO_ALBUM);
        // Recorded so onActivityResult can tell whether the album changed the list.
        sourceSize = mMediaHelperHandle.getItemList().size();
    }

    /**
     * Finds the day group of position from the handle's index array, whose entries are the
     * positions of the next day's title rows; the first title is at 0. Example: with {5, 9},
     * position 7 skips 5, stops at 9, gives the range [6, 9) and the key 7 - 6 = 1, and position 3
     * gives [1, 5) with the key 3 - 1 = 2. The single key is the offset and the value is the
     * range.
     */
    private SparseArray<int[]> getSourceMediaDateBeanByFile(int position) {
        SparseArray<int[]> sparseArray = new SparseArray<>();
        int[] indexArray = new int[2];

        // The first entry not below position ends the search; if every entry is below it, the
        // returned array stays empty.
        for (int i = 0; i < mMediaHelperHandle.getItemIndexArray().length; i++) {
            if (position > mMediaHelperHandle.getItemIndexArray()[i]) continue;
            if (i == 0) {
                indexArray[0] = 1;
                indexArray[1] = mMediaHelperHandle.getItemIndexArray()[0];
                sparseArray.put(position - 1, indexArray);
            } else {
                indexArray[0] = mMediaHelperHandle.getItemIndexArray()[i - 1] + 1;
                indexArray[1] = mMediaHelperHandle.getItemIndexArray()[i];
                sparseArray.put(position - indexArray[0], indexArray);
            }
            break;
        }
        return sparseArray;
    }

    public TreeSet<Serializable> getMediaItemMarks() {
        return mediaItemMarks;
    }

    /**
     * Despite its name, returns true when position is within the visible range.
     */
    private boolean isPositionInvisibility(int position) {
        int firstPosition = manager.findFirstVisibleItemPosition();
        int lastPosition = manager.findLastVisibleItemPosition();
        return position >= firstPosition && position <= lastPosition;
    }

    /**
     * With an unchanged size only a redraw is needed; with a changed size the index array is
     * rebuilt, and the empty progress dialog stays up until a callback closes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_PHOTO_ALBUM) {
            if (sourceSize == mMediaHelperHandle.getItemList().size()) {
                sourceSize = -1;
                mAdapter.notifyDataSetChanged();
            } else {
                showProgressDialog("");
                sourceSize = -1;
                mMediaHelperHandle.resetItemIndexArray();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh is refused while a download task exists, so a list reload cannot replace the
        // rows that running downloads report progress against.
        if (TasksManger.getInstance().hasDownlodTask()) {
            mRefreshLayout.setRefreshing(false);
        } else {
            mRefreshLayout.setRefreshing(true);
            mMediaHelperHandle.refreshItemDate();
        }
    }

    /**
     * True from onResume until onStop.
     */
    public boolean isVisible() {
        return isVisible;
    }

    //---------------------------------------------MediaHelperHandle CallBack------------------------------------------------------------


    //本地媒体文件扫描成功
    @Override
    public void onLocalMediaFileScanSuccessful(List<Serializable> itemList, int[] itemIndexArray) {
        // An empty or null result shows the no-data state; otherwise the decoration and adapter
        // get the same index array and list, so dividers line up with the title rows.
        if (itemList == null || itemList.isEmpty()) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNoResultData();
        } else {
            mItemDecoration.setSpecialIndexArray(itemIndexArray);
            mAdapter.setDate(itemList);
            mLoadingView.hideLoadingView();
        }
        closeProgressDialog();
    }

    //本地媒体文件拷贝成功
    @Override
    public void onLocalMediaFileCopySuccessful() {
        // tempHolder was set by the photo branch of onMediaItemDownloadClick before the copy
        // started; clearing it allows the next copy.
        tempHolder.mProgressView.setVisibility(View.GONE);
        tempHolder = null;
        closeProgressDialog();
    }

    //本地媒体文件拷贝失败
    @Override
    public void onLocalMediaFileCopyFailed() {
        showToast("图片下载失败");
        tempHolder = null;
        closeProgressDialog();
    }

    //本地媒体文件删除成功
    @Override
    public void onLocalMediaFileDeleteSuccessful() {
        // A reload after deleting brings the grid and index array in line with the remaining
        // files.
        mMediaHelperHandle.refreshItemDate();
    }

    //设备文件列表获取成功
    @Override
    public void onDeviceFileListGetSuccessful(List<Serializable> itemList, int[] itemIndexArray) {
        if (itemList == null || itemList.isEmpty()) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNoResultData();
        } else {
            mItemDecoration.setSpecialIndexArray(itemIndexArray);
            mAdapter.setDate(itemList);
            mLoadingView.hideLoadingView();
        }
        // Stops the refresh spinner started by onRefresh.
        if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
        closeProgressDialog();
    }

    //设备文件列表获取失败
    @Override
    public void onDeviceFileListGetFailed() {
        if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showNetworkError();
        closeProgressDialog();
    }

    //下载进度刷新
    @Override
    public void onProgressUpdated(int position, int progress) {
        updateProgress(position, progress);
    }

    //设备文件下载成功
    @Override
    public void onDeviceFileDownloadSuccessful(int position) {
        // Rebinding the row lets the adapter draw its finished state.
        mAdapter.notifyItemChanged(position);
    }

    //设备文件下载失败
    @Override
    public void onDeviceFileDownloadFailed(int position, MediaFile mediaFile) {
        // Restores the row's state and progress from the failed file.
        updateProgress(position, mediaFile);
        showToast("下载失败");
    }

    //下载前置工作准备完毕
    @Override
    public void onDownloadWorkPrepared() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
    }

    @Override
    public void onUiRefreshed(int[] itemIndexArray, List<Serializable> itemList) {
        mItemDecoration.setSpecialIndexArray(itemIndexArray);
        mAdapter.setDate(itemList);
        if (itemList.isEmpty()) {
            mLoadingView.showNoResultData();
            mLoadingView.setVisibility(View.VISIBLE);
        } else mMediaHelperHandle.resetDownload();
        closeProgressDialog();
    }

    @Override
    public void onNetworkRetryEvent() {
        mMediaHelperHandle.refreshItemDate();
    }

    @Override
    public void onAllDayItemPicked(boolean isAllPicked, int pickItemPosition, MediaTitleViewHolder titleViewHolder) {
        int[] itemIndexArray = mMediaHelperHandle.getItemIndexArray();
        int startIndex;
        int endIndex;
        List<Serializable> dayItemList;

        //得到这个时段的itemList
        if (pickItemPosition == 0) {
            startIndex = 1;
            endIndex = itemIndexArray[0];
            dayItemList = mMediaHelperHandle.getItemList().subList(startIndex, endIndex);
        } else {
            int result = Arrays.binarySearch(itemIndexArray, pickItemPosition);
            if (result < 0) return;
            startIndex = itemIndexArray[result] + 1;
            endIndex = itemIndexArray[result + 1];
            dayItemList = mMediaHelperHandle.getItemList().subList(startIndex, endIndex);
        }

        //被选中和取消选中分别作操作
        if (isAllPicked) {
            mediaItemMarks.addAll(dayItemList);
            dayPickMarks.add(pickItemPosition);
        } else {
            mediaItemMarks.removeAll(dayItemList);
            dayPickMarks.remove((Integer) pickItemPosition);
        }

        // Redraws the rows from startIndex onward so their checks follow the updated mark set.
        mAdapter.notifyItemRangeChanged(startIndex, endIndex);
    }

    public List<Integer> getDayPickMarks() {
        return dayPickMarks;
    }
}
