/*
 * Pages through photo and video files passed in by intent, one fragment per entry, starting at the
 * given position. PIC entries get a MediaPhotoDetailFragment and VIDEO entries a
 * MediaVideoDetailsFragment, and only the starting video gets true. Entries of other types get no
 * page, so pager positions match mDatas positions only when every entry is PIC or VIDEO. The right
 * title button asks the current fragment to delete itself. removeAccept drops a fragment that
 * arrives on a fragment-tagged event and closes the screen when none remain. A label shows each
 * file's time, read from its name.
 */
package com.fennovel.smarthome.media.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fennovel.smarthome.frame.R;
import com.fennovel.smarthome.frame.base.BaseFragmentActivity;
import com.fennovel.smarthome.frame.entity.UserFileEntity;
import com.fennovel.smarthome.frame.ui.HackyViewPager;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.media.adapter.MediaComentDetailAdapter;
import com.fennovel.smarthome.media.fragment.MediaBaseFragment;
import com.fennovel.smarthome.media.fragment.MediaPhotoDetailFragment;
import com.fennovel.smarthome.media.fragment.MediaVideoDetailsFragment;
import com.lanreto.frame.entytis.EventBusModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaVideoDetailsActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    public NavigationView mNv;
    private HackyViewPager mVp;
    private List<MediaBaseFragment> mFragments = new ArrayList<>();
    private MediaComentDetailAdapter mAdapter;
    private String mAction;
    private int mPosition;
    private TextView mTvFileTime;
    private List<UserFileEntity> mDatas;
    /**
     * Parses a file name after its underscores become dashes. The target format swaps in slashes,
     * two spaces and colons.
     */
    private SimpleDateFormat mSourceFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private SimpleDateFormat mTargetFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
    private boolean mIsRecordType = false;

    /**
     * Static handle to the screen while it exists. Set in onCreate and cleared in onDestroy.
     */
    public static MediaVideoDetailsActivity mInstance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_video_details);
        mInstance = this;
        mNv = (NavigationView) findViewById(R.id.frame_nv);
        mTvFileTime = (TextView) findViewById(R.id.tv_file_time);
        mAction = getIntent().getStringExtra("action");
        mPosition = getIntent().getIntExtra("position", 0);
        mDatas = getIntent().getParcelableArrayListExtra("userFileDatas");
        mIsRecordType = getIntent().getBooleanExtra("isRecordType", false);
        // Only a null list is rejected. An empty list passes and leaves a pager with no pages.
        if (mDatas == null) {
            showToast("没有可显示照片或视频");
            finish();
            return;
        }
        for (int i = 0, length = mDatas.size(); i < length; i++) {
            UserFileEntity userFileEntity = mDatas.get(i);
            if (userFileEntity.getFileType().equals("PIC")) {
                // The title follows only the starting entry. It is set once here and does not
                // change as the user swipes.
                if (i == mPosition)
                    mNv.setTitleText("照片");
                mFragments.add(MediaPhotoDetailFragment.newInstance(i, mAction, userFileEntity));
            } else if (userFileEntity.getFileType().equals("VIDEO")) {
                if (i == mPosition) {
                    mNv.setTitleText("视频");
                    mFragments.add(MediaVideoDetailsFragment.newInstance(i, mAction, true, userFileEntity));
                } else {
                    mFragments.add(MediaVideoDetailsFragment.newInstance(i, mAction, false, userFileEntity));
                }
            }
        }
        mVp = (HackyViewPager) findViewById(R.id.frame_view_pager);
        mAdapter = new MediaComentDetailAdapter(getSupportFragmentManager());
        mAdapter.setdata(mFragments);
        mVp.setAdapter(mAdapter);
        // The start position indexes fragments, which line up with mDatas only when no entry was
        // skipped.
        mVp.setCurrentItem(mPosition);
        mNv.getRightButton().setVisibility(View.VISIBLE);
        mNv.getRightButton().setImageResource(R.drawable.frame_clean_all_icon);
        mNv.getRightButton().setOnClickListener(view -> {
            // mFragments and the adapter share one list, so the pager's current index picks the
            // visible fragment.
            MediaBaseFragment fragment = mFragments.get(mVp.getCurrentItem());
            if (fragment != null)
                fragment.delete();
        });
        mTvFileTime.setText(getFileTime(mPosition));
        mVp.addOnPageChangeListener(this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar and time label and stops swiping; portrait restores all
        // three.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mNv.setVisibility(View.GONE);
            mVp.setCanScroll(false);
            mTvFileTime.setVisibility(View.GONE);
        } else {
            mNv.setVisibility(View.VISIBLE);
            mVp.setCanScroll(true);
            mTvFileTime.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeAccept(EventBusModel model) {
        // Events with another tag, or whose payload is not a MediaBaseFragment, are ignored.
        if (model.tag.equals("fragment")) {
            if (model.event instanceof MediaBaseFragment) {
                MediaBaseFragment fragment = (MediaBaseFragment) model.event;
                // The pager first moves to the fragment's page. setdata and notifyDataSetChanged
                // then rebuild the pages from the shortened list.
                mVp.setCurrentItem(mFragments.indexOf(fragment));
                mFragments.remove(fragment);
                mAdapter.setdata(mFragments);
                mAdapter.notifyDataSetChanged();
                // Removing the last fragment closes the screen, since nothing is left to show.
                if (mFragments.size() <= 0) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, so the static handle never points at a destroyed screen.
        mInstance = null;
        super.onDestroy();
    }

    private String getFileTime(int position) {
        // The pager position is used directly as an index into mDatas.
        UserFileEntity userFileEntity = mDatas.get(position);
        if (userFileEntity == null)
            return null;
        // Underscores become dashes to fit mSourceFormat. parse reads only a leading match, so
        // trailing text such as an extension is tolerated.
        String fileTime = userFileEntity.getFname().replace("_", "-");
        try {
            Date date = mSourceFormat.parse(fileTime);
            return mTargetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A name that does not parse gives null, and the label then shows empty text.
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mTvFileTime.setText(getFileTime(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns the isRecordType extra read in onCreate, false when absent.
     */
    public boolean isRecordType() {
        return mIsRecordType;
    }
}
