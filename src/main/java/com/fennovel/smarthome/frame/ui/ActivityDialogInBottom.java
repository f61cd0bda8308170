/*
 * Shows the strings from the launching intent's "menulist" extra as a list above a cancel button,
 * with the content animating in. Tapping a row returns RESULT_OK with the row index in the
 * "dialogPosition" extra. The cancel button or a press outside the list finishes without setting a
 * result, so the caller receives the default canceled result. The inner adapter turns each string
 * into one row.
 */
package com.fennovel.smarthome.frame.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.base.BaseViewHolderAdapter;
import com.fennovel.smarthome.frame.utils.LanguageUtil;

import java.util.List;

/**
 * 底部弹出的菜单对话框，带取消按钮
 */
public class ActivityDialogInBottom extends BaseActivity {

    private DialogMenuAdapter mAdapter;
    private List<String> mMenuList;
    private ListView mMenuListview;
    private TextView mCancleButton;
    private View mView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_misc_ui_dialog_bottom_page);

        // This list is handed to the adapter below, so rows appear in its order and the returned
        // position indexes into the caller's own list.
        mMenuList = getIntent().getStringArrayListExtra("menulist");

        mCancleButton = ((TextView) findViewById(R.id.misc_ui_bt_dialogbotoom_cancle));
        mCancleButton.setText(LanguageUtil.getInstance().getString("main_quxiao                     "));
        mMenuListview = ((ListView) findViewById(R.id.misc_ui_list_dialogbotoom_menu));

        mView = findViewById(R.id.activity_content);

        mCancleButton.setOnClickListener(v -> finish());

        // Adatper
        mAdapter = new DialogMenuAdapter(this);
        mAdapter.setData(mMenuList);
        mMenuListview.setAdapter(mAdapter);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.frame_misc_in);
        // The animation targets the whole content view, not only the list, so the cancel button
        // moves in with it.
        mView.setAnimation(animation);

        mMenuListview.setOnItemClickListener((parent, view, position, id) -> {
            Intent it = new Intent();
            it.putExtra("dialogPosition", position);
            setResult(RESULT_OK, it);
            finish();
            // Calling this after finish() replaces the transition pair that finish() just set, so
            // choosing an item closes with no animation, while cancel and outside presses keep the
            // animated exit.
            overridePendingTransition(0, 0);
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path runs through here, so each one starts with this enter/exit pair.
        overridePendingTransition(R.anim.frame_views_progress_dialog_in, R.anim.frame_views_progress_dialog_out);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is tested, so the dialog closes when a finger lands outside, not on
        // release; touches the list consumes never reach this method.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Coordinates are compared only with the list's size, so a press counts as outside only to
        // the right of or below it: with a 600 px wide list, x = 700 closes the dialog and x = 500
        // does not.
        return (x > mMenuListview.getWidth() || y > mMenuListview.getHeight());
    }


    private class ViewHoder {
        TextView vTV;
    }

    public class DialogMenuAdapter extends BaseViewHolderAdapter<String, ActivityDialogInBottom.ViewHoder> {
        public DialogMenuAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public View createItemView(LayoutInflater inflater, int position) {
            return ActivityDialogInBottom.this.getLayout(R.layout.frame_misc_ui_dialog_bottom_item);
        }

        @Override
        public ActivityDialogInBottom.ViewHoder createAndBindViewHolder(View view, int position) {
            ActivityDialogInBottom.ViewHoder vViewHoder = new ActivityDialogInBottom.ViewHoder();
            vViewHoder.vTV = (TextView) view.findViewById(R.id.misc_ui_bt_dialogbotoom_item_menuitem);
            vViewHoder.vTV.setText(LanguageUtil.getInstance().getString("main_quxiao                     "));
            return vViewHoder;
        }

        @Override
        public void bindDataToView(ActivityDialogInBottom.ViewHoder holder, String item, int position) {
            holder.vTV.setText(item);
        }
    }
}
