/*
 * Lists media grouped by date. Each row shows the date, a day-pick check box and a PhotographView
 * grid backed by a MediaPhotographItemAdapter that is cached in mAdapters under the date string. A
 * long press on any grid item switches the whole list into marking mode. Ticking a day's box is
 * reported through OnAllDayPickedListener. An event-bus handler removes files by key and drops
 * days left empty. dimss tears the child adapters down and, when asked, unregisters from the event
 * bus. The Context passed in must be a MediaPhotographActivity.
 */
package com.fennovel.smarthome.media.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.entity.PhotoVieoData;
import com.fennovel.smarthome.frame.entity.UserFileEntity;
import com.fennovel.smarthome.frame.views.PhotographView;
import com.fennovel.smarthome.media.activity.MediaPhotographActivity;
import com.lanreto.frame.T;
import com.lanreto.frame.entytis.EventBusModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaPhotographAdapter extends BaseViewHolderAdapter<PhotoVieoData, MediaPhotographAdapter.PhotographHolder> implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Marking-mode flag. It is set by a long press and read on every bind to show the day check
     * boxes, and it is passed on to each child adapter.
     */
    public boolean isShowChildItemMark = false;
    public static boolean mNetDownloadEnabled = false;
    /**
     * Child adapters keyed by file date, so each date keeps one adapter across binds. dimss(true)
     * empties this map and sets it to null.
     */
    public Map<String, MediaPhotographItemAdapter> mAdapters;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private OnAllDayPickedListener mOnAllDayPickedListener;
    private final MediaPhotographActivity mActivity;
    private boolean isRecordType = false;


    public MediaPhotographAdapter(Context ctx) {
        super(ctx);
        // The cast throws ClassCastException for any other Context. The activity supplies
        // getItemMarks while rows are bound.
        mActivity = (MediaPhotographActivity) ctx;
        mAdapters = new HashMap<>();
    }

    /**
     * createAndBindViewHolder hands the click listener held at that moment to each new row's
     * PhotographView, so setting it after rows exist does not reach them.
     */
    public void setOnItemOperationListener(AdapterView.OnItemClickListener onItemClickListener, OnAllDayPickedListener onAllDayPickedListener) {
        this.mOnItemClickListener = onItemClickListener;
        this.mOnAllDayPickedListener = onAllDayPickedListener;
    }


    @Override
    public void addData(List<PhotoVieoData> photoVieoDatas) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // When the last held day and the first incoming day share a date D, D's incoming files are
        // appended to the held day and that entry is removed from the caller's list. A day split
        // across two batches therefore shows as one row.
        if (mDatas.size() > 0 && !photoVieoDatas.isEmpty()) { //合并多批次同一时间数据
            if (mDatas.get(mDatas.size() - 1).getFileDate().equals(photoVieoDatas.get(0).getFileDate())) {
                mDatas.get(mDatas.size() - 1).getDeviceFile().addAll(photoVieoDatas.get(0).getDeviceFile());
                photoVieoDatas.remove(0);
            }
        }
        mDatas.addAll(photoVieoDatas);
        notifyDataSetChanged();
    }


    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.frame_photograph_item, null);
    }


    @Override
    public PhotographHolder createAndBindViewHolder(View view, int position) {
        PhotographHolder holder = new PhotographHolder();
        holder.time = (TextView) view.findViewById(R.id.frame_tv_time);
        holder.photographView = (PhotographView) view.findViewById(R.id.frame_phv);
        holder.mCheckedTextView = (AppCompatCheckedTextView) view.findViewById(com.fennovel.smarthome.media.R.id.ck_day_pick);
        // A long press on any grid item goes to onItemLongClick, and clicks on the day check box
        // go to onClick.
        holder.photographView.setOnItemLongClickListener(this);
        holder.mCheckedTextView.setOnClickListener(this);
        holder.photographView.setOnItemClickListener(mOnItemClickListener);
        return holder;
    }

    @Override
    public void bindDataToView(PhotographHolder holder, PhotoVieoData photoVieoData, int position) {
        holder.time.setText(photoVieoData.getFileDate());


        if (isShowChildItemMark) {
            holder.mCheckedTextView.setVisibility(View.VISIBLE);
            // In marking mode, a day flagged as all selected adds all of its files to the
            // activity's marks each time the row is bound.
            if (photoVieoData.isAllSelected) {
                holder.mCheckedTextView.setChecked(true);
                mActivity.getItemMarks().addAll(photoVieoData.getDeviceFile());
            } else {
                holder.mCheckedTextView.setChecked(false);
            }
        } else {
            holder.mCheckedTextView.setVisibility(View.GONE);
            // Outside marking mode, binding clears the day's all-selected flag, so the next
            // marking session starts unchecked.
            if (photoVieoData.isAllSelected) {
                photoVieoData.isAllSelected = false;
            }
        }
        boolean isRegister = false;

        // The scan stops at the first video whose task exists and has a status other than 2; the
        // rest of the day is not checked.
        for (UserFileEntity entity : photoVieoData.getDeviceFile()) { //判断是否registered 状态
            if (entity.getFileType().equals("VIDEO") && entity.getTask() != null && entity.getTask().getStatus() != 2) {
                isRegister = true;
                break;
            }
        }

        MediaPhotographItemAdapter adapter;
        // The first bind of a date creates and caches its adapter. Later binds reuse it and only
        // refresh the flag, so the child adapter keeps its own state between binds.
        if (mAdapters.get(photoVieoData.getFileDate()) == null) {
            adapter = new MediaPhotographItemAdapter(mCtx, photoVieoData.getFileDate(), isRegister);
            mAdapters.put(photoVieoData.getFileDate(), adapter);
        } else {
            adapter = mAdapters.get(photoVieoData.getFileDate());
            adapter.setRegister(isRegister);
        }
        // The record type and marking mode are copied to the child adapter on every bind, so
        // changes show on the next rebind.
        adapter.setRecordType(isRecordType);
        adapter.isShowItemMark = isShowChildItemMark;
        adapter.setData(photoVieoData.getDeviceFile());
        holder.mAdapter = adapter;
        holder.position = position;
        holder.mPhotographAdapter = this;
        holder.mPhotoVieoData = photoVieoData;
        // Both views carry the holder as their tag, so click handlers can reach the row's data,
        // position and adapters.
        holder.mCheckedTextView.setTag(holder);
        holder.photographView.setTag(holder);
        holder.photographView.setAdapter(adapter);
    }


    /**
     * Runs on the main thread. Only events tagged "entity" are handled, and their payload is the
     * key of the file to drop. Every file with that key is removed from every day, and a day left
     * with no files is removed from the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeAccept(EventBusModel model) {
        if (model.tag.equals("entity")) {
            String key = (String) model.event;
            // Removal goes through the iterators so that deleting while traversing does not throw
            // ConcurrentModificationException.
            Iterator<PhotoVieoData> dIter = getList().iterator();
            while (dIter.hasNext()) {
                PhotoVieoData data = dIter.next();
                Iterator<UserFileEntity> stuIter = data.getDeviceFile().iterator();
                while (stuIter.hasNext()) {
                    UserFileEntity entity = stuIter.next();
                    if (entity.getKey().equals(key)) {
                        stuIter.remove();
                    }
                }
                if (data.getDeviceFile() == null || data.getDeviceFile().size() <= 0) {
                    dIter.remove();
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Passes unReceiver to each cached child adapter's dimss. When it is true, this also empties
     * and discards the cache and unregisters this adapter from the event bus.
     */
    public void dimss(boolean unReceiver) {
        if (mAdapters != null && mAdapters.size() >= 0) {
            Iterator<Map.Entry<String, MediaPhotographItemAdapter>> iterator = mAdapters.entrySet().iterator();
            while (iterator.hasNext()) {
                MediaPhotographItemAdapter itemAdapter = iterator.next().getValue();
                itemAdapter.dimss(unReceiver);
            }
        }
        if (unReceiver) {
            if (mAdapters != null) {
                mAdapters.clear();
                mAdapters = null;
            }
            T.evenbus().unRegisterTagForObj(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the day check boxes are wired to this handler, so the cast holds. The box is
        // toggled first, so the listener receives the new checked state along with the row's
        // holder.
        AppCompatCheckedTextView targetView = (AppCompatCheckedTextView) v;
        targetView.toggle();
        PhotographHolder holder = (PhotographHolder) targetView.getTag();
        if (mOnAllDayPickedListener != null) {
            mOnAllDayPickedListener.onAllDayPicked(targetView.isChecked(), holder, this);
        }

    }

    public List<PhotoVieoData> getDate() {
        return mDatas;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press. The listener is told that deletion is wanted,
        // and the full rebind shows every check box.
        isShowChildItemMark = true;
        if (mOnAllDayPickedListener != null) {
            mOnAllDayPickedListener.onDeviceFileDeleteRequired();
        }
        notifyDataSetChanged();
        return true;
    }

    /**
     * Clears only the per-day flags; marks already added to the activity are left in place.
     */
    public void clearAllSelectFlag() {
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).isAllSelected = false;
        }
    }

    /**
     * Takes effect on the next bind, when the value is copied to each child adapter.
     */
    public void setRecordType(boolean isRecordType) {
        this.isRecordType = isRecordType;
    }


    /**
     * Row state stored as the tag of both the check box and the grid, giving the handlers the
     * row's data, position and adapters.
     */
    public class PhotographHolder {
        public PhotographView photographView;
        public TextView time;
        public AppCompatCheckedTextView mCheckedTextView;
        public MediaPhotographItemAdapter mAdapter;
        public int position;
        public MediaPhotographAdapter mPhotographAdapter;
        public PhotoVieoData mPhotoVieoData;
    }


    public interface OnAllDayPickedListener {
        void onAllDayPicked(boolean isChecked, PhotographHolder holder, MediaPhotographAdapter adapter);

        void onDeviceFileDeleteRequired();
    }

}
