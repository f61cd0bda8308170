/*
 * Shows the list of city names for a chosen province and returns the tapped one to the caller. The
 * list arrives as the "cityKey" string-array extra and the province name as "provincekey". Tapping
 * a row returns the name under CITYKEY, the lowercase "citykey", with RESULT_OK and closes the
 * screen.
 */
package com.fennovel.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.smarthome.R;
import com.fennovel.smarthome.frame.base.DynamicResActivity;

import java.util.ArrayList;

public class CityActivity extends DynamicResActivity implements AdapterView.OnItemClickListener {


    private ListView listView;
    private ArrayAdapter<String> arrayAdapter;
    public static final String CITYKEY = "citykey";
    private String provinceName;
    private TextView tvSelectProvince;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        listView=(ListView) findViewById(R.id.list_view);
        tvSelectProvince=(TextView)findViewById(R.id.tv_select);
        ArrayList<String> lcoationlist=getIntent().getStringArrayListExtra("cityKey");
        provinceName=getIntent().getStringExtra("provincekey");
        tvSelectProvince.setText(provinceName);
        // Each row inflates location_item_layout, and the city name fills its tv_province
        // TextView.
        arrayAdapter=new ArrayAdapter<String>(this,R.layout.location_item_layout,R.id.tv_province, lcoationlist);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter holds plain strings, so the item at the tapped position is the city name
        // itself.
        String cityName=arrayAdapter.getItem(i);
        Intent intent=new Intent();
        intent.putExtra(CITYKEY,cityName);
        setResult(RESULT_OK,intent);
        finish();
    }


}
