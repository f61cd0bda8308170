/*
 * Shows a device's instruction records as four swipeable pages: all, sent, sent successfully and
 * failed. Each page is a fragment built for the IMEI passed in the launching intent. Tab titles
 * are read from the tabs declared in the layout. The same TabLayout is then tied to the ViewPager
 * so the tabs follow the pager adapter.
 */
package com.fennovel.smarthome.record.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.record.R;
import com.fennovel.smarthome.record.adapter.InstructionPagerAdapter;
import com.fennovel.smarthome.record.fragment.InstructionAllFragment;
import com.fennovel.smarthome.record.fragment.InstructionContentFragment;
import com.fennovel.smarthome.record.fragment.InstructionSendFailFragment;
import com.fennovel.smarthome.record.fragment.InstructionSendFragment;
import com.fennovel.smarthome.record.fragment.InstructionSendSuccessFragment;

import java.util.ArrayList;

/**
 * Description:指令记录明细
 */
public class InstructionActivity extends BaseActivity {
    private TabLayout mInstructionTab;
    private ViewPager mViewPager;
    private String[] mTabItemTitles;
    private ArrayList<InstructionContentFragment> mFragments;
    private String imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_instruction);
        imei = getIntent().getStringExtra("imei");
        mInstructionTab = (TabLayout) findViewById(R.id.instruction_tab);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // With four pages, a limit of three keeps every page's fragment alive while any one of
        // them is shown.
        mViewPager.setOffscreenPageLimit(3);
        fillPagerContent();
        InstructionPagerAdapter pagerAdapter = new InstructionPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setPageFragments(mFragments);
        pagerAdapter.setTabTitles(mTabItemTitles);
        // The titles must be captured by fillPagerContent before this, because once the adapter is
        // set the tabs are rebuilt from it.
        mInstructionTab.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(pagerAdapter);
    }

    /**
     * 参数初始化
     */
    private void fillPagerContent() {
        mTabItemTitles = new String[mInstructionTab.getTabCount()];
        mFragments = new ArrayList<>();
        for (int i = 0; i < mInstructionTab.getTabCount(); i++) {
            mTabItemTitles[i] = mInstructionTab.getTabAt(i).getText().toString();
        }
        // Pages are added in the same order as the layout's tabs, which supply their titles by
        // position.
        mFragments.add(InstructionAllFragment.newsInstance(imei));
        mFragments.add(InstructionSendFragment.newsInstance(imei));
        mFragments.add(InstructionSendSuccessFragment.newsInstance(imei));
        mFragments.add(InstructionSendFailFragment.newsInstance(imei));
    }
}
