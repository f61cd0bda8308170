/*
 * List adapter for the accounts a device is shared with. Each row shows the account and an
 * underlined "解除共享" link. Tapping the link calls UnbindShareListener.unbindUser with the row
 * position and account, so the listener does the actual unbinding. The base adapter inflates rows
 * through createItemView, finds views in createAndBindViewHolder and fills them in bindDataToView.
 */
package com.fennovel.smarthome.frame.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.entity.ShareUser;

public class ShareAdapter extends BaseViewHolderAdapter<ShareUser, ShareAdapter.UserHolder> {
    private UnbindShareListener mListener;

    private Context mContext;
    /**
     * mListener stays null with this constructor, so rows whose link will be tapped need the
     * two-argument form.
     */
    public ShareAdapter(Context ctx) {
        super(ctx);
    }
    public ShareAdapter(Context ctx, UnbindShareListener pListener) {
        super(ctx);
        this.mContext = ctx;
        this.mListener = pListener;
    }
    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.frame_share_manager_layout, null);
    }

    @Override
    public UserHolder createAndBindViewHolder(View view, int position) {
        UserHolder vViewHolder = new UserHolder();
        vViewHolder.mUserImg = (ImageView) view.findViewById(R.id.user_img);
        vViewHolder.mUnbindTV = (TextView) view.findViewById(R.id.user_unbind);
        vViewHolder.mUserNameTV = (TextView)view.findViewById(R.id.user_name);
        return vViewHolder;
    }

    @Override
    public void bindDataToView(UserHolder holder, final ShareUser shareUser, final int position) {
        // setFlags replaces all paint flags with underline only, so anti-aliasing has to be turned
        // back on afterwards.
        holder.mUnbindTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.mUnbindTV.getPaint().setAntiAlias(true);
        holder.mUnbindTV.setText(Html.fromHtml("解除共享"));
        holder.mUserNameTV.setText(shareUser.getAccount());
        // The listener is attached on every bind so a recycled row reports its current position
        // and account.
        holder.mUnbindTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.unbindUser(position,shareUser.getAccount());
            }
        });
    }

    /**
     * Callback that receives the row position and account of the share to remove.
     */
    public interface UnbindShareListener {
        public void unbindUser(int position,String pAccount);
    }

    class UserHolder {
        ImageView mUserImg;
        TextView mUnbindTV;
        TextView mUserNameTV;
    }
}
