package com.fennovel.map.listener;

import com.fennovel.map.LocationResult;

import java.util.List;

public interface OnSearchResultListener {
    void onSearchResult(List<LocationResult> pLocations);
}
