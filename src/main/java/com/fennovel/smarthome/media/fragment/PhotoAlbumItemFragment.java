/*
 * Shows one item of a photo album pager: a zoomable picture, or a video thumbnail under a progress
 * control that starts playback, download or copy. The host passes the item to setMediaInfo before
 * the view is built. mediaType then picks the branch everywhere: "media_all" items are local File
 * objects, and "media_photo" and "media_video" items are MediaFile records with a numeric state
 * and a process counter. The transfer callbacks registered with TasksManger change that shared
 * record and post progressRunnable to mHandler, so view updates run on the handler's thread. Copy
 * and save jobs report back through mHandler messages, which clear isCopying and isSaving.
 */
package com.fennovel.smarthome.media.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.views.DownloadProgressView;
import com.fennovel.smarthome.frame.views.photoview.PhotoView;
import com.fennovel.smarthome.media.R;
import com.fennovel.smarthome.media.activity.PhotoAlbumActivity;
import com.fennovel.smarthome.media.entity.MediaFile;
import com.fennovel.smarthome.media.utils.DownLoadCallBack;
import com.fennovel.smarthome.media.utils.FileComparator;
import com.fennovel.smarthome.media.utils.FileUtils;
import com.fennovel.smarthome.media.utils.MediaHelper;
import com.fennovel.smarthome.media.utils.MediaHelperRunnable;
import com.fennovel.smarthome.media.utils.TasksManger;
import com.fennovel.smarthome.media.views.KSYVideoControlView;
import com.ksyun.media.player.KSYTextureView;

import java.io.File;
import java.io.Serializable;

/**
 * Also takes file delete notices from PhotoAlbumActivity, which lead to no action here.
 */
public class PhotoAlbumItemFragment extends Fragment implements View.OnClickListener, DownLoadCallBack, PhotoAlbumActivity.OnFileDeleteListener {

    private PhotoView mPhotoView;
    private DownloadProgressView mProgressView;
    private ImageView mThunbnailImage;
    private KSYTextureView mKSYTextureView; //视频播放
    /**
     * Holds either a File (for "media_all") or a MediaFile (for the other types). It must be set
     * before onViewCreated, because initView reads it there.
     */
    private Serializable mediaFile;
    //媒体类型
    private String mediaType;
    //是否是copy文件
    private boolean isCopying = false;
    /**
     * Blocks a second save while one is running. Only the 4353 and 4352 handler messages clear it.
     */
    private boolean isSaving = false;
    private boolean isVisible;
    private PhotoAlbumActivity photoAlbumActivity;

    private KSYVideoControlView mKSYVideoControlView;
    private FrameLayout mFl_parent;
    private TextView mTvTime;
    private FrameLayout mToolParent;
    private ImageButton mImageSaveButton;
    private ImageButton mImageShareButton;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getContext() == null) return;
            switch (msg.what) {
                //copy成功
                case 50:
                    mProgressView.setVisibility(View.GONE);
                    mPhotoView.setZoomable(true);
                    showShareBar();
                    isCopying = false;
                    break;
                case 54:
                    ToastUtil.showToast(getContext(), "图片下载失败!");
                    mPhotoView.setZoomable(false);
                    isCopying = false;
                    break;
                case 4353:
                    ToastUtil.showToast(getContext(), "文件保存成功!");
                    isSaving = false;
                    break;
                case 4352:
                    ToastUtil.showToast(getContext(), "文件保存失败!");
                    isSaving = false;
                    break;

            }
        }
    };

    /**
     * Only completion and error change the view. Both bring back the thumbnail and the progress
     * control, so the video can be started again by tapping.
     */
    private KSYVideoControlView.onPlaySateChangeListener mOnPlaySateChangeListener = new KSYVideoControlView.onPlaySateChangeListener() {
        @Override
        public void onPlay() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onPlayComplete() {
            resetVideoControl();
        }

        @Override
        public void onProgressUpdate(int max, int progress) {

        }

        @Override
        public void onError() {
            resetVideoControl();
        }

    };

    /**
     * Restores the view state from before playback, which onClick hid when it started the video.
     */
    private void resetVideoControl() {
        mProgressView.setVisibility(View.VISIBLE);
        mThunbnailImage.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on mHandler after a transfer callback. onDownLoadSuccess leaves the record in state 4
     * (type 0) or 0 (type 1), and this branch then reloads the image from the path. onDownLoadFail
     * leaves state 3, which only updates the progress control.
     */
    private Runnable progressRunnable = () -> {
        MediaFile vMediaFile = (MediaFile) mediaFile;
        if (vMediaFile.state == 0 || vMediaFile.state == 4) {
            mTvTime.setVisibility(View.GONE);
            if (!isDetached()) {
                displayImage();
            }
        }
        mProgressView.setmState(vMediaFile.state);
        mProgressView.setmProgress((int) vMediaFile.process);
    };

    public PhotoAlbumItemFragment() {

    }

    /**
     * Carries no arguments. The caller must still call setMediaInfo before the view is created.
     */
    public static PhotoAlbumItemFragment newInstance() {
        return new PhotoAlbumItemFragment();
    }


    /**
     * When the pager swipes this item away, any video that has started is stopped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (!isVisibleToUser) {
            resetViewState();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PhotoAlbumActivity) {
            photoAlbumActivity = (PhotoAlbumActivity) context;
        }
    }

    /**
     * Values are kept only in fields, not in an arguments bundle. They last across rotation only
     * because onCreate sets retain-instance.
     */
    public void setMediaInfo(Serializable mediaValue, String type) {
        this.mediaFile = mediaValue;
        this.mediaType = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.media_photo_album_item_view_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mKSYTextureView = view.findViewById(R.id.photo_album_IjkV_video_view);
        mThunbnailImage = view.findViewById(R.id.iv_thumbnail);
        mPhotoView = view.findViewById(R.id.photo_album_photo_view);
        mProgressView = view.findViewById(R.id.photo_album_progress_view);
        mKSYVideoControlView = view.findViewById(R.id.ijk_video_control);
        mFl_parent = view.findViewById(R.id.video_parent);
        mTvTime = view.findViewById(R.id.tv_time);
        //将KSYTextureView交给播放控制栏
        mKSYVideoControlView.initKSYTextureView(mKSYTextureView);
        mKSYVideoControlView.setOnPlaySateChangeListener(mOnPlaySateChangeListener);
        mToolParent = view.findViewById(R.id.tool_parent);
        mImageSaveButton = view.findViewById(R.id.save_image);
        mImageShareButton = view.findViewById(R.id.share_image);
        // Runs after every findViewById above, because initViewState and displayImage touch all
        // these views.
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fields, including mediaFile, when the activity is recreated. Orientation
        // changes reach onConfigurationChanged, which resizes the layouts.
        setRetainInstance(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Picks the full-screen layout when the control view reports landscape.
        reSizeChildLayoutParams(mKSYVideoControlView.isLandscape());
    }

    /**
     * Sets visibility by media type. For "media_all", MediaHelper.isPhotoFile decides between
     * photo and video. checkMediaFile runs before setProgressViewState, so the progress control
     * shows the corrected state.
     */
    private void initViewState() {
        if (mediaType.equals("media_all")) {
            mTvTime.setVisibility(View.GONE);
            if (MediaHelper.isPhotoFile(mediaFile)) {
                mPhotoView.setVisibility(View.VISIBLE);
                mProgressView.setVisibility(View.GONE);
                mPhotoView.setZoomable(true);
                mThunbnailImage.setVisibility(View.GONE);
                mFl_parent.setVisibility(View.GONE);
            } else {
                mImageShareButton.setVisibility(View.GONE);
                mProgressView.setVisibility(View.VISIBLE);
                mPhotoView.setVisibility(View.GONE);
                mPhotoView.setZoomable(false);
                mThunbnailImage.setVisibility(View.VISIBLE);
                mFl_parent.setVisibility(View.VISIBLE);
            }
        } else if (mediaType.equals("media_photo")) {
            mTvTime.setVisibility(View.GONE);
            mFl_parent.setVisibility(View.GONE);
            mPhotoView.setVisibility(View.VISIBLE);
            mThunbnailImage.setVisibility(View.GONE);
        } else if (mediaType.equals("media_video")) {
            mPhotoView.setVisibility(View.GONE);
            // The video label shows the file time in the format FileComparator produces.
            mTvTime.setText(FileComparator.generateFileTimeOnlyHours(mediaFile));
            mTvTime.setVisibility(View.VISIBLE);
            mFl_parent.setVisibility(View.VISIBLE);
            mThunbnailImage.setVisibility(View.VISIBLE);
        }
        checkMediaFile();
        setProgressViewState();
    }

    /**
     * Works only for MediaFile records. A photo in state 5 is zoomable with the progress hidden;
     * in any other state the progress shows and zoom is off. The long size and process are cast to
     * int for the control.
     */
    private void setProgressViewState() {
        if (!(mediaFile instanceof File)) {
            MediaFile netFile = (MediaFile) mediaFile;
            if (MediaHelper.isPhotoFile(netFile)) {
                if (netFile.state == 5) {
                    mPhotoView.setZoomable(true);
                    mProgressView.setVisibility(View.GONE);
                } else {
                    mProgressView.setVisibility(View.VISIBLE);
                    mPhotoView.setZoomable(false);
                }
            } else {
                if (netFile.state == 0) {
                    mTvTime.setVisibility(View.GONE);
                }
            }
            mProgressView.setmMax((int) netFile.size);
            mProgressView.setmState(netFile.state);
            mProgressView.setmProgress((int) netFile.process);
        }
    }

    /**
     * Treats a record whose process equals a nonzero size as finished, and sets it as
     * onDownLoadSuccess does. Example: size 2048, process 2048, type 0, state 2 becomes process 0,
     * state 4. The same record with type 1 becomes state 0. A size of 0 is skipped, so an empty
     * record with process 0 is left alone.
     */
    private void checkMediaFile() {
        if (mediaFile instanceof MediaFile) {
            MediaFile netFile = (MediaFile) mediaFile;
            if (netFile.size == netFile.process && netFile.size != 0) {
                netFile.process = 0;
                if (netFile.type == 0 && netFile.state != 5) {
                    netFile.state = 4;
                } else if (netFile.type == 1) {
                    netFile.state = 0;
                }
            }
        }
    }

    private void initView() {
        initViewState();
        displayImage();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so every view it wires up already exists.
        initListener();
    }

    private void initListener() {
        mProgressView.setOnClickListener(this);
        mFl_parent.setOnClickListener(this);
        mImageShareButton.setOnClickListener(this);
        mImageSaveButton.setOnClickListener(this);
        if (mediaFile instanceof MediaFile) {
            // The registration is keyed by name, so the callbacks below match records by name.
            // clearAllViewState removes it with the same key.
            TasksManger.getInstance().regestPreviewCallBack(((MediaFile) mediaFile).name, this);
        }
    }

    /**
     * Loads from the File path for "media_all", else from MediaFile.path. Disk caching is off, so
     * a reload after a download or copy reads the current file. A picture loads into the PhotoView
     * and a video's frame into the thumbnail, and a loaded image may reveal the share bar.
     */
    private void displayImage() {
        String mediaFilePath;
        if (mediaType.equals("media_all")) {
            File localFile = (File) mediaFile;
            mediaFilePath = localFile.getAbsolutePath();
        } else {
            MediaFile netFile = (MediaFile) mediaFile;
            mediaFilePath = netFile.path;
        }
        // Skips loading when the fragment has no host context.
        if(getContext() == null){
            return;
        }
        //图片加载到PhotoView,视频缩略图加载到缩略图控件
        ImageView targetView;
        if (mediaType.equals("media_all")) {
            if (MediaHelper.isPhotoFile(mediaFile)) {
                targetView = mPhotoView;
            } else {
                targetView = mThunbnailImage;
            }
        } else {
            if (mediaType.equals("media_photo")) {
                targetView = mPhotoView;
            } else {
                targetView = mThunbnailImage;
            }
        }
        Glide.with(getContext())
                .load(mediaFilePath)
                .error(R.color.frame_color_c3c3c3)
                .placeholder(R.color.frame_color_c3c3c3)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new GlideDrawableImageViewTarget(targetView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        showShareBar();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
        // Tells the video control that it now runs in the background. onResume reverses this.
        mKSYVideoControlView.runOnBackstage();
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        mKSYVideoControlView.runInForeground();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Acts only if a video has played. It stops playback and brings back the thumbnail and the
     * progress control.
     */
    private void resetViewState() {
        if (mKSYVideoControlView != null && mKSYVideoControlView.hasPlayed()) {
            mKSYVideoControlView.stopBackPlay();
            mProgressView.setVisibility(View.VISIBLE);
            mThunbnailImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A progress tap on a local item plays the file directly. A photo record is copied only in
     * state 4 and only when no copy is running; the result comes back through mHandler. A video
     * record in state 0 plays from its path.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.photo_album_progress_view) {
            if (mediaType.equals("media_all")) {
                mProgressView.setVisibility(View.GONE);
                mThunbnailImage.setVisibility(View.GONE);
                mKSYVideoControlView.setVideoPath(((File) mediaFile).getAbsolutePath());
            } else if (mediaType.equals("media_photo")) {
                //复制图片
                MediaFile vMediaFile = ((MediaFile) mediaFile);
                if (!isCopying && vMediaFile.state == 4) {
                    isCopying = true;
                    MediaHelper.copyFile(new MediaHelperRunnable(mHandler), vMediaFile);
                }
            } else if (mediaType.equals("media_video")) {
                MediaFile vMediaFile = ((MediaFile) mediaFile);
                // Video taps toggle the transfer. State 3 goes to 2 and starts the download, and
                // any other non-zero state goes to 3 and stops it. Example: tapping in state 2
                // gives 3 and stop; tapping again gives 2 and download.
                if (vMediaFile.state == 0) {
                    mProgressView.setVisibility(View.GONE);
                    mThunbnailImage.setVisibility(View.GONE);
                    mKSYVideoControlView.setVideoPath(vMediaFile.path);
                } else if (vMediaFile.state == 3) {
                    // 开始任务
                    vMediaFile.state = 2;
                    mProgressView.setmState(vMediaFile.state);
                    TasksManger.getInstance().download(vMediaFile);
                } else {
                    // 暂停任务
                    vMediaFile.state = 3;
                    mProgressView.setmState(vMediaFile.state);
                    TasksManger.getInstance().stop(vMediaFile);
                }
            }
        } else if (vId == R.id.video_parent) {
            mKSYVideoControlView.showControlBar();
        } else if (vId == R.id.save_image) {
            if (isSaving) {
                ToastUtil.showToast(getContext(), "正在保存中,请耐心等待!");
            } else {
                String srcPath = null;
                // The target is the public DCIM directory plus the item's name, e.g. name "a.jpg"
                // gives DCIM/a.jpg. An existing file there is never overwritten; the user is told
                // instead.
                String destPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
                if (mediaFile instanceof File) {
                    srcPath = ((File) mediaFile).getAbsolutePath();
                    destPath += ((File) mediaFile).getName();
                } else if (mediaFile instanceof MediaFile) {
                    srcPath = ((MediaFile) mediaFile).path;
                    destPath += ((MediaFile) mediaFile).name;
                }
                if (FileUtils.isFileExists(destPath)) {
                    ToastUtil.showToast(getContext(), "文件已存在!");
                } else {
                    isSaving = true;
                    MediaHelper.customCopyFile(new MediaHelperRunnable(mHandler), srcPath, destPath);
                }
            }
        } else if (vId == R.id.share_image) {
            // MediaHelper builds the share from the item, whether it is a File or a MediaFile.
            MediaHelper.shareMediaFile(getContext(), mediaFile);
        }
    }

    /**
     * Called after an image loads and after a copy succeeds. It does nothing while the progress
     * control shows or the name ends in ".3gp". The share button appears only for "media_all"
     * photos; otherwise only the bar with the save button shows.
     */
    private void showShareBar() {
        if (mProgressView.getVisibility() != View.VISIBLE && canShowShareBar()) {
            if (MediaHelper.isPhotoFile(mediaFile) && "media_all".equals(mediaType)) {
                mImageShareButton.setVisibility(View.VISIBLE);
            }else{
                //视频不分享
                mImageShareButton.setVisibility(View.GONE);
            }
            mToolParent.setVisibility(View.VISIBLE);
        }
    }

    //横竖屏切换设置布局参数
    private void reSizeChildLayoutParams(boolean isFullScreen) {
        // The share bar is always 50dp tall. Full screen, the video area and thumbnail fill the
        // parent and the bar goes to the top. Otherwise they are 230dp tall and centred, with the
        // bar at the bottom.
        FrameLayout.LayoutParams shareBarLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Functions.dip2px(getContext(), 50));
        if (isFullScreen) {
            FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFl_parent.setLayoutParams(videoParams);
            mThunbnailImage.setLayoutParams(videoParams);
            shareBarLayoutParams.gravity = Gravity.TOP;
            mToolParent.setLayoutParams(shareBarLayoutParams);
        } else {
            FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Functions.dip2px(getContext(), 230));
            videoParams.gravity = Gravity.CENTER;
            shareBarLayoutParams.gravity = Gravity.BOTTOM;
            mFl_parent.setLayoutParams(videoParams);
            mThunbnailImage.setLayoutParams(videoParams);
            mToolParent.setLayoutParams(shareBarLayoutParams);
        }
    }

    //区分copy和下载
    @Override
    public void onDownLoading(MediaFile pMediaFile) {
        // Progress for type 0 records is ignored here. Only other types with a matching name copy
        // the new process and post a redraw.
        MediaFile sourceFile = (MediaFile) mediaFile;
        if (pMediaFile.type != 0 && sourceFile.name.equals(pMediaFile.name)) {
            sourceFile.process = pMediaFile.process;
            mHandler.post(progressRunnable);
        }
    }

    @Override
    public void onDownLoadSuccess(MediaFile pMediaFile, boolean isNormal) {
        // Process is reset to 0. Type 0 goes to state 4 unless it is already 5, and type 1 goes to
        // state 0; other types keep their state. With isNormal false the record changes without a
        // redraw, and the next initViewState shows it.
        MediaFile vMediaFile = (MediaFile) mediaFile;
        if (vMediaFile.name.equals(pMediaFile.name)) {
            vMediaFile.process = 0;
            if (pMediaFile.type == 0 && vMediaFile.state != 5) {
                vMediaFile.state = 4;
            } else if (pMediaFile.type == 1) {
                vMediaFile.state = 0;
            }
            if (isNormal) {
                mHandler.post(progressRunnable);
            }
        }
    }

    @Override
    public void onDownLoadFail(MediaFile pMediaFile) {
        // State 3 means the next progress tap on a video restarts the download. The failed process
        // is kept, so the control shows how far it got.
        MediaFile vMediaFile = (MediaFile) mediaFile;
        if (vMediaFile.name.equals(pMediaFile.name)) {
            vMediaFile.state = 3;
            vMediaFile.process = pMediaFile.process;
            mHandler.post(progressRunnable);
        }
    }

    @Override
    public void onFileDelete(Serializable value) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs on every detach, including after rotation, so queued posts and the TasksManger
        // registration are cleared before the views go away.
        clearAllViewState();
    }

    /**
     * Runs from onDetach. Pending posts are removed, so no queued update reaches released views.
     * The handler and listeners stay, because the retained fragment uses them again after a
     * rotation.
     */
    private void clearAllViewState() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mediaFile instanceof MediaFile) {
            TasksManger.getInstance().unRegestPreviewCallBack(((MediaFile) mediaFile).name);
        }

        if (mKSYVideoControlView != null) {
            mKSYVideoControlView.resetControlBar();
        }

        if (mFl_parent != null) {
            mFl_parent.setVisibility(View.GONE);
        }
        mKSYTextureView = null;
    }

    /**
     * The check is case-sensitive: "clip.3gp" hides the bar, but "clip.3GP" still shows it. A
     * mediaFile of any other type leaves it at true.
     */
    private boolean canShowShareBar() {
        boolean canShow = true;
        if (mediaFile instanceof MediaFile) {
            canShow = !((MediaFile) mediaFile).name.endsWith(".3gp");
        } else if (mediaFile instanceof File) {
            if (((File) mediaFile).getName().endsWith(".3gp")) {
                canShow = false;
            }
        }
        return canShow;
    }
}
