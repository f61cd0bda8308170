/*
 * Shows one remote photo of a user file full screen with save, share, info and delete actions.
 * newInstance packs the index, action and file entity into arguments, onAttach reads them back,
 * and onViewCreated loads the image with Glide, revealing the tool bar only once the image is
 * ready. Save and share start a MediaFileShareHelper thread that reports back through mHandler
 * with codes 1 to 4. The isSaving flag, set on click and cleared by the handler or onDetach, keeps
 * a second download from starting while one is running. On detach, pending messages are dropped
 * and the temporary copy made for sharing is deleted.
 */
package com.fennovel.smarthome.media.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.common.UrlHelper;
import com.fennovel.smarthome.frame.entity.UserFileEntity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.ui.CommonDialog;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.media.activity.MediaVideoDetailsActivity;
import com.fennovel.smarthome.media.utils.MediaFileShareHelper;
import com.fennovel.smarthome.media.utils.MediaHelper;

import java.io.File;

public class MediaPhotoDetailFragment extends MediaBaseFragment implements View.OnClickListener {

    private int mIndex;
    private String mAction;
    private ImageView mImg;
    private NavigationView mNv;
    /**
     * True from the moment a save or share thread starts until the handler gets its result; while
     * set, save and share taps are ignored.
     */
    private boolean isSaving = false;
    private ImageButton saveButton;
    private ImageButton shareButton;
    private ImageButton mInfoButton;
    private View mToolParent;
    private UserFileEntity mEntity;
    private View mInfoLayout;
    private TextView infoComefromTv;
    private TextView infoTimeTv;
    private TextView infoAddrTv;

    //文件保存路径,默认保存到手机系统的相册目录
    private String mTargetFileParentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

    /**
     * Arguments are used instead of constructor fields so the values are restored when the system
     * recreates the fragment.
     */
    public static MediaPhotoDetailFragment newInstance(int index, String action, UserFileEntity entity) {
        MediaPhotoDetailFragment f = new MediaPhotoDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("action", action);
        bundle.putParcelable("userfile", entity);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void delete() {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.createDialog();
        dialog.setTextTitle("是否要删除该图片");
        dialog.setTextCancel("取消");
        dialog.setTextOk("删除");
        dialog.setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveButtonClick() {
                // Passes the device id and file key as the imei and media id of the delete
                // request.
                deleteUserFile(mEntity.getDeviceId(), mEntity.getKey(), mIndex);
                dialog.closeDialog();
            }

            @Override
            public void onNegativeButtonClick() {
                dialog.closeDialog();
            }
        });
        dialog.showDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without arguments the defaults are index 1, action "-1" and no entity.
        mIndex = getArguments() != null ? getArguments().getInt("index") : 1;
        mAction = getArguments() != null ? getArguments().getString("action") : "-1";
        mEntity = getArguments() != null ? (UserFileEntity) getArguments().getParcelable("userfile") : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the root's layout parameters are not taken from the
        // container.
        return inflater.inflate(R.layout.frame_photo_detail_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mImg = (ImageView) view.findViewById(R.id.frame_photo_image);
        // The title bar comes from the static instance held by MediaVideoDetailsActivity, so that
        // activity must already have been created.
        mNv = MediaVideoDetailsActivity.mInstance.mNv;
        mToolParent = view.findViewById(R.id.tool_parent);
        mInfoButton = (ImageButton) view.findViewById(R.id.info_image);
        saveButton = (ImageButton) view.findViewById(R.id.save_image);
        shareButton = (ImageButton) view.findViewById(R.id.share_image);

        // The info button is shown only when the host is MediaVideoDetailsActivity in record mode;
        // otherwise it keeps the visibility set in the layout.
        if(getActivity() instanceof MediaVideoDetailsActivity)
        {
            MediaVideoDetailsActivity parentActivity = (MediaVideoDetailsActivity) getActivity();
            if(parentActivity != null && parentActivity.isRecordType())
            {
                mInfoButton.setVisibility(View.VISIBLE);
            }
        }

        mInfoLayout = view.findViewById(R.id.info_layout);
        infoComefromTv = (TextView) view.findViewById(R.id.info_comefrom_tv);
        infoTimeTv = (TextView) view.findViewById(R.id.info_time_tv);
        infoAddrTv = (TextView) view.findViewById(R.id.info_addr_tv);

        mInfoButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // The image URL is the environment's file base URL followed by the entity key, and the
        // source is cached on disk for reuse.
        Glide.with(getActivity()).load(UrlHelper.getFileUrl(Global.isTestEnvironment) + mEntity.getKey())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.frame_load_error_image)
                .placeholder(R.drawable.frame_default_load_image)
                .into(new GlideDrawableImageViewTarget(mImg) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        // Showing the bar only after a successful load means save and share are
                        // not offered for an image that failed to load.
                        showShareBar();
                    }
                });

        // The info panel text is filled once here, and the info button only toggles its
        // visibility.
        infoComefromTv.setText("来源：" + getTriggerTypeText(mEntity.getTriggerType()));
        infoTimeTv.setText("时间：" + mEntity.getRecordDate());
        infoAddrTv.setText("地址：" + mEntity.getFileAddr());
    }

    private String getTriggerTypeText(String type)
    {
        // Matches the trigger type case-insensitively, so "shake" and "SHAKE" both get the
        // vibration label; any unknown type gives an empty string.
        return type.equalsIgnoreCase("MANUAL")?"手动触发":
               type.equalsIgnoreCase("SHAKE")?"震动触发":
               type.equalsIgnoreCase("PHONIC")?"声控触发":
               type.equalsIgnoreCase("ACTIVE")?"自动触发":"";
    }

    private void showShareBar() {
        mToolParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mNv is still null if this is called before onViewCreated, in which case the title is not
        // set.
        if (isVisibleToUser) {
            if (mNv != null) mNv.setTitleText("照片");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.save_image) {
            if (!isSaving) {
                // A saved photo is expected at the DCIM directory plus the file name, so "a.jpg"
                // is looked up as DCIM/a.jpg and is not downloaded again if it already exists.
                File targetFile = new File(mTargetFileParentPath, mEntity.getFname());
                if (targetFile.exists()) {
                    ToastUtil.showToast(getContext(), "文件已保存!");
                } else {
                    String url = UrlHelper.getFileUrl(Global.isTestEnvironment) + mEntity.getKey();
                    // The flag is set before the thread starts, so a quick second tap cannot start
                    // a parallel download.
                    isSaving = true;
                    new MediaFileShareHelper(url, "SAVE_FILE", mHandler, mEntity.getFname()).start();
                }
            }
        } else if (vId == R.id.share_image) {
            // Sharing always downloads again, even when a saved copy already exists.
            if (!isSaving) {
                //先下载文件，再分享
                String url = UrlHelper.getFileUrl(Global.isTestEnvironment) + mEntity.getKey();
                isSaving = true;
                new MediaFileShareHelper(url, "SHARE_FILE", mHandler, mEntity.getFname()).start();
            }
        }
        else if(vId == R.id.info_image)
        {
            // Toggles between VISIBLE and INVISIBLE, so the hidden panel keeps its space in the
            // layout.
            if(mInfoLayout.getVisibility() == View.VISIBLE)
            {
                mInfoLayout.setVisibility(View.INVISIBLE);
            }
            else
            {
                mInfoLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after the fragment has lost its context are dropped; onDetach
            // resets isSaving in that case.
            if (getContext() == null) return;
            switch (msg.what) {
                case 1://保存成功
                    ToastUtil.showToast(getContext(), "文件保存成功!");
                    isSaving = false;
                    break;
                case 2://保存失败
                    ToastUtil.showToast(getContext(), "文件保存失败!");
                    isSaving = false;
                    break;
                // On a share download, the thread puts the downloaded File in msg.obj and this
                // case hands it to the system share flow.
                case 3:
                    File file = (File) msg.obj;
                    isSaving = false;
                    MediaHelper.shareMediaFile(getContext(), file);
                    break;
                case 4:
                    ToastUtil.showToast(getContext(), "文件分享失败");
                    isSaving = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes queued results so none are handled after the fragment is detached.
        mHandler.removeCallbacksAndMessages(null);
        isSaving = false;
        // The share copy is named SHARE_FILE_FLAG followed by the file name in the same DCIM
        // directory and is deleted when leaving the screen, while a file saved with the plain name
        // is kept.
        File tempFile = new File(mTargetFileParentPath, MediaFileShareHelper.SHARE_FILE_FLAG + mEntity.getFname());
        if (tempFile.exists()) tempFile.delete();
    }
}
