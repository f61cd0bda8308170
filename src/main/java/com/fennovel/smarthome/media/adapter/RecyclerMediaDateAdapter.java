/*
 * Shows a grid of media grouped by day: the list given to setDate mixes String entries, drawn as
 * full-width date headers, with File or MediaFile entries drawn as thumbnail cells.
 * getItemViewType picks the row type from each entry's class, generateViewHolder builds the
 * matching holder and hands it the stored listeners, and onBindViewHolder fills it. In selection
 * mode, switched by setShowMediaItemMark, rows show check marks whose state comes from sets held
 * by the hosting MediaActivity. Otherwise item rows show a progress view and time.
 * onAttachedToRecyclerView makes each header span four grid columns.
 */
package com.fennovel.smarthome.media.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.smarthome.media.activity.MediaActivity;
import com.fennovel.smarthome.media.entity.MediaFile;
import com.fennovel.smarthome.media.utils.FileComparator;
import com.fennovel.smarthome.media.utils.MediaHelper;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.TreeSet;

/**
 * 日期的适配器
 *
 */
public class RecyclerMediaDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both listeners reach a holder only when generateViewHolder creates it, so
     * setOnItemOperationListener must be called before the list first lays out; holders made
     * earlier keep whatever listener, possibly null, they got.
     */
    private OnMediaItemClickListener mMediaItemClickListener;
    private final int TYPE_TITLE = 0;//日期标题的类型
    private final int TYPE_ITEM = 1;//图片的类型
    private List<Serializable> mediaInfoDate = null;
    private String mediaType;//媒体类型
    /**
     * The constructor casts its Context to MediaActivity, so the adapter only works inside that
     * activity, which also owns the selection sets read while binding.
     */
    private MediaActivity mContext;
    private boolean showMediaItemMark=false;
    private MediaTitleViewHolder.onAllDayItemPickListener mOnAllDayItemPickListener;//整天选中的监听
    public RecyclerMediaDateAdapter(Context context, String pMediaType) {
        this.mContext = (MediaActivity) context;
        this.mediaType = pMediaType;
    }

    /**
     * Keeps the given list as the backing data and redraws every row; null shows an empty list.
     * Entries other than String and File are cast to MediaFile when bound, so any other type fails
     * there.
     */
    public void setDate(List<Serializable> itemList) {
        mediaInfoDate = itemList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return generateViewHolder(mContext, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        Serializable mediaInfo = mediaInfoDate.get(position);
        if (type == TYPE_TITLE) {
            //设置时间
            MediaTitleViewHolder vTitleViewHolder = (MediaTitleViewHolder) holder;
            vTitleViewHolder.tvMediaDate.setText((String) mediaInfo);
            // Every branch sets visibility and checked state explicitly, because holders are
            // recycled and would otherwise keep the previous row's state.
            if(isShowMediaItemMark()){
                vTitleViewHolder.mDayPick.setVisibility(View.VISIBLE);
                // Day selections are stored as adapter positions, so they point at the right
                // header only while the list from setDate keeps its order.
                if(mContext.getDayPickMarks().contains(position)){
                    vTitleViewHolder.mDayPick.setChecked(true);
                }else{
                    vTitleViewHolder.mDayPick.setChecked(false);
                }
            }else{
                vTitleViewHolder.mDayPick.setVisibility(View.GONE);
            }

        } else if (type == TYPE_ITEM) {
            MediaItemViewHolder vItemViewHolder = (MediaItemViewHolder) holder;
            //当照片/视频没有全屏的时候，设置的标记
            vItemViewHolder.itemView.setTag(mediaInfo);
            vItemViewHolder.mProgressView.setTag(mediaInfo);
            //设置时间
            vItemViewHolder.tvTime.setText(FileComparator.generateFileTimeOnlyHours(mediaInfo));
            if(isShowMediaItemMark()){
                //当前需要显示图片项的选中标记
                vItemViewHolder.mCheckedTextView.setVisibility(View.VISIBLE);
                vItemViewHolder.mProgressView.setVisibility(View.GONE);

                // The time text shows only for a MediaFile whose type and state are both nonzero:
                // type 1 with state 0 hides it, and File entries never show it.
                if(mediaInfo instanceof File){
                    //SD卡里面的文件
                    vItemViewHolder.tvTime.setVisibility(View.GONE);
                }else{
                    MediaFile mediaFile = (MediaFile)mediaInfo;
                    if (mediaFile.type != 0 && mediaFile.state != 0) {
                        vItemViewHolder.tvTime.setVisibility(View.VISIBLE);
                    } else {
                        vItemViewHolder.tvTime.setVisibility(View.GONE);
                    }
                }
                TreeSet<Serializable> mediaItemMarks = mContext.getMediaItemMarks();
                if(mediaItemMarks.contains(mediaInfo)){
                    vItemViewHolder.mCheckedTextView.setChecked(true);
                }else{
                    vItemViewHolder.mCheckedTextView.setChecked(false);
                }

            }else{
                //不显示图片项的选中标记，获得这张图片的状态
                vItemViewHolder.mCheckedTextView.setVisibility(View.GONE);
                // The progress view is made visible first and showMediaItemViewInfo may hide it
                // again for photo files, so these two steps must stay in this order.
                vItemViewHolder.mProgressView.setVisibility(View.VISIBLE);

                showMediaItemViewInfo(vItemViewHolder, mediaInfo);
            }
            vItemViewHolder.disPlayImage(mediaType);//显示图片
        }
    }
    /**
     * 当不是显示每张图片的标记时，获得这张图片的信息
     * @param pItemViewHolder
     * @param mediaInfo
     */
    private void showMediaItemViewInfo(MediaItemViewHolder pItemViewHolder,Serializable mediaInfo){
        // For File entries the time is hidden and the progress view shows only for non-photo
        // files. For MediaFile entries the progress view always shows, taking its maximum from
        // size, plus state and process, with size and process cast to int.
        if(mediaInfo instanceof File){
            //SD卡里面的文件
            pItemViewHolder.tvTime.setVisibility(View.GONE);
            if(MediaHelper.isPhotoFile(mediaInfo)){
                pItemViewHolder.mProgressView.setVisibility(View.GONE);
            }else{
                pItemViewHolder.mProgressView.setVisibility(View.VISIBLE);
            }
        }else{
            MediaFile mediaFile = (MediaFile)mediaInfo;
            pItemViewHolder.mProgressView.setVisibility(View.VISIBLE);
            if (mediaFile.type != 0 && mediaFile.state != 0) {
                pItemViewHolder.tvTime.setVisibility(View.VISIBLE);
            } else {
                pItemViewHolder.tvTime.setVisibility(View.GONE);
            }
            pItemViewHolder.mProgressView.setmMax((int)mediaFile.size);
            pItemViewHolder.mProgressView.setmState(mediaFile.state);
            pItemViewHolder.mProgressView.setmProgress((int) mediaFile.process);
        }
    }


    @Override
    public int getItemCount() {
        return mediaInfoDate == null ? 0 : mediaInfoDate.size();
    }

    /**
     * 获取Item的类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Any String entry becomes a header and every other entry an item, so the list's element
        // classes alone decide the layout.
        Object mediaInfo = mediaInfoDate.get(position);
        return mediaInfo instanceof String ? TYPE_TITLE : TYPE_ITEM;
    }

    /**
     * getItemViewType yields only TYPE_TITLE or TYPE_ITEM, so the null holder is not returned in
     * practice.
     */
    private RecyclerView.ViewHolder generateViewHolder(Context pContext, int viewType) {
        RecyclerView.ViewHolder vViewHolder = null;
        if (viewType == TYPE_TITLE) {
            vViewHolder = new MediaTitleViewHolder(pContext);
            ((MediaTitleViewHolder) vViewHolder).setOnAllDayItemPickListener(mOnAllDayItemPickListener);
        } else if (viewType == TYPE_ITEM) {
            vViewHolder = new MediaItemViewHolder(pContext);
            MediaItemViewHolder vHolder = (MediaItemViewHolder)vViewHolder;
            vHolder.setOnMediaItemClickListener(mMediaItemClickListener);
        }
        return vViewHolder;
    }

    /**
     * 设置每种类型所占的列数
     * @param recyclerView
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A GridLayoutManager must already be set on the RecyclerView before the adapter is
        // attached; any other manager fails this cast.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        //如果viewType是日期，就占4列
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 0;
                int viewType = getItemViewType(position);
                switch (viewType) {
                    case TYPE_TITLE:
                          // A header takes four spans and an item one: in a four-span grid each
                          // date fills its own row and up to four thumbnails share each row below
                          // it.
                          spanSize = 4;
                        break;
                    case TYPE_ITEM:
                        spanSize = 1;
                        break;
                }
                return spanSize;
            }
        });
    }

    /**
     * Only stores the flag; visible rows change after their next bind, so the caller must notify
     * the adapter to redraw.
     */
    public void setShowMediaItemMark(boolean isMediaItemMarkShow){
        showMediaItemMark = isMediaItemMarkShow;
    }
    public boolean isShowMediaItemMark(){
        return showMediaItemMark;
    }

    /**
     * 设置监听
     * @param pListener
     * @param dayItemPickListener
     */
    public void setOnItemOperationListener(OnMediaItemClickListener pListener,MediaTitleViewHolder.onAllDayItemPickListener dayItemPickListener) {
        mMediaItemClickListener = pListener;
        mOnAllDayItemPickListener = dayItemPickListener;
    }
}
