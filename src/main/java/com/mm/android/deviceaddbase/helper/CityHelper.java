package com.mm.android.deviceaddbase.helper;

import android.content.Context;

import com.mm.android.deviceaddphone.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cities and time zones offered when a device's time zone is set. A city's id is its position
 * in the city list (the device's area index); a zone's id is its position in the zone list (the
 * device's time zone number). Both lists are read once from the resources.
 */
public class CityHelper {
    private static final CityHelper HELPER = new CityHelper();

    private List<City> cities;
    private List<Zone> zones;

    private CityHelper() {
    }

    public static CityHelper getHelper() {
        return HELPER;
    }

    public synchronized List<City> getCityList(Context context) {
        if (cities == null) {
            String[] items = context.getResources().getStringArray(R.array.device_time_zone_city_list);
            List<City> list = new ArrayList<City>();
            for (int i = 0; i < items.length; i++) {
                int sep = items[i].indexOf('|');
                list.add(new City(i, items[i].substring(sep + 1), items[i].substring(0, sep)));
            }
            cities = Collections.unmodifiableList(list);
        }
        return cities;
    }

    public synchronized List<Zone> getZoneList(Context context) {
        if (zones == null) {
            String[] items = context.getResources().getStringArray(R.array.device_time_zone_list);
            List<Zone> list = new ArrayList<Zone>();
            for (int i = 0; i < items.length; i++) {
                list.add(new Zone(i, items[i]));
            }
            zones = Collections.unmodifiableList(list);
        }
        return zones;
    }

    public static class City implements Serializable {
        private final int id;
        private final String name;
        private final String timeZone;

        public City(int id, String name, String timeZone) {
            this.id = id;
            this.name = name;
            this.timeZone = timeZone;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * e.g. "GMT+08:00"
         */
        public String getTimeZone() {
            return timeZone;
        }
    }

    public static class Zone implements Serializable {
        private final int id;
        private final String name;

        public Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
