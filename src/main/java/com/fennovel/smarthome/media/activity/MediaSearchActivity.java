/*
 * Lets the user search places from a box placed in the navigation bar and passes a chosen keyword
 * on to another screen. Once the text is two characters or longer, each edit sends a query through
 * Map.searchSugget, and the latest non-empty result fills both mLocations and the list adapter.
 * Tapping a row or pressing the keyboard's search action forwards a keyword. If the launching
 * intent set isRecordListIntent, it goes with imeis to the record list through ActivityRouter.
 * Otherwise it goes to MediaPhotographActivity on the reused launching intent.
 */
package com.fennovel.smarthome.media.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.map.LocationResult;
import com.fennovel.map.Map;
import com.fennovel.map.listener.OnSearchResultListener;
import com.fennovel.smarthome.frame.base.BaseActivity;
import com.fennovel.smarthome.frame.views.NavigationView;
import com.fennovel.smarthome.mapui.adapter.MapSearchResultAdapter;
import com.fennovel.smarthome.media.R;
import com.lanreto.frame.router.ActivityRouter;

import java.util.List;

public class MediaSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private NavigationView    mNavigationView;
    private EditText          mEditText;
    private ListView          mListView;
    /**
     * Holds the latest non-empty suggestion list. List rows are indexed into it, so it is replaced
     * only together with the adapter.
     */
    private List<LocationResult> mLocations;

    /**
     * Read from the isRecordListIntent extra and fixed for the life of the screen. When true,
     * every chosen keyword goes to the record list instead of MediaPhotographActivity.
     */
    private boolean isRecordListIntnet =false;
    private String imeis ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_search);
        isRecordListIntnet = getIntent().getBooleanExtra("isRecordListIntent",false);
        imeis = getIntent().getStringExtra("imeis");
        initview();
    }

    private void initview() {
        mNavigationView = (NavigationView) findViewById(R.id.nv);
        mNavigationView.hideRightButton();
        // The width scales with screen density: at density 2.0 the 320 dp box is 640 px wide.
        int seachWidth = dip2px(320);
        FrameLayout.LayoutParams vLayoutParams = new FrameLayout.LayoutParams(seachWidth, ViewGroup.LayoutParams
                .WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // These margins are raw pixels, unlike the width, so they do not scale with density.
        vLayoutParams.setMargins(10, 10, 30, 10);

        View searchLayout = View.inflate(this, R.layout.frame_title_search_layout, null);
        mEditText = (EditText) searchLayout.findViewById(R.id.frame_search_edit);

        // Shows a search key on the soft keyboard. Pressing it reaches mOnEditorActionListener.
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setSingleLine();
        mEditText.setOnEditorActionListener(mOnEditorActionListener);
        // Clearing the text fires afterTextChanged with length 0, which is below the search
        // threshold, so clearing sends no query.
        searchLayout.findViewById(com.fennovel.smarthome.frame.R.id.frame_search_del).setOnClickListener(v -> mEditText.setText(""));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("yzy", "afterTextChanged: " + s.toString().length());
                // Searches only at two or more characters. Every further edit at or above that
                // length sends another query: typing "ab" then "c" queries twice.
                if (s.toString().length() >= 2) {
                    searchKeyword();
                }
            }
        });
        mNavigationView.addView(searchLayout, vLayoutParams);
        mListView = (ListView) findViewById(R.id.list);

        mListView.setOnItemClickListener(this);
    }

    private void searchKeyword() {
        Map map = new Map();
        // The text is read once, when the query is sent. Results arrive later through the listener
        // and are applied without checking that the text still matches.
        map.searchSugget(mEditText.getText().toString(), new OnSearchResultListener() {
            @Override
            public void onSearchResult(List<LocationResult> pLocations) {
                // A null or empty result is dropped, so the previous list and mLocations stay on
                // screen.
                if (pLocations == null || pLocations.size() == 0) {
                    return;
                }
                mLocations = pLocations;
                // A fresh adapter replaces the old one on each result, so the rows shown always
                // come from pLocations.
                MapSearchResultAdapter mAdapter = new MapSearchResultAdapter(MediaSearchActivity.this, true);
                mListView.setAdapter(mAdapter);
                mAdapter.setData(pLocations);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row position indexes the same list handed to the adapter, so the clicked row maps
        // straight to its keyword.
        String vKeywords = mLocations.get(position).keywords;
        // The launching intent is reused, so its existing extras travel on to
        // MediaPhotographActivity along with the keyword.
        Intent vIntent = getIntent();
        if(isRecordListIntnet){
            Bundle bundle = new Bundle();
            // The record list receives the keyword, the whole imeis string under the key imei, and
            // isInSearch set to true.
            bundle.putString("keyword",vKeywords);
            bundle.putString("imei",imeis);
            bundle.putBoolean("isInSearch",true);
           ActivityRouter.startActivity(activity,"com.fennovel.smarthome.record.activity.RecordListActivity",bundle);
        }else{
            vIntent.putExtra("keyword", vKeywords);
            vIntent.setComponent(new ComponentName(this, MediaPhotographActivity.class));
            startActivity(vIntent);
        }
    }

    @Override
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Unlike the text watcher, this accepts any non-empty text, even one character, and
            // sends it as typed rather than a suggestion's keyword.
            String keywords = mEditText.getText().toString();
            // The action id is not checked, so any editor action fired with non-empty text
            // navigates away.
            if (!TextUtils.isEmpty(keywords)) {
                Intent vIntent = getIntent();
                if (isRecordListIntnet) {
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", keywords);
                    bundle.putString("imei", imeis);
                    bundle.putBoolean("isInSearch", true);
                    ActivityRouter.startActivity(activity, "com.fennovel.smarthome.record.activity.RecordListActivity",bundle);
                } else {
                    vIntent.putExtra("keyword", keywords);
                    vIntent.setComponent(new ComponentName(MediaSearchActivity.this, MediaPhotographActivity.class));
                    startActivity(vIntent);
                }
            }
            // Returning false leaves the action unconsumed, so the keyboard's default handling
            // still runs.
            return false;
        }
    };

}
