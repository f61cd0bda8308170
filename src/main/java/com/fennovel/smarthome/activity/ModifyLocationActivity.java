/*
 * Lets the user choose a city, either from a province and city list or from the device's current
 * position, and sends the choice to the server as the user's city name. Provinces and their cities
 * are read from an XML resource into areaMap. Tapping a province opens CityActivity with that
 * province's cities, and its result is joined into "中国 province city" and submitted through
 * modify. Meanwhile, the best enabled location provider supplies a fix that is reverse-geocoded on
 * a background thread into the nowLocation label, which can itself be tapped to submit. The reply
 * arrives in res, which returns RESULT_OK and closes on success; location updates are removed in
 * onDestroy.
 */
package com.fennovel.smarthome.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennovel.smarthome.R;
import com.fennovel.smarthome.entity.CityBean;
import com.fennovel.smarthome.frame.base.DynamicResActivity;
import com.fennovel.smarthome.frame.common.RetCode;
import com.fennovel.smarthome.frame.common.SharedPre;
import com.fennovel.smarthome.frame.entity.PackageModel;
import com.fennovel.smarthome.frame.http.Api;
import com.fennovel.smarthome.frame.utils.LanguageUtil;
import com.lanreto.frame.T;
import com.lanreto.frame.entytis.EventBusModel;
import com.lanreto.frame.evenbus.annotation.Request;
import com.lanreto.frame.evenbus.annotation.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ModifyLocationActivity extends DynamicResActivity implements AdapterView.OnItemClickListener {
    private TextView tvLocation;
    private ListView listView;
    // 中国省市关系表
    private final String PROVINCE = "province";
    private final String CITY = "city";
    /**
     * Province name to its city list, filled by initDate; as a HashMap its key order, and so the
     * list order, need not follow the XML order.
     */
    private Map<String, ArrayList<String>> areaMap = new HashMap<String, ArrayList<String>>();
    private ArrayAdapter<String> arrayAdapter;
    private Intent intent;
    public static final String PROVINCEKEY = "provincekey";
    public static final String STRINGKEY = "cityKey";
    /**
     * Province last tapped, kept so onActivityResult can build the full name from it and the
     * returned city.
     */
    private String provinceKey;
    private final int CITY_REQUEST_CODE = 0x10;
    TextView nowLocation;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the network callback run on the UI thread; it handles no messages itself.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

        }
    };
    LocationListener locationListener=new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Only the first fix is geocoded, and only if initGPS found no last known location,
            // since any stored mLocation blocks further queries.
            if (mLocation == null) queryCity(mLocation = location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };
    private String mSelectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_location);

        nowLocation = (TextView) findViewById(R.id.modify_location_now);

        mSelectedCity = getIntent().getStringExtra("selected");

        listView = (ListView) findViewById(R.id.lv_province);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        // A non-empty "selected" extra is shown as the current choice.
        if (mSelectedCity != null && !"".equals(mSelectedCity)) {
            tvLocation.setText(mSelectedCity);

        }
        // initGPS may return early without registering updates when no enabled provider matches;
        // initDate must finish before the adapter below is filled from areaMap.
        initGPS();
        initDate();

        arrayAdapter = new ArrayAdapter<>(this, R.layout.location_item_layout, R.id.tv_province);
        Set<String> provinceKey = areaMap.keySet();
        Iterator<String> iterator = provinceKey.iterator();
        while (iterator.hasNext()) {
            arrayAdapter.add(iterator.next());
        }
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(this);
        intent = new Intent(this, CityActivity.class);

        nowLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = nowLocation.getText().toString();
                // Blank text, such as before geocoding has filled the label, makes the tap do
                // nothing.
                if (name.trim().length() == 0) return;
                modify(name);
            }
        });
    }

    private void initDate() {
        XmlResourceParser xmlResourceParser = getResources().getXml(
                R.xml.frame_province_data);

        // A parse error is swallowed, leaving areaMap with the provinces whose end tag was already
        // reached; an I/O error only prints its trace.
        try {
            try {
                int eventTye = xmlResourceParser.getEventType();

                // State carried across events: a province start tag opens a fresh list, city tags
                // append to it, and the province end tag stores it under the province's name.
                String provinceKey ="";
                ArrayList<String> cityList = null;
                while (eventTye != XmlPullParser.END_DOCUMENT) {
                    switch (eventTye) {
                        case XmlPullParser.START_TAG: {
                            if (PROVINCE.equalsIgnoreCase(xmlResourceParser.getName())) {
                                // The name is taken from the first attribute by position, not by
                                // attribute name.
                                provinceKey = xmlResourceParser.getAttributeValue(0);

                                cityList = new ArrayList<String>();
                            }

                            if (CITY.equalsIgnoreCase(xmlResourceParser.getName())) {
                                cityList.add(xmlResourceParser.getAttributeValue(0));
                            }

                        }

                        break;

                        case XmlPullParser.END_TAG: {
                            if (PROVINCE.equalsIgnoreCase(xmlResourceParser.getName())) {
                                // A repeated province name replaces the earlier list.
                                areaMap.put(provinceKey, cityList);
                        }

                        }

                        break;

                        default:
                            break;
                    }

                    eventTye = xmlResourceParser.next();

                }

            } catch (XmlPullParserException e) {

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter, which holds the areaMap keys in their iteration order.
        provinceKey = arrayAdapter.getItem(position);
        ArrayList<String> cityList = areaMap.get(provinceKey);
        intent.putExtra(ModifyLocationActivity.PROVINCEKEY, provinceKey);
        intent.putStringArrayListExtra(ModifyLocationActivity.STRINGKEY, cityList);
        // The same intent is reused for each tap, and its extras are overwritten each time.
        startActivityForResult(intent, CITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The city returned by CityActivity under "citykey" is joined with the stored
                // province, e.g. province P and city C give "中国 P C", which is both shown and
                // submitted.
                String cityName = data.getStringExtra("citykey");
                tvLocation.setText("中国 " + provinceKey + " " + cityName);
                modify("中国 " + provinceKey + " " + cityName);
            }
        }

    }

    /**
     * Shows a progress dialog and sends the name; the server's answer is delivered to res, which
     * shares the "city" tag.
     */
    @Request(tag="city")
    public void modify(String name){
        showProgressDialog("");
        Api.getInstance().editUserCityName(name);
    }

    @Response(tag="city")
    public void res(EventBusModel<PackageModel<String>> busModel){
        closeProgressDialog();
        if (busModel.status != 1) {
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
            return;
        }

        if (busModel.getModel() != null && busModel.getModel().code == 0){ //成功
            Log.e("yzy", "EventBusModel: " + nowLocation.getText().toString());
            // The caller learns of success only through RESULT_OK; no data intent is attached.
            setResult(RESULT_OK);
            finish();
        } else {
            if (busModel.getModel() != null){
                showToast(RetCode.getCodeMsg(this,busModel.getModel().code));
            }
        }
    }

    //定位,获取当前城市
    public void queryCity (final Location location) {
        final String path = "http://api.map.baidu.com/geocoder/v2/";
        // The request is started off the main thread, and the label update is posted back through
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                T.http().requestBuilder();
                // Asks a reverse-geocoding web service for the address at "latitude,longitude" as
                // JSON wrapped in a JSONP callback.
                OkHttpUtils.get().url(path)
                        .addParams("callback","renderReverse")
                        .addParams("location",location.getLatitude()+","+location.getLongitude())
                        .addParams("output","json")
                        .addParams("pois","1")
                        .addParams("ak", "YOUR_BAIDU_MAP_AK")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // strip the JSONP callback wrapper
                                Log.e("yzy", "onResponse: " + response.substring(29,response.length()-1));
                                Gson gson = new Gson();
                                final CityBean city = gson.fromJson(response.substring(29,response.length()-1), CityBean.class);
                                // Status 0 marks a usable result; otherwise nothing is shown or
                                // stored.
                                if (city.getStatus() == 0){
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            nowLocation.setText(city.getResult().getAddressComponent().getCountry() +
                                                    " " + city.getResult().getAddressComponent().getProvince() + " " +
                                                    city.getResult().getAddressComponent().getCity());
                                        }
                                    });
                                    // City and province are saved to shared preferences from the
                                    // callback thread, independently of the posted label update.
                                    SharedPre.getInstance(ModifyLocationActivity.this)
                                            .saveMyCity(city.getResult().getAddressComponent().getCity());
                                    SharedPre.getInstance(ModifyLocationActivity.this)
                                            .saveMyProvince(city.getResult().getAddressComponent().getProvince());
                                }
                            }
                        });
            }
        }).start();
    }


    private Location mLocation;

    public void initGPS() {
        final LocationManager vLocationManager =
                (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        //获得LocationManager对象，该对象管理着手机上所有可用的位置感应设备。
        final String vProvider;
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // Passing true limits the choice to enabled providers; null means none fits, and then no
        // updates are requested and no lookup happens.
        vProvider = vLocationManager.getBestProvider(criteria, true);
        if (vProvider == null) return;
        // 得到当前条件下最好的位置服务提供商的名称
        vLocationManager.requestLocationUpdates(vProvider, 1000, 0, locationListener);

        // A cached fix, if any, is geocoded at once, which also stops onLocationChanged from
        // querying again.
        mLocation = vLocationManager.getLastKnownLocation(vProvider);
        if (mLocation != null) queryCity(mLocation);
    }

    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        super.onDestroy();
    }
}
