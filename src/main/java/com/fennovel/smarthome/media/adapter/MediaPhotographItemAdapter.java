/*
 * Shows user files as square grid cells with a thumbnail, and adds download controls to video
 * cells. setData builds a map from download task id to each video entity whose task is not yet at
 * status 2. Binding links a cell's progress view to its map entry, so that broadcasts handled by
 * UpdateHandler can redraw it through updateSingle, or refresh every tracked task through
 * updateStatus. A tap on a video cell starts or pauses its task, or opens the details screen once
 * the local file exists; on mobile data without earlier consent, a dialog asks first. An event-bus
 * subscriber removes items by key together with their files and tasks, and dimss pauses tracked
 * tasks and, when asked, tears down the receiver and the map.
 */
package com.fennovel.smarthome.media.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.common.ToastUtil;
import com.fennovel.smarthome.frame.common.UrlHelper;
import com.fennovel.smarthome.frame.entity.UserFileEntity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.frame.ui.CommonDialog;
import com.fennovel.smarthome.frame.views.DownloadProgressView;
import com.fennovel.smarthome.media.activity.MediaPhotographActivity;
import com.fennovel.smarthome.media.activity.MediaVideoDetailsActivity;
import com.melsanor.tdownload.entitys.Dtask;
import com.lanreto.frame.T;
import com.lanreto.frame.common.utils.LogUtil;
import com.lanreto.frame.entytis.EventBusModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaPhotographItemAdapter extends BaseViewHolderAdapter<UserFileEntity, MediaPhotographItemAdapter.PhotographItemHolder> {
    /**
     * Non-null while a receiver registered by this adapter is held; setRegister and dimss test it
     * before registering or unregistering.
     */
    private BroadcastReceiver receiver;
    /**
     * Read only by the constructor to decide whether to register at creation.
     */
    private boolean mRegister = false;
    /**
     * When true, binding shows the pick box and hides the progress view, with checked state taken
     * from the host activity's marks.
     */
    public boolean isShowItemMark = false;
    /**
     * Keyed by task id, holding the same entity objects passed to setData, so proView and setTask
     * changes reach the bound cells. Becomes null after dimss(true).
     */
    private HashMap<String, UserFileEntity> mEntitys;
    /**
     * Broadcasts are handled only when their "action" extra equals this value; it is also passed
     * on to the details screen.
     */
    private String mAction;
    /**
     * Computed once in the constructor and shared by every item view.
     */
    private final AbsListView.LayoutParams layoutParams;
    /**
     * Only forwarded as an extra when opening the details screen.
     */
    private boolean isRecordType = false;

    /**
     * Returns the live map, not a copy; callers see later updates, and null after dimss(true).
     */
    public HashMap<String, UserFileEntity> getEntitys() {
        return mEntitys;
    }

    /**
     * The map is rebuilt before the list is handed to the base class, so a bind that follows finds
     * the new entries. Example: videos with task statuses 1, 2 and no task give a map holding only
     * the first.
     */
    @Override
    public void setData(List<UserFileEntity> userFileEntities) {
        if (mEntitys == null) {
            mEntitys = new HashMap<>();
        } else {
            mEntitys.clear();
        }

        for (UserFileEntity entity : userFileEntities) {
            // Entries at status 2 are left out, matching updateStatus, which drops entries once
            // they reach 2; only mapped entities get progress links and single-task updates.
            if (entity.getFileType().equals("VIDEO") && entity.getTask() != null && entity.getTask().getStatus() != 2) {
                this.mEntitys.put(entity.getTask().getId(), entity);
            }
        }
        super.setData(userFileEntities);
    }

    public MediaPhotographItemAdapter(Context ctx, String action, boolean isRegister) {
        super(ctx);
        this.mRegister = isRegister;
        this.mAction = action;
        // Four columns with three 2dp gaps. Example: a 1080px screen at density 3 gives (1080 -
        // 3*6) / 4 = 1062 / 4 = 265px, since integer division drops the .5.
        int itemWidth = (Functions.getScreenWidth(ctx) - Functions.dip2px(ctx, 2.0F) * 3) / 4;
        layoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
        if (mRegister) {
            registerReceiver();
        }
        T.http().downloadManager();
    }

    public void registerReceiver() {
        // Listens for the four custom task actions plus connectivity changes. Unlike setRegister,
        // this method does not check for a receiver already held.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_all");
        intentFilter.addAction("update_singel");
        intentFilter.addAction("task_exists");
        intentFilter.addAction("add_task_fail");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new UpdateHandler();
        mCtx.registerReceiver(receiver, intentFilter);
    }

    /**
     * Both directions are no-ops when already in the requested state, because they test receiver
     * for null.
     */
    public void setRegister(boolean isRegister) {
        if (isRegister) {
            if (receiver == null) {
                registerReceiver();
            }
        } else {
            if (receiver != null) {
                mCtx.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }

    /**
     * Pauses every tracked, unfinished download. With unReceiver set, it also unregisters the
     * receiver, drops the task map and unregisters this object from the event bus, which ends the
     * adapter's use. A second call after that finds no map and pauses nothing.
     */
    public void dimss(boolean unReceiver) {
        if (mEntitys != null) {
            for (Map.Entry<String, UserFileEntity> entry : mEntitys.entrySet()) {
                if (entry.getValue().getTask() != null) {
                    // Pauses whatever task object the entry holds now, which updateStatus or
                    // updateSingle may have replaced since setData.
                    T.http().downloadManager().pause(entry.getValue().getTask());
                }
            }
        }
        if (unReceiver && receiver != null) {
            mCtx.unregisterReceiver(receiver);
            receiver = null;
        }
        if (unReceiver) {
            if (mEntitys != null) {
                mEntitys.clear();
                mEntitys = null;
            }
            T.evenbus().unRegisterTagForObj(this);
        }
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        // Every cell gets the same square params, so the grid cells have equal width and height.
        View itemView = inflater.inflate(R.layout.frame_photograph_item_layout, null);
        itemView.setLayoutParams(layoutParams);
        return itemView;
    }

    @Override
    public PhotographItemHolder createAndBindViewHolder(View view, int position) {
        PhotographItemHolder holder = new PhotographItemHolder();
        holder.iv = (ImageView) view.findViewById(R.id.frame_iv);
        holder.gaojingIv = (ImageView) view.findViewById(R.id.frame_iv_gaojing);
        holder.dpv = (DownloadProgressView) view.findViewById(R.id.frame_dpv);
        holder.mCheckedTextView = (AppCompatCheckedTextView) view.findViewById(com.fennovel.smarthome.media.R.id.item_pick);
        holder.mVoiceFlag = (ImageView) view.findViewById(com.fennovel.smarthome.media.R.id.iv_voice_flag);
        return holder;
    }

    @Override
    public void bindDataToView(final PhotographItemHolder holder, final UserFileEntity userFileEntity, final int position) {
        // The holder may be recycled, so its progress view is first detached from any entity;
        // otherwise updates for the previous item would draw into this cell.
        unlinkView(holder.dpv);
        Glide.with(mCtx)
                .load(UrlHelper.getFileUrl(Global.isTestEnvironment) + userFileEntity.getShrinkKey())
                .crossFade()
                .override(100, 100)
                .error(R.drawable.frame_load_error_image)
                .placeholder(R.drawable.frame_default_load_image)
                .into(holder.iv);
        // Constant-first equals, so a null trigger type just hides the voice flag.
        if ("PHONIC".equals(userFileEntity.getTriggerType())) {
            holder.mVoiceFlag.setVisibility(View.VISIBLE);
        } else {
            holder.mVoiceFlag.setVisibility(View.GONE);
        }
        if (userFileEntity.getFileType().equals("VIDEO")) {
            if (userFileEntity.getTriggerType().equals("SHAKE")) {
                if (holder.gaojingIv.getVisibility() != View.VISIBLE) {
                    holder.gaojingIv.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.gaojingIv.getVisibility() != View.GONE) {
                    holder.gaojingIv.setVisibility(View.GONE);
                }
            }
            // Video cells always show the progress view here; selection mode may hide it again
            // further down.
            holder.dpv.setVisibility(View.VISIBLE);
            holder.dpv.setmMax(100);
            // The file's existence decides the cell: if present, state 0 and a tap opens details;
            // if absent, the task status decides.
            final File file = new File("/mnt/sdcard/smarthome/" + userFileEntity.getFname());
            if (!file.exists()) {
                if (userFileEntity.getTask() != null) {
                    int status = userFileEntity.getTask().getStatus();
                    switch (status) {
                        case 0:
                        case 3:
                            //未点击
                            holder.dpv.setmProgress((int) userFileEntity.getTask().getProgress());
                            // Paired with status 0 and 3; status 1 gets state 2 and status 2 gets
                            // state 0.
                            holder.dpv.setmState(3);
                            // Only tracked entities receive the view reference. It lets
                            // updateSingle draw progress on the visible cell. When a holder is
                            // recycled, any earlier link to it is cleared at the start of the bind.
                            if (mEntitys.get(userFileEntity.getTask().getId()) != null) {
                                mEntitys.get(userFileEntity.getTask().getId()).proView = holder.dpv;
                            }
                            break;
                        case 1:
                            //下载中
                            holder.dpv.setmProgress((int) userFileEntity.getTask().getProgress());
                            holder.dpv.setmState(2);
                            if (mEntitys.get(userFileEntity.getTask().getId()) != null) {
                                mEntitys.get(userFileEntity.getTask().getId()).proView = holder.dpv;
                            }
                            break;
                        case 2:
                            //下载完成
                            holder.dpv.setmProgress(0);
                            holder.dpv.setmState(0);
                            if (mEntitys.get(userFileEntity.getTask().getId()) != null) {
                                mEntitys.get(userFileEntity.getTask().getId()).proView = null;
                            }
                            break;
                    }
                } else {
                    // A video without a task shows state 3 with no link; a tap on it returns at
                    // once.
                    holder.dpv.setmState(3);
                }
            } else {
                holder.dpv.setmProgress(0);
                holder.dpv.setmState(0);
                if (userFileEntity.getTask() != null && mEntitys.get(userFileEntity.getTask().getId()) != null) {
                    mEntitys.get(userFileEntity.getTask().getId()).proView = null;
                }
            }

            // The listener captures file, holder and position from this bind, and checks the file
            // again at click time, so a download finished after binding opens details.
            holder.dpv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!file.exists()) {
                        if (userFileEntity.getTask() == null) {
                            return;
                        }
                        int status = userFileEntity.getTask().getStatus();
                        switch (status) {
                            case 0:
                            case 3:
                                // The flag is static and shared with MediaPhotographAdapter, so
                                // one consent covers every adapter in the process. The dialog
                                // appears only when consent is missing and isWifi returns false.
                                if (!MediaPhotographAdapter.mNetDownloadEnabled && !isWifi(holder.mCheckedTextView.getContext())) {
                                    showDownloadDialog(userFileEntity, holder);
                                } else {
                                    //开始下载
                                    holder.dpv.setmState(2);
                                    T.http().downloadManager().start(userFileEntity.getTask());
                                }
                                break;
                            case 1:
                                //点击暂停
                                holder.dpv.setmState(3);
                                T.http().downloadManager().pause(userFileEntity.getTask());
                                break;
                        }
                    } else {
                        //进入视频详情
                        Intent intent = new Intent(mCtx, MediaVideoDetailsActivity.class);
                        // The whole list and the tapped position are sent so the details screen
                        // can locate this item in it.
                        intent.putExtra("position", position);
                        intent.putExtra("action", mAction);
                        intent.putExtra("isRecordType", isRecordType);
                        intent.putParcelableArrayListExtra("userFileDatas", (ArrayList<? extends Parcelable>) getList());
                        mCtx.startActivity(intent);
                    }
                }
            });

        } else if (userFileEntity.getFileType().equals("PIC")) {
            // Picture cells hide the progress view and get no new click listener.
            holder.dpv.setVisibility(View.GONE);
            if (userFileEntity.getTriggerType().equals("SHAKE")) {
                if (holder.gaojingIv.getVisibility() != View.VISIBLE) {
                    holder.gaojingIv.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.gaojingIv.getVisibility() != View.GONE) {
                    holder.gaojingIv.setVisibility(View.GONE);
                }
            }
        }

        // Runs after the file-type branch, so selection mode overrides the progress view
        // visibility set above.
        if (isShowItemMark) {
            holder.mCheckedTextView.setVisibility(View.VISIBLE);
            holder.dpv.setVisibility(View.GONE);
            // The checked state is only updated when hosted by MediaPhotographActivity; in other
            // hosts the box keeps its previous state.
            if (mCtx instanceof MediaPhotographActivity) {
                TreeSet<UserFileEntity> itemMarks = ((MediaPhotographActivity) mCtx).getItemMarks();
                if (itemMarks.contains(userFileEntity)) {
                    holder.mCheckedTextView.setChecked(true);
                } else {
                    holder.mCheckedTextView.setChecked(false);
                }
            }
        } else {
            holder.mCheckedTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Linear scan with identity comparison; any entity still pointing at this view loses its link.
     */
    private void unlinkView(DownloadProgressView view) {
        if (mEntitys == null) {
            return;
        }
        for (UserFileEntity entity : mEntitys.values()) {
            if (entity.proView == view) {
                entity.proView = null;
            }
        }
    }

    /**
     * Continue records consent in the shared static flag, shows state 2 and starts the task;
     * Cancel leaves the cell and task as they were.
     */
    private void showDownloadDialog(final UserFileEntity userFileEntity, final PhotographItemHolder holder) {
        CommonDialog commonDialog = new CommonDialog(holder.mCheckedTextView.getContext());
        commonDialog.createDialog()
                .setTextTitle("您处于数据网络中,继续操作将耗费您的流量")
                .setTextOk("继续")
                .setTextCancel("取消")
                .setOnDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        MediaPhotographAdapter.mNetDownloadEnabled = true;
                        holder.dpv.setmState(2);
                        T.http().downloadManager().start(userFileEntity.getTask());
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                })
                .showDialog();
    }

    /**
     * Delivered on the main thread. Handles only tag "key", whose event is a file key; every list
     * item with that key is removed, and the list is redrawn once after the loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeAccept(EventBusModel model) {
        if (model.tag.equals("key")) {
            String removeKey = (String) model.event;
            Iterator<UserFileEntity> stuIter = getList().iterator();
            while (stuIter.hasNext()) {
                UserFileEntity userFileEntity = stuIter.next();
                if (userFileEntity.getKey().equals(removeKey)) {
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    stuIter.remove();

                    if (userFileEntity.getTask() != null) {
                        int status = userFileEntity.getTask().getStatus();
                        // A task at status 2 has its final file at filepath/filename deleted; any
                        // other task has its cache path deleted instead.
                        if (status == 2) {
                            File file = new File(userFileEntity.getTask().getFilepath() + File.separator + userFileEntity.getTask().getFilename());
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            File file = new File(userFileEntity.getTask().getCachepath());
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        // After the files are gone the task is removed from the download manager
                        // and from the map, so later broadcasts find no entry for it.
                        T.http().downloadManager().remove(userFileEntity.getTask());
                        //从任务表中移除task
                        if (mEntitys.get(userFileEntity.getTask().getId()) != null) {
                            mEntitys.remove(userFileEntity.getTask().getId());
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Reloads each tracked task from the download manager by id and stores the returned object on
     * the entity. Entries the manager does not know keep their old task. One full redraw then
     * rebinds every visible cell from the new tasks.
     */
    private void updateStatus() {
        LogUtil.e("更新列表");
        if (mEntitys == null) {
            return;
        }

        long start = System.currentTimeMillis();
        Iterator<Map.Entry<String, UserFileEntity>> it = mEntitys.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, UserFileEntity> entry = it.next();
            Dtask dtask = T.http().downloadManager().getTaskById(entry.getValue().getTask().getId());

            if (dtask != null) {
                entry.getValue().setTask(dtask);
                if (entry.getValue().getTask().getStatus() == 2) {
                    // Entries that reach status 2 leave the map, so they get no further
                    // single-task updates.
                    it.remove();
                }
            }
        }
        long end = System.currentTimeMillis();
        // Logs how long the loop took, in milliseconds.
        LogUtil.e("pho", "[List]" + (end - start) + "ms");
        notifyDataSetChanged();
    }

    /**
     * Redraws only entities with a linked progress view, meaning a cell bound while the task was
     * tracked. The state drawn comes from the task held before this call; the incoming task is
     * stored only at the end, and only for linked entities.
     */
    private void updateSingle(Dtask task) {
        if (mEntitys == null) {
            return;
        }
        UserFileEntity entity = mEntitys.get(task.getId());
        if (entity != null && entity.getTask() != null && entity.getTask().getId().equals(task.getId())) {
            if (entity.proView != null) {
                // Progress is set from the incoming task first; states 1, 0 and 3 then set it
                // again from the held task.
                entity.proView.setmProgress((int) task.getProgress());
                int status = entity.getTask().getStatus();
                switch (status) {
                    case 1:
                        entity.proView.setmProgress((int) entity.getTask().getProgress());
                        entity.proView.setmState(2);
                        break;
                    case 2:
                        entity.proView.setmProgress(0);
                        //下载完成
                        entity.proView.setmState(0);
                        break;
                    case 3:
                    case 0:
                        entity.proView.setmProgress((int) entity.getTask().getProgress());
                        entity.proView.setmState(3);
                        break;
                }
                entity.setTask(task);
            }
        }
    }

    /**
     * Inner receiver that calls back into the adapter. Custom task broadcasts pass through the
     * action-extra filter; the connectivity check runs separately, whatever the action extra.
     */
    class UpdateHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            if (action != null && action.equals(mAction)) {
                // Switching on the intent action; a connectivity broadcast that also carries a
                // matching extra matches no case here.
                switch (intent.getAction()) {
                    //更新所有任务
                    case "update_all":
                        updateStatus();
                        break;
                    //更新当个任务
                    case "update_singel":
                        Bundle bundle = intent.getExtras();
                        Dtask bean = bundle.getParcelable("item");
                        String totalSize = bundle.getString("totalSize");
                        String downloadedSize = bundle.getString("downloadedSize");
                        int progress = bundle.getInt("progress");
                        // A broadcast without an "item" task ends handling with no redraw.
                        if (bean == null) {
                            return;
                        }
                        updateSingle(bean);
                        break;
                    //添加任务失败
                    case "add_task_fail":
                        LogUtil.e("任务添加失败");
                        break;
                    //任务已经存在~触发
                    case "task_exists":
                        ToastUtil.showToast(context, "视频正在下载");
                        break;
                }
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                //获得ConnectivityManager对象
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                //获取移动数据连接的信息
                NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Only a connected mobile network raises the toast; other network changes are
                // ignored.
                if (mobNetInfo != null && mobNetInfo.isConnected()) {
                    ToastUtil.showToast(context, "您处于数据网络中,继续操作将耗费您的流量!");
                    return;
                }
            }
        }
    }

    /**
     * Returns true when there is no active network, when it is not available, or when it is Wi-Fi;
     * false only for an available non-Wi-Fi network. Example: an available mobile connection gives
     * false, which is what lets the download dialog appear.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkINfo = cm.getActiveNetworkInfo();
        if (networkINfo == null || !networkINfo.isAvailable() || networkINfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Plain view references filled once by createAndBindViewHolder and reused on each bind.
     */
    public class PhotographItemHolder {
        public ImageView iv;
        public ImageView gaojingIv;
        public ImageView mVoiceFlag;
        public DownloadProgressView dpv;
        public AppCompatCheckedTextView mCheckedTextView;
    }

    public boolean isRecordType() {
        return isRecordType;
    }

    /**
     * Takes effect on the next tap, since the value is read when the details intent is built.
     */
    public void setRecordType(boolean recordType) {
        isRecordType = recordType;
    }
}
