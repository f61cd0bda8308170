// Stand-in for NewbieGuide's (com.app.hubert.guide) Builder: shows the pages one after another, each
// page's layout laid over the activity and taken off by a click on one of its ids (or anywhere, if
// the page says so). Without alwaysShow a label is shown once (kept in SharedPreferences).
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {
    private final Activity mActivity;
    private final List<GuidePage> mPages = new ArrayList<>();
    private String mLabel;
    private boolean mAlwaysShow;

    public Builder(Activity activity) {
        mActivity = activity;
    }

    public Builder setLabel(String label) {
        mLabel = label;
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        mAlwaysShow = alwaysShow;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        mPages.add(page);
        return this;
    }

    public void show() {
        SharedPreferences sp = mActivity.getSharedPreferences("NewbieGuide", Activity.MODE_PRIVATE);
        if (!mAlwaysShow && sp.getBoolean(mLabel, false)) {
            return;
        }
        sp.edit().putBoolean(mLabel, true).apply();
        showPage(0);
    }

    private void showPage(final int index) {
        if (index >= mPages.size()) {
            return;
        }
        GuidePage page = mPages.get(index);
        final ViewGroup content = mActivity.findViewById(android.R.id.content);
        final View layer = LayoutInflater.from(mActivity).inflate(page.layoutRes, content, false);
        layer.setClickable(true);
        View.OnClickListener next = v -> {
            content.removeView(layer);
            showPage(index + 1);
        };
        if (page.everywhereCancelable) {
            layer.setOnClickListener(next);
        }
        for (int id : page.clickIds) {
            View v = layer.findViewById(id);
            if (v != null) {
                v.setOnClickListener(next);
            }
        }
        content.addView(layer);
    }
}
