/*
 * Builds the JSON body that saves a field. fieldToJson reads the field, its rain-source switches
 * and the user, and passes each value that may be null through orNull. It writes the planting date
 * with DateMethods in AppDelegate's ISO pattern, which that class writes in UTC. The context given
 * to the constructor is only handed on to DateMethods.
 */
package org.valtebex.cotton.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import org.valtebex.cotton.model.AdditionalRainDataSource;
import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.model.OnSetSensor;
import org.valtebex.cotton.model.User;

/**
 * Conversions of model objects into the JSON the server reads.
 */
public class ConversionMethods {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();

    public ConversionMethods(Context context) {
        this.mContext = context;
    }

    /**
     * The body that saves a field of the user. A sensor id is sent only while its rain source is
     * on; missing values are sent as JSON null. Returns null when a number is not finite.
     */
    public String fieldToJson(Field field, User user) {
        AdditionalRainDataSource sources = field.getAdditionalRainDataSource();
        // The OnSet sensor is read once here because both oSensor and the nested sensor object
        // depend on it. When the onset source is off, both are sent as JSON null, even if the
        // field holds a sensor.
        OnSetSensor onSetSensor = sources.getOnset() ? field.getOnSetSensor() : null;
        try {
            JSONObject json = new JSONObject();
            json.put("userId", orNull(user.getUserId()));
            json.put("name", orNull(field.getName()));
            json.put("lat", orNull(field.getLatitude()));
            json.put("lng", orNull(field.getLongitude()));
            json.put("elevation", 0);
            // dateToString returns "" for a null planting date, so this key then holds an empty
            // string, not JSON null.
            json.put("plantingDate", new DateMethods(mContext).dateToString(field.getPlantingDate(), appDelegate.getDateFormatISO()));
            json.put("irrigationRate", orNull(field.getIrrRate()));
            json.put("irrigationEf", orNull(field.getIrrEf()));
            json.put("swhc", orNull(field.getSwhc()));
            json.put("deficitThresholdV", orNull(field.getDeficitThresholdV()));
            json.put("deficitThresholdR", orNull(field.getDeficitThresholdR()));
            json.put("gridData", field.getGridData());
            // The nested object is checked before its id is read, because orNull only guards the
            // id itself. For example, a field with no soil type sends soilTypeId as null.
            json.put("irrigationTypeId", field.getIrrigationType() == null ? JSONObject.NULL : orNull(field.getIrrigationType().getIrrTypeId()));
            json.put("soilTypeId", field.getSoilType() == null ? JSONObject.NULL : orNull(field.getSoilType().getSoilId()));
            json.put("stationId", field.getStation() == null ? JSONObject.NULL : orNull(field.getStation().getStationId()));
            json.put("redownload", field.getRedownload());
            // A source that is switched on but has no sensor set also sends null, the same as a
            // source that is off.
            json.put("tSensor", sources.getTrellis() && field.getTrellisSensor() != null ? orNull(field.getTrellisSensor().getTrellisId()) : JSONObject.NULL);
            json.put("mSensor", sources.getMetos() && field.getMetosSensor() != null ? orNull(field.getMetosSensor().getMetosId()) : JSONObject.NULL);
            json.put("dSensor", sources.getDavis() && field.getDavisSensor() != null ? orNull(field.getDavisSensor().getDavisId()) : JSONObject.NULL);
            json.put("oSensor", onSetSensor != null ? orNull(onSetSensor.getLoggerId()) : JSONObject.NULL);
            if (onSetSensor != null) {
                JSONObject sensor = new JSONObject();
                // 9 is the id that DescriptionMethods.getWeatherDataSource maps to "OnSet".
                sensor.put("sourceId", 9);
                sensor.put("sensorId", orNull(onSetSensor.getLoggerId()));
                sensor.put("apiKey", orNull(onSetSensor.getClientId()));
                sensor.put("apiSecret", orNull(onSetSensor.getClientSecret()));
                sensor.put("uId", orNull(onSetSensor.getUserId()));
                sensor.put("timezone", onSetSensor.getTimezone() == null ? JSONObject.NULL : orNull(onSetSensor.getTimezone().getZoneId()));
                json.put("sensor", sensor);
            } else {
                json.put("sensor", JSONObject.NULL);
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSONObject.put drops a key given null, so null is sent as JSONObject.NULL.
     */
    private Object orNull(Object value) {
        return value == null ? JSONObject.NULL : value;
    }
}
