/*
 * Builds one square grid cell for a media item. The constructor inflates the layout, sizes the
 * cell to a quarter of the screen width and routes clicks on the cell and on its download progress
 * view to onClick. disPlayImage loads the image named by the object stored in itemView's tag, so
 * the caller must set that tag, a File or a MediaFile matching the media type, first. onClick
 * passes the adapter position and the clicked view's tag to the listener set through
 * setOnMediaItemClickListener.
 */
package com.fennovel.smarthome.media.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.views.DownloadProgressView;
import com.fennovel.smarthome.media.entity.MediaFile;

import java.io.File;
import java.io.Serializable;

public class MediaItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView mImageItem;
    public DownloadProgressView mProgressView;
    public CheckedTextView mCheckedTextView;
    private OnMediaItemClickListener mMediaItemClickListener;
    private final Context context;
    /**
     * Side length in pixels of the cell and of the decoded image; for example, a 1080-pixel-wide
     * screen gives 1080 / 4 = 270.
     */
    private final int mWidth;
    public TextView tvTime;


    public MediaItemViewHolder(final Context pContext) {
        // The layout is inflated with a null parent, so the XML root's layout params are not
        // applied; square params are set just below instead.
        super(LayoutInflater.from(pContext).inflate(R.layout.frame_media_item_layout, null));
        context = pContext;
        mWidth = Functions.getScreenWidth(pContext) / 4;
        GridLayoutManager.LayoutParams vLayoutParams = new GridLayoutManager.LayoutParams(mWidth, mWidth);
        itemView.setLayoutParams(vLayoutParams);
        mImageItem = (ImageView) itemView.findViewById(R.id.item_image);
        mProgressView = (DownloadProgressView) itemView.findViewById(R.id.download_progress_view);
        mCheckedTextView = (CheckedTextView) itemView.findViewById(R.id.check_mark);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        itemView.setOnClickListener(this);
        // The whole cell and the progress view share this holder as their listener, and onClick
        // tells them apart by view id.
        mProgressView.setOnClickListener(this);

    }


    public void disPlayImage(String mediaType) {
        Object itemViewTag = itemView.getTag();
        // In the "media_all" mode the tag must be a File, and the image is fitted inside the cell.
        // In any other mode the tag must be a MediaFile, the image is loaded from its path, and
        // centerCrop is applied after fitCenter. A tag of the wrong type throws
        // ClassCastException.
        if (mediaType.equals("media_all")) {
            File mediaFile = (File) itemViewTag;
            Glide.with(context)
                    .load(mediaFile)
                    .error(R.color.frame_color_c3c3c3)
                    .crossFade()
                    .placeholder(R.color.frame_color_c3c3c3)
                    .override(mWidth, mWidth)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mImageItem);
        } else {
            MediaFile mediaFilePath = (MediaFile) itemViewTag;
            Glide.with(context)
                    .load(mediaFilePath.path)
                    .error(R.color.frame_color_c3c3c3)
                    .crossFade()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.color.frame_color_c3c3c3)
                    .override(mWidth, mWidth)
                    .centerCrop()
                    .into(mImageItem);
        }
    }


    public void setOnMediaItemClickListener(OnMediaItemClickListener pListener) {
        mMediaItemClickListener = pListener;
    }

    @Override
    public void onClick(View v) {
        if (mMediaItemClickListener != null) {
            int vId = v.getId();
            if (vId == R.id.download_progress_view) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a layout change
                // is pending, and listeners receive that value as is. The clicked view's own tag
                // is cast to Serializable as the payload.
                mMediaItemClickListener.onMediaItemDownloadClick(this, getAdapterPosition(), (Serializable) v.getTag());
            } else if (vId == R.id.media_item_view) {
                mMediaItemClickListener.onMediaItemClick(this, getAdapterPosition(), (Serializable) v.getTag());
            }
        }
    }
}
