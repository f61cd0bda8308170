/*
 * Stands in for the Baidu map SDK: the offline map. Its city list is the SDK's city data (see
 * com.baidu.mapapi.Cities). Downloads run one at a time on the main looper, 4 MB every 200 ms,
 * reporting TYPE_DOWNLOAD_UPDATE with the city id at every step; the others wait.
 */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Cities;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_NEW_OFFLINE = 6;
    private static final int STEP = 4 << 20;

    private final ArrayList<MKOLUpdateElement> local = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener l) {
        listener = l;
        return true;
    }

    public void destroy() {
        handler.removeCallbacks(tick);
        listener = null;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return Cities.read(new TypeToken<ArrayList<MKOLSearchRecord>>() { }.getType());
    }

    /** Every package, province or city, whose name holds the text. */
    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> found = new ArrayList<>();
        for (MKOLSearchRecord r : all()) {
            if (r.cityName.contains(name)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The local packages, or null when there are none. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return local.isEmpty() ? null : new ArrayList<>(local);
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        for (MKOLUpdateElement e : local) {
            if (e.cityID == cityID) {
                return e;
            }
        }
        return null;
    }

    /** Queues the download of a city, new or paused; false for an unknown or finished one. */
    public boolean start(int cityID) {
        MKOLUpdateElement e = getUpdateInfo(cityID);
        if (e == null) {
            for (MKOLSearchRecord r : all()) {
                if (r.cityID == cityID) {
                    e = new MKOLUpdateElement();
                    e.cityID = cityID;
                    e.cityName = r.cityName;
                    e.size = r.size;
                    local.add(e);
                }
            }
        }
        if (e == null || e.status == MKOLUpdateElement.FINISHED) {
            return false;
        }
        if (e.status != 1) {
            e.status = 2;
        }
        next();
        return true;
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement e = getUpdateInfo(cityID);
        if (e == null || (e.status != 1 && e.status != 2)) {
            return false;
        }
        e.status = 3;
        next();
        return true;
    }

    public boolean remove(int cityID) {
        boolean removed = local.remove(getUpdateInfo(cityID));
        next();
        return removed;
    }

    /** The city data has one version, so there is never a newer package to fetch. */
    public boolean update(int cityID) {
        return false;
    }

    private ArrayList<MKOLSearchRecord> all() {
        ArrayList<MKOLSearchRecord> all = new ArrayList<>();
        for (MKOLSearchRecord r : getOfflineCityList()) {
            all.add(r);
            if (r.childCities != null) {
                all.addAll(r.childCities);
            }
        }
        return all;
    }

    private MKOLUpdateElement downloading() {
        for (MKOLUpdateElement e : local) {
            if (e.status == 1) {
                return e;
            }
        }
        return null;
    }

    /** Keeps one download running: the current one, else the first waiting. */
    private void next() {
        handler.removeCallbacks(tick);
        MKOLUpdateElement e = downloading();
        for (int i = 0; e == null && i < local.size(); i++) {
            if (local.get(i).status == 2) {
                e = local.get(i);
                e.status = 1;
            }
        }
        if (e != null) {
            handler.postDelayed(tick, 200);
        }
    }

    private void tick() {
        MKOLUpdateElement e = downloading();
        e.ratio = (int) Math.min(100, e.ratio + Math.max(1, 100L * STEP / Math.max(e.size, 1)));
        if (e.ratio == 100) {
            e.status = MKOLUpdateElement.FINISHED;
        }
        next();
        if (listener != null) {
            listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
        }
    }
}
