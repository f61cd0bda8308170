/*
 * Callback for media item taps, with one method for opening an item and one for its download
 * action.
 */
package com.fennovel.smarthome.media.adapter;

import java.io.Serializable;

public interface OnMediaItemClickListener {
    void onMediaItemClick(MediaItemViewHolder item,int position,Serializable pItem);
    void onMediaItemDownloadClick(MediaItemViewHolder item,int position,Serializable pEntity);
}
