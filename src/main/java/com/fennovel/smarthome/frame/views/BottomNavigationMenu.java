/*
 * Shows a horizontal bar of equal-width items built from an ordered map of labels to sub-item
 * arrays. A tap on an item reports it to the listener and, when it has more than one sub-item,
 * opens a list popup above that item; choosing a row dismisses the popup and reports the row.
 * Icons are stored per label by fillMenuDrawable and applied only when setMenuItemDate builds the
 * views, so they must be registered first. Background changes go through
 * SkinCompatBackgroundHelper so skin switches can reapply them.
 */
package com.fennovel.smarthome.frame.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.common.Functions;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * 底部导航菜单，包含两级菜单
 */
public class BottomNavigationMenu extends LinearLayoutCompat implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        SkinCompatSupportable {
    /**
     * These values match the frame_menu_item_text_drawable_direction attribute read in the
     * constructor and choose the side on which setTextDrawable places each icon.
     */
    public static final int MENU_DRAWABLE_LEFT = 0;
    public static final int MENU_DRAWABLE_TOP = 1;
    public static final int MENU_DRAWABLE_RIGHT = 2;
    public static final int MENU_DRAWABLE_BOTTOM = 3;
    private SkinCompatBackgroundHelper mBackgroundHelper;

    /**
     * Maps each label to its sub-items in insertion order, which is also the order of the child
     * views. A click finds its sub-items by the label text, so each label must be unique.
     */
    private LinkedHashMap<String, String[]> menuItem = new LinkedHashMap<>();
    private ListView mMenuList;
    private PopupWindow mPopupWindow;
    private OnBottomMenuSelectedListener mOnBottomMenuSelectedListener;
    private int mDrawableDirection = MENU_DRAWABLE_LEFT;
    private LayoutParams mChildLayoutParams;

    /**
     * Used for the child layout params built in the constructor and for the height in onMeasure.
     */
    private int defaultMenuHeight_dp = 45;
    /**
     * Maps a label to a drawable resource id; labels with no entry get no icon.
     */
    private LinkedHashMap<String, Integer> menuDrawable = new LinkedHashMap<>();

    public void setOnBottomMenuSelectedListener(OnBottomMenuSelectedListener pOnBottomMenuSelectedListener) {
        mOnBottomMenuSelectedListener = pOnBottomMenuSelectedListener;
    }

    public interface OnBottomMenuSelectedListener {
        void onMenuItemSelected(String pMenuItem, int pPos);

        void onSubMenuItemSelected(String pMenuItem, int pSelectedPos);
    }

    public BottomNavigationMenu(Context context) {
        this(context, null);
    }

    public BottomNavigationMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        mBackgroundHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        menuDrawable.clear();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.frame_BottomNavigationMenu);
        mDrawableDirection = typedArray.getInt(R.styleable.frame_BottomNavigationMenu_frame_menu_item_text_drawable_direction, mDrawableDirection);
        typedArray.recycle();

        // Width 0 with weight 1 makes every item share the bar width equally, and one params
        // object is reused for all children.
        mChildLayoutParams = new LayoutParams(0,
                Functions.dip2px(getContext(), defaultMenuHeight_dp));
        mChildLayoutParams.weight = 1;
        initPopupWindow(context);
    }

    private void initPopupWindow(Context pContext) {
        View contentView = LayoutInflater.from(pContext).inflate(R.layout.frame_bottom_navigation_menu_layout, null);
        contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mMenuList = (ListView) contentView.findViewById(R.id.menu_list);
        mMenuList.setOnItemClickListener(this);
        int measuredWidth = contentView.getMeasuredWidth();
        // The popup is at least four 16sp characters plus 10dp on each side wide; if 16sp is 32px
        // and 10dp is 20px, that is 128 + 40 = 168px, and the measured content width wins when
        // larger.
        int width = Functions.sp2px(getContext(), 16) * 4 + Functions.dip2px(getContext(), 10) * 2;
        mPopupWindow = new PopupWindow(contentView, Math.max(measuredWidth, width), LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is forced to defaultMenuHeight_dp whatever the parent offers.
        setMeasuredDimension(widthMeasureSpec, Functions.dip2px(getContext(), defaultMenuHeight_dp));
    }

    /**
     * Only onMeasure reads the new value later; the child params were already sized in the
     * constructor from the value at that time.
     */
    public void setDefaultMenuHeight_dp(int defaultMenuHeight_dp) {
        this.defaultMenuHeight_dp = defaultMenuHeight_dp;
    }

    /**
     * An empty map is ignored and the current items stay. Otherwise all items and views are
     * replaced, and each label's icon is taken from menuDrawable, with 0 meaning none.
     */
    public void setMenuItemDate(@NonNull LinkedHashMap<String, String[]> pMenuItem) {
        if (!pMenuItem.isEmpty()) {
            menuItem.clear();
            removeAllViews();
            menuItem.putAll(pMenuItem);
            Set<Map.Entry<String, String[]>> entries = menuItem.entrySet();
            for (Map.Entry<String, String[]> entry : entries) {
                String key = entry.getKey();
                FrameLayout itemView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.frame_bottom_navigation_menu_item, null);
                // The item layout's first child must be a TextView, because showPopupWindow reads
                // its text back as the menu key.
                TextView textView = (TextView) itemView.getChildAt(0);
                textView.setText(key);
                Integer resId = menuDrawable.get(key);
                setTextDrawable(textView, resId == null ? 0 : resId);
                itemView.setOnClickListener(this);
                addView(itemView, mChildLayoutParams);
            }
        }
    }

    public void fillMenuDrawable(String pText, int pResId) {
        if (pText != null) {
            menuDrawable.put(pText, pResId);
        }
    }

    /**
     * A resource id of 0 leaves that side empty; a direction outside the four constants adds no
     * icon at all.
     */
    private void setTextDrawable(TextView pTextView, int pResId) {
        if (mDrawableDirection == MENU_DRAWABLE_LEFT) {
            pTextView.setCompoundDrawablesWithIntrinsicBounds(pResId, 0, 0, 0);
        } else if (mDrawableDirection == MENU_DRAWABLE_TOP) {
            pTextView.setCompoundDrawablesWithIntrinsicBounds(0, pResId, 0, 0);
        } else if (mDrawableDirection == MENU_DRAWABLE_RIGHT) {
            pTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, pResId, 0);
        } else if (mDrawableDirection == MENU_DRAWABLE_BOTTOM) {
            pTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, pResId);
        }
    }

    @Override
    public void onClick(View v) {
        showPopupWindow(v);
    }

    /**
     * The listener always hears the top-level choice with the item's child index, whether or not a
     * popup follows.
     */
    private void showPopupWindow(View v) {
        FrameLayout parentViewWapper = (FrameLayout) v;
        TextView parentView = (TextView) parentViewWapper.getChildAt(0);
        String key = parentView.getText().toString();
        if (mOnBottomMenuSelectedListener != null) {
            mOnBottomMenuSelectedListener.onMenuItemSelected(key, indexOfChild(v));
        }
        String[] popupDate = menuItem.get(key);
        // The popup opens only for more than one sub-item; items with one or none produce just the
        // top-level callback.
        if (popupDate != null && popupDate.length > 1) {
            int PopupWindowPaddingBottom = mPopupWindow.getContentView().getPaddingBottom();
            int PopupWindowPaddingtTop = mPopupWindow.getContentView().getPaddingTop();
            // Each row counts as 40dp plus the list padding, capped at half the screen; three rows
            // at 80px each give 240px plus padding, and a 1920px screen caps it at 960px.
            int childViewHeight = Functions.dip2px(getContext(), 40) * popupDate.length;
            int height = childViewHeight + PopupWindowPaddingBottom + PopupWindowPaddingtTop;
            int maxHeight = Functions.getScreenHeight(getContext()) / 2;
            ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.frame_popup_list_item, popupDate);
            mMenuList.setAdapter(stringArrayAdapter);
            mPopupWindow.setHeight(height > maxHeight ? maxHeight : height);

            // The x offset centres the popup over the item. The y offset moves it up by the item's
            // bottom and the popup's own height, so it sits above the bar instead of dropping
            // below it.
            int offSetX = (parentViewWapper.getWidth() - mPopupWindow.getWidth()) / 2;
            int offSetY = -parentViewWapper.getBottom() - mPopupWindow.getHeight();
            mPopupWindow.showAsDropDown(v, offSetX, offSetY);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes before the listener runs, and the chosen text is read from the adapter
        // at the tapped position.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        ArrayAdapter<String> date = (ArrayAdapter<String>) parent.getAdapter();
        String item = date.getItem(position);
        if (mOnBottomMenuSelectedListener != null) {
            mOnBottomMenuSelectedListener.onSubMenuItemSelected(item, position);
        }
    }

    /**
     * Recording the resource in the helper lets applySkin reload it when the skin changes.
     */
    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (mBackgroundHelper != null) {
            mBackgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        if (mBackgroundHelper != null) {
            mBackgroundHelper.applySkin();
        }
    }

    /**
     * GONE also removes the bar's space from the layout, not just its drawing.
     */
    public void hide() {
        setVisibility(GONE);
    }
}
