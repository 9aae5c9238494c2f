/*
 * Checks the rules behind the add screen without any screens:
 * LocationAndDistanceMethods.nearestStations and setStationSelected, and the order of the messages
 * from ValidationMethods.validateField. The stations helper adds stations straight to the app
 * delegate's list, so each test controls exactly which stations exist and where they are.
 * Distances are checked in km and then in miles after switching the unit system.
 */
package org.valtebex.cotton;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.valtebex.cotton.model.DavisSensor;
import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.model.IrrigationType;
import org.valtebex.cotton.model.MetosSensor;
import org.valtebex.cotton.model.OnSetSensor;
import org.valtebex.cotton.model.SoilType;
import org.valtebex.cotton.model.Station;
import org.valtebex.cotton.model.StationList;
import org.valtebex.cotton.model.TrellisSensor;
import org.valtebex.cotton.util.LocationAndDistanceMethods;
import org.valtebex.cotton.util.ValidationMethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules the add screen rests on: the nearest-station list and the field validation.
 */
public class RulesTest extends AppTestBase {

    final Context context = RuntimeEnvironment.getApplication();

    /** Adds stations on the equator and the meridian, at the given (lat, lng) pairs, ids 1.. */
    void stations(double... latLng) {
        // Reads the values in pairs, so an odd count would fail with an index error at latLng[i +
        // 1].
        for (int i = 0; i < latLng.length; i += 2) {
            Station station = new Station();
            // The id is the pair's position plus one; the third pair, i = 4, becomes id 3 with the
            // name S3. Each call starts counting again from 1.
            station.setStationId(i / 2 + 1);
            station.setName("S" + (i / 2 + 1));
            station.setLatitude(latLng[i]);
            station.setLongitude(latLng[i + 1]);
            appDelegate.getStations().add(station);
        }
    }

    @Test
    public void nearestStationsAreSortedByGreatCircleDistanceAndIndexTheStationList() {
        // Five stations at 1, 0.5, 2, 0.1 and 3 degrees of arc from (0, 0); one degree on a 6371
        // km sphere is about 111.19 km, which gives the distances below.
        stations(0, 1, 0, 0.5, 2, 0, 0, -0.1, 0, 3);
        List<StationList> nearest = new LocationAndDistanceMethods(context).nearestStations(0, 0);
        assertEquals("km", appDelegate.getDistanceUnit());
        int[] order = {3, 1, 0, 2, 4};
        double[] km = {11.12, 55.60, 111.19, 222.39, 333.58};
        for (int i = 0; i < order.length; i++) {
            // getIndex is the station's position in the app delegate's list, not its id.
            assertEquals(order[i], (int) nearest.get(i).getIndex());
            assertSame(appDelegate.getStations().get(order[i]), nearest.get(i).getStation());
            assertEquals("S" + (order[i] + 1), nearest.get(i).getDescription());
            assertEquals(km[i], nearest.get(i).getDistance(), 0.01);
        }

        appDelegate.setUsesMetricSystem(false);
        List<StationList> miles = new LocationAndDistanceMethods(context).nearestStations(0, 0);
        assertEquals("mi", appDelegate.getDistanceUnit());
        // Miles are km scaled by 3958.8 / 6371.0, so 111.19 km is about 69.09 mi.
        assertEquals(111.19 * 3958.8 / 6371.0, miles.get(2).getDistance(), 0.01);
    }

    @Test
    public void nearestStationsNeedAtLeastFour() {
        stations(0, 1, 0, 2, 0, 3);
        // With only three stations the list comes back empty.
        assertTrue(new LocationAndDistanceMethods(context).nearestStations(0, 0).isEmpty());
        // The fourth station added this way gets id 1 and the name S1, since the helper starts
        // counting again.
        stations(0, 4);
        assertEquals(4, new LocationAndDistanceMethods(context).nearestStations(0, 0).size());
    }

    @Test
    public void setStationSelectedMatchesById() {
        stations(0, 1, 0, 2, 0, 3, 0, 4);
        LocationAndDistanceMethods methods = new LocationAndDistanceMethods(context);
        ArrayList<StationList> nearest = methods.nearestStations(0, 0);
        Station sameId = new Station();
        sameId.setStationId(3);
        // A station whose id matches returns the list's own object, here the one at index 2 with
        // id 3.
        assertSame(appDelegate.getStations().get(2), methods.setStationSelected(nearest, sameId));
        Station other = new Station();
        other.setStationId(9);
        // An unknown id returns the argument itself.
        assertSame(other, methods.setStationSelected(nearest, other));
    }

    @Test
    public void validateFieldAsksForNameSoilIrrigationAndASensorPerRainSource() {
        ValidationMethods validation = new ValidationMethods(context);
        Field field = new Field();
        assertEquals("Enter a name for the field.", validation.validateField(field).getMessage());
        field.setName("  ");
        // A name of only spaces counts as missing.
        assertEquals("Enter a name for the field.", validation.validateField(field).getMessage());
        field.setName("North");
        assertEquals("Choose a soil type.", validation.validateField(field).getMessage());
        field.setSoilType(new SoilType());
        assertEquals("Choose an irrigation type.", validation.validateField(field).getMessage());
        field.setIrrigationType(new IrrigationType());
        assertTrue(validation.validateField(field).getValid());

        field.getAdditionalRainDataSource().setTrellis(true);
        field.getAdditionalRainDataSource().setMetos(true);
        field.getAdditionalRainDataSource().setDavis(true);
        field.getAdditionalRainDataSource().setOnset(true);
        assertFalse(validation.validateField(field).getValid());
        // With all four rain sources on, the missing sensors are reported one at a time in the
        // order Trellis, Metos, Davis, Onset.
        assertEquals(context.getString(R.string.validation_trellis_sensor_missing), validation.validateField(field).getMessage());
        field.setTrellisSensor(new TrellisSensor());
        assertEquals(context.getString(R.string.validation_metos_sensor_missing), validation.validateField(field).getMessage());
        field.setMetosSensor(new MetosSensor());
        assertEquals(context.getString(R.string.validation_davis_sensor_missing), validation.validateField(field).getMessage());
        field.setDavisSensor(new DavisSensor());
        assertEquals(context.getString(R.string.validation_onset_sensor_missing), validation.validateField(field).getMessage());
        field.setOnSetSensor(new OnSetSensor());
        assertTrue(validation.validateField(field).getValid());
    }
}
