package org.valtebex.cotton.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.valtebex.cotton.model.Station;
import org.valtebex.cotton.model.StationList;

/**
 * Distances from a location to the weather stations, in km or miles as AppDelegate's unit
 * setting says. Building one sets AppDelegate's distance unit to "km" or "mi".
 */
public class LocationAndDistanceMethods {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    double earthRadius;

    public LocationAndDistanceMethods(Context context) {
        this.mContext = context;
        if (appDelegate.getUsesMetricSystem()) {
            earthRadius = 6371.0;
            appDelegate.setDistanceUnit("km");
        } else {
            earthRadius = 3958.8;
            appDelegate.setDistanceUnit("mi");
        }
    }

    /**
     * Every station of AppDelegate with its distance from the location, nearest first. The
     * screens list the four nearest, so with fewer than four stations the list is empty.
     */
    public ArrayList<StationList> nearestStations(double lat, double lng) {
        ArrayList<StationList> nearest = new ArrayList<>();
        ArrayList<Station> stations = appDelegate.getStations();
        if (stations.size() < 4) {
            return nearest;
        }
        for (int i = 0; i < stations.size(); i++) {
            Station station = stations.get(i);
            StationList stationList = new StationList();
            stationList.setStation(station);
            stationList.setIndex(i);
            stationList.setDescription(station.getName());
            stationList.setDistance(distance(lat, lng, station.getLatitude(), station.getLongitude()));
            nearest.add(stationList);
        }
        Collections.sort(nearest, new Comparator<StationList>() {
            @Override
            public int compare(StationList a, StationList b) {
                return a.getDistance().compareTo(b.getDistance());
            }
        });
        return nearest;
    }

    /**
     * The listed station with the same id as the current one, so the field holds the listed
     * object; the current station when none matches.
     */
    public Station setStationSelected(ArrayList<StationList> stations, Station current) {
        for (StationList stationList : stations) {
            if (stationList.getStation().getStationId().equals(current.getStationId())) {
                return stationList.getStation();
            }
        }
        return current;
    }

    /**
     * Great-circle (haversine) distance between two points given in degrees.
     */
    private double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return earthRadius * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
