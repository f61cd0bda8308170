/*
 * Stands in for the Baidu map SDK: place suggestions from the SDK's city data (see
 * com.baidu.mapapi.Cities): the cities whose "province city" holds the keyword, or
 * RESULT_NOT_FOUND. The result arrives on the main thread, as the SDK's does.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Cities;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener l) {
        listener = l;
    }

    public boolean requestSuggestion(SuggestionSearchOption o) {
        final SuggestionResult r = new SuggestionResult();
        for (Cities.City c : Cities.all()) {
            if (((c.province == null ? "" : c.province) + c.cityName).contains(o.keyword)) {
                SuggestionResult.SuggestionInfo i = new SuggestionResult.SuggestionInfo();
                i.key = c.cityName;
                i.city = c.cityName;
                i.district = "";
                i.pt = new LatLng(c.lat, c.lng);
                r.list.add(i);
            }
        }
        r.error = r.list.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(r);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
