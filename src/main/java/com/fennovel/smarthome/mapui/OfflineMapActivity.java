/*
 * Hosts the offline-map screen: a ViewPager with a city fragment at index 0 and a download
 * fragment at index 1, kept in step with a two-button radio bar so that moving either one moves
 * the other. The shared offline map object is initialised with this activity as its listener. Each
 * state callback it delivers is passed on to whichever state and load listeners have been
 * registered through the public setters. Page changes are announced to the city and load pager
 * listeners, telling each whether its page is now the visible one, and mPosition holds the current
 * index for both controls.
 */
package com.fennovel.smarthome.mapui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.fennovel.smarthome.frame.base.BaseFragmentActivity;
import com.fennovel.smarthome.frame.global.Global;
import com.fennovel.smarthome.mapui.adapter.ViewpagerAdapter;
import com.fennovel.smarthome.mapui.fragment.BaseOfflineMapFragment;
import com.fennovel.smarthome.mapui.fragment.CtiyFragment;
import com.fennovel.smarthome.mapui.fragment.DownLoadFragment;
import com.lanreto.frame.router.ActivityRouter;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapActivity extends BaseFragmentActivity implements
        MKOfflineMapListener {
    private ViewPager mOfflineMapVP;
    private ViewpagerAdapter mVPAdapter;
    private OfflineMapStateListener mOfflineMapStateListener;
    private OfflineMapLoadListener mOfflineMapLoadListener;
    private CityPagerChangeListener mCityPagerChangeListener;
    private LoadPagerChangeListener mLoadPagerChangeListener;
    private List<BaseOfflineMapFragment> mFragments;
    private CtiyFragment mCtiyFragment;
    private DownLoadFragment mDownLoadFragment;
    private ImageButton mBackIB;
    private ImageButton mCloseIB;
    private MKOfflineMap mOffline;
    private RadioGroup mGroupRG;
    private RadioButton mCityRB;
    private RadioButton mDownloadRB;
    /**
     * Index of the shown page: 0 for the city page, and any other value is treated as the download
     * page.
     */
    private int mPosition = 0;

    public interface OfflineMapStateListener {
        void onGetOfflineMapState(int type, int state);
    }

    public interface OfflineMapLoadListener {
        void onGetOfflineMapLoad(int type, int state);
    }

    public interface CityPagerChangeListener {
        void onCityPagerChange(boolean change);
    }

    public interface LoadPagerChangeListener {
        void onLoadPagerChange(boolean pChange);
    }

    /**
     * Both fragments are created once per activity instance, before onCreate, so they already
     * exist when initAdapter builds the adapter list in that order.
     */
    public OfflineMapActivity() {
        mCtiyFragment = new CtiyFragment();
        mDownLoadFragment = new DownLoadFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapui_activity_offline_map);

        // initnavigationbar runs before initView, so mOfflineMapVP is still null here; its radio
        // listener reads the pager only when the checked button later changes, and initAdapter,
        // which needs the pager, comes last.
        initnavigationbar();
        initOfflineMap();
        initView();
        initAdapter();
    }

    private void initOfflineMap() {
        mOffline = Global.getOffline();
        // Passing this registers the activity as the MKOfflineMapListener whose
        // onGetOfflineMapState forwards updates to the registered listeners.
        mOffline.init(this);
    }

    private void initAdapter() {
        mFragments = new ArrayList<>();
        mFragments.add(mCtiyFragment);
        mFragments.add(mDownLoadFragment);
        mVPAdapter = new ViewpagerAdapter(getSupportFragmentManager(), mFragments);

        mOfflineMapVP.setAdapter(mVPAdapter);
        // mPosition is 0 on first creation, so the city page is shown to match the button checked
        // in initnavigationbar.
        mOfflineMapVP.setCurrentItem(mPosition);

        mOfflineMapVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                // Checking a radio button here fires the group's change listener, which calls
                // setCurrentItem with the same index, so pager and buttons settle on one value.
                // Example: a swipe to page 1 checks the download button and tells the load
                // listener true and the city listener false.
                if (position == 0) {
                    mCityRB.setChecked(true);
                    mCityPagerChangeListener.onCityPagerChange(true);
                    mLoadPagerChangeListener.onLoadPagerChange(false);
                } else {
                    mDownloadRB.setChecked(true);
                    mLoadPagerChangeListener.onLoadPagerChange(true);
                    mCityPagerChangeListener.onCityPagerChange(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initnavigationbar() {
        mBackIB = (ImageButton) findViewById(R.id.left_button);
        mCloseIB = (ImageButton) findViewById(R.id.close_button);
        mGroupRG = (RadioGroup) findViewById(R.id.navigationbar_RG);
        mCityRB = (RadioButton) findViewById(R.id.navigationbar_city_RB);
        mDownloadRB = (RadioButton) findViewById(R.id.navigationbar_loaded_RB);
        // Checked before the change listener is attached, so this initial state does not reach the
        // ViewPager, which is not yet looked up.
        mCityRB.setChecked(true);
        mGroupRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any id other than the city button selects page 1.
                if (checkedId == R.id.navigationbar_city_RB) {
                    mPosition = 0;
                } else {
                    mPosition = 1;
                }

                mOfflineMapVP.setCurrentItem(mPosition);
            }
        });

        //返回
        mBackIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //关闭
        mCloseIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The main screen is opened by class name through the router; if that throws,
                    // finish is skipped and the user stays here with a toast.
                    ActivityRouter.startActivity(OfflineMapActivity.this,
                            "com.fennovel.smarthome.activity.MainActivity");
                    finish();
                } catch (Exception e){
                    showToast("未检测到组件！");
                }
            }
        });
    }

    private void initView() {
        mOfflineMapVP = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        // Callbacks are dropped once the activity is finishing, and a listener left null is
        // skipped, so fragments may register either, both or neither.
        if (!isFinishing()) {
            if (mOfflineMapStateListener != null)
                mOfflineMapStateListener.onGetOfflineMapState(type, state);
            if (mOfflineMapLoadListener != null)
                mOfflineMapLoadListener.onGetOfflineMapLoad(type, state);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setOfflineMapStateListener(OfflineMapStateListener mMapStateListener) {
        this.mOfflineMapStateListener = mMapStateListener;
    }

    public void setOfflineMapLoadListener(OfflineMapLoadListener mMapLoadListener) {
        this.mOfflineMapLoadListener = mMapLoadListener;
    }
    public void setCityPagerChangeListener(CityPagerChangeListener pListener){
        this.mCityPagerChangeListener = pListener;
    }

    public void setLoadPagerChangeListener(LoadPagerChangeListener pListener){
        this.mLoadPagerChangeListener = pListener;
    }
}
