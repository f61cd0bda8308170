/* Stands in for the Baidu map SDK: suggested places. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult extends SearchResult {
    final List<SuggestionInfo> list = new ArrayList<>();

    public List<SuggestionInfo> getAllSuggestions() {
        return list;
    }

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public LatLng pt;
    }
}
