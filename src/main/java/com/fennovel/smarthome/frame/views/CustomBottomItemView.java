/*
 * Builds a bottom menu bar of up to three slots, each a label with a left icon, and opens a popup
 * list for any slot that has a sub-menu. initMenu must run before any click: it stores the
 * top-level entries, icon resource ids and per-slot sub-menu lists, then shows as many slots and
 * separators as there are entries. A slot click is reported straight through
 * OnBottomMenuCickListner when that slot's sub-menu is null. Otherwise showPopupWindow lists the
 * sub-menu above the slot and reports the chosen row together with the parent slot's text and
 * index. The popup is kept in a field so the row handler can dismiss it.
 */
package com.fennovel.smarthome.frame.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.common.Functions;
import com.fennovel.smarthome.frame.entity.ConfigurationBean;

import java.util.ArrayList;
import java.util.List;

public class CustomBottomItemView extends LinearLayout implements View.OnClickListener{
    private FrameLayout fl_first,fl_second,fl_third;
    private TextView tv_first,tv_second,tv_third;
    private View line_second,line_third;
    private Context mContext;
    private List<ConfigurationBean> mMenuTexts;
    /**
     * Drawable resource ids, matched by index to mMenuTexts.
     */
    private List<Integer> mMenuImags;
    /**
     * One sub-menu list per slot, by index; a null entry means the slot fires onMenuClick instead
     * of opening a popup.
     */
    private List<ArrayList<ConfigurationBean>> mMenuItemTexts;
    /**
     * The popup most recently built by showPopupWindow; each call replaces it.
     */
    private PopupWindow mPopupWindow;

    public CustomBottomItemView(Context context) {
        this(context, null);
    }

    public CustomBottomItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBottomItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.frame_media_real_time_bottom_menu, this);
        fl_first = (FrameLayout) view.findViewById(R.id.fl_first);
        fl_second = (FrameLayout) view.findViewById(R.id.fl_second);
        fl_third = (FrameLayout) view.findViewById(R.id.fl_third);

        line_second =  view.findViewById(R.id.line_second);
        line_third =  view.findViewById(R.id.line_third);

        tv_first = (TextView) view.findViewById(R.id.tv_first);
        tv_second = (TextView) view.findViewById(R.id.tv_second);
        tv_third = (TextView) view.findViewById(R.id.tv_third);

        fl_first.setOnClickListener(this);
        fl_second.setOnClickListener(this);
        fl_third.setOnClickListener(this);
    }

    /**
     * Stores all three lists even when mMenuTexts is null. A null list, or any size other than 1
     * to 3, leaves slot visibility as it was. mMenuImags needs at least as many entries as
     * mMenuTexts, or get() throws.
     */
    public void initMenu(List<ConfigurationBean> mMenuTexts, List<Integer> mMenuImags, List<ArrayList<ConfigurationBean>> mMenuItemTexts) {
        this.mMenuTexts=mMenuTexts;
        this.mMenuImags=mMenuImags;
        this.mMenuItemTexts=mMenuItemTexts;
        if (mMenuTexts!=null){
            if (mMenuTexts.size()==1){
                fl_first.setVisibility(View.VISIBLE);
                fl_second.setVisibility(View.GONE);
                fl_third.setVisibility(View.GONE);

                line_second.setVisibility(View.GONE);
                line_third.setVisibility(View.GONE);

                tv_first.setText(mMenuTexts.get(0).getFunctionName());
                Drawable drawable = getResources().getDrawable(mMenuImags.get(0));
                // setCompoundDrawables uses the drawable's current bounds. Without setBounds the
                // icon would keep empty bounds and not appear, so each icon is sized to its
                // minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_first.setCompoundDrawables(drawable, null, null, null);
            }
            else if (mMenuTexts.size()==2){
                fl_first.setVisibility(View.VISIBLE);
                fl_second.setVisibility(View.VISIBLE);
                fl_third.setVisibility(View.GONE);

                // line_second is the separator shown with the second slot, and line_third the one
                // shown with the third.
                line_second.setVisibility(View.VISIBLE);
                line_third.setVisibility(View.GONE);

                tv_first.setText(mMenuTexts.get(0).getFunctionName());
                tv_second.setText(mMenuTexts.get(1).getFunctionName());
                Drawable  drawable = getResources().getDrawable(mMenuImags.get(0));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_first.setCompoundDrawables(drawable, null, null, null);

                drawable = getResources().getDrawable(mMenuImags.get(1));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_second.setCompoundDrawables(drawable, null, null, null);
            }else if (mMenuTexts.size()==3){
                fl_first.setVisibility(View.VISIBLE);
                fl_second.setVisibility(View.VISIBLE);
                fl_third.setVisibility(View.VISIBLE);

                line_second.setVisibility(View.VISIBLE);
                line_third.setVisibility(View.VISIBLE);

                tv_first.setText(mMenuTexts.get(0).getFunctionName());
                tv_second.setText(mMenuTexts.get(1).getFunctionName());
                tv_third.setText(mMenuTexts.get(2).getFunctionName());

                Drawable drawable = getResources().getDrawable(mMenuImags.get(0));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_first.setCompoundDrawables(drawable, null, null, null);

                drawable = getResources().getDrawable(mMenuImags.get(1));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_second.setCompoundDrawables(drawable, null, null, null);

                drawable = getResources().getDrawable(mMenuImags.get(2));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_third.setCompoundDrawables(drawable, null, null, null);

            }
        }
    }

    public interface OnBottomMenuCickListner{
        void onMenuClick(ConfigurationBean functionName,int position);
        void onMenuItemClick(ConfigurationBean functionName, int position, String menuText, int menuPostion);
    }

    private OnBottomMenuCickListner mOnBottomMenuCickListner;
    public void setOnBottomMenuItemCickListner(OnBottomMenuCickListner onBottomMenuItemCickListner){
        this.mOnBottomMenuCickListner=onBottomMenuItemCickListner;
    }
    @Override
    public void onClick(View view) {
        // With no listener set, every click is ignored, including clicks on slots that have a
        // sub-menu.
        if(mOnBottomMenuCickListner!=null){
            if (view.getId()==R.id.fl_first){
                // mMenuItemTexts must hold an entry, null or not, at the index of each visible
                // slot, or get() throws.
                if (mMenuItemTexts.get(0)==null){
                    mOnBottomMenuCickListner.onMenuClick(mMenuTexts.get(0),0);
                }else {
                    showPopupWindow(fl_first,mMenuTexts.get(0).getFunctionName(),0,mMenuItemTexts.get(0));
                }
            }else if (view.getId()==R.id.fl_second){
                if (mMenuItemTexts.get(1)==null){
                    mOnBottomMenuCickListner.onMenuClick(mMenuTexts.get(1),1);
                }else {
                    showPopupWindow(fl_second,mMenuTexts.get(1).getFunctionName(),1,mMenuItemTexts.get(1));
                }
            }else if (view.getId()==R.id.fl_third){
                if (mMenuItemTexts.get(2)==null){
                    mOnBottomMenuCickListner.onMenuClick(mMenuTexts.get(2),2);
                }else {
                    showPopupWindow(fl_third,mMenuTexts.get(2).getFunctionName(),2,mMenuItemTexts.get(2));
                }
            }
        }
    }

    /**
     * Sizes the popup to the slot count and measures one row to place the popup above the bar.
     * With 1080px of screen width, one slot gives 1080/3 = 360px, two slots 1080/3 = 360px, and
     * three slots (int)(1080/3.5) = 308px. Any other count leaves the width at 0.
     */
    private void showPopupWindow(View vDropView, final String mMenuText, final int mMenuPostion, final List<ConfigurationBean> mSecondMenuTexts) {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.frame_media_real_time_bottom_menu_listview, null);
        ListView mListView= (ListView) contentView.findViewById(R.id.mListView);
        MyMenuAdapter mMyMenuAdapter=new MyMenuAdapter(mContext);
        mMyMenuAdapter.setData(mSecondMenuTexts);
        mListView.setAdapter(mMyMenuAdapter);
        // Reports the sub-entry, its row index, and the parent slot's text and index, then closes
        // the popup. mPopupWindow is assigned below before the popup is shown, so it refers to
        // this popup.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mOnBottomMenuCickListner.onMenuItemClick(mSecondMenuTexts.get(i),i,mMenuText,mMenuPostion);
                mPopupWindow.dismiss();
            }
        });

        WindowManager wm= (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width=wm.getDefaultDisplay().getWidth();
        int height=wm.getDefaultDisplay().getHeight();

        int popupWidth=0;
        if (mMenuTexts.size()==1){
            popupWidth=width/(mMenuTexts.size()+2);
        }else if (mMenuTexts.size()==2){
            popupWidth=width/(mMenuTexts.size()+1);
        }
        else if (mMenuTexts.size()==3){
            popupWidth= (int) (width/(mMenuTexts.size()+0.5));
        }

        contentView.measure(0, 0);
        // Focusable is set, and a transparent background and outside touches are enabled, so a tap
        // outside the popup dismisses it instead of reaching the bar.
        mPopupWindow = new PopupWindow(contentView, popupWidth,  ViewGroup.LayoutParams.WRAP_CONTENT,true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);

        // x is one slot's width. Offsetting by (x - popupWidth)/2 from the slot's left edge centres
        // the popup over it. For 3 slots on 1080px: (360 - 308)/2 = 26.
        int x=width/mMenuTexts.size();

        int[] location = new int[]{0, 0};
        // Only the slot's left screen edge, location[0], is used, as the base for the horizontal
        // offset.
        vDropView.getLocationOnScreen(location);

        // Builds one throwaway row from the adapter and measures it to get a row height that
        // includes the list divider. If no view comes back, it falls back to
        // Functions.dip2px(mContext,45).
        View listItem=mMyMenuAdapter.getView(0,null,mListView);

        int list_child_item_height=Functions.dip2px(mContext,45);
        if (listItem!=null){
            listItem.measure(0,0);
            list_child_item_height=listItem.getMeasuredHeight()+mListView.getDividerHeight();
        }

        int statusBarHeight= Functions.getstatusBarHeight(mContext);
        // y is the screen height minus one row height per sub-entry and fixed offsets, so the
        // popup's bottom stays at the same height whatever the count. With 135px rows, three
        // entries place the top 405px higher than the fixed offsets alone would. For one slot, x
        // is 1080 and popupWidth 360, so the popup starts 360px to the right of the slot's left
        // edge.
        mPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, (x-popupWidth)/2+location[0],
                height -mSecondMenuTexts.size()*list_child_item_height-Functions.dip2px(mContext,50)-statusBarHeight+ Functions.dip2px(mContext,10)
        );
    }

    /**
     * Row adapter for the popup. It inflates the row layout, finds its text view once per row in
     * createAndBindViewHolder, and writes each entry's function name in bindDataToView.
     */
    class MyMenuAdapter extends BaseViewHolderAdapter<ConfigurationBean,ViewHolder>{

        public MyMenuAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public View createItemView(LayoutInflater inflater, int position) {
            return inflater.inflate(R.layout.frame_media_real_time_bottom_menu_listview_item,null);
        }

        @Override
        public ViewHolder createAndBindViewHolder(View view, int position) {
            ViewHolder vHolder = new ViewHolder();
            vHolder.mTextView = (TextView) view.findViewById(R.id.mTextView);
            return vHolder;
        }

        @Override
        public void bindDataToView(ViewHolder holder, ConfigurationBean s, int position) {
            holder.mTextView.setText(s.getFunctionName());
        }
    }

    /**
     * Keeps the row's text view found in createAndBindViewHolder so bindDataToView can set text on
     * it directly.
     */
    class ViewHolder {
        TextView mTextView;
    }
}
