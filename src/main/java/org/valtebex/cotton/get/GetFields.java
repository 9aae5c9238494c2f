/*
 * Downloads the signed-in user's fields from the app's server in the background. Back on the UI
 * thread, it rebuilds the shared field list held by AppDelegate from the JSON reply. A caller
 * invokes get once with a Context and User, which prepares the date, description and conversion
 * helpers and the default preferences and then starts the task. The background step fetches the
 * raw text; the post step parses each field with its irrigation and soil types, sensors, station,
 * schedules and growth stages, and refreshes the selected, forecast and field-set selections to
 * point at the new objects. Afterwards each of the fields and detail screens that has a live
 * instance is told whether the load succeeded or failed.
 */
package org.valtebex.cotton.get;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;

import org.valtebex.cotton.R;
import org.valtebex.cotton.model.Color;
import org.valtebex.cotton.model.DavisSensor;
import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.model.GrowthStage;
import org.valtebex.cotton.model.IrrigationType;
import org.valtebex.cotton.model.MetosSensor;
import org.valtebex.cotton.model.OnSetSensor;
import org.valtebex.cotton.model.Schedule;
import org.valtebex.cotton.model.SoilType;
import org.valtebex.cotton.model.Station;
import org.valtebex.cotton.model.Timezone;
import org.valtebex.cotton.model.TrellisSensor;
import org.valtebex.cotton.model.User;
import org.valtebex.cotton.model.WeatherSource;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.ConversionMethods;
import org.valtebex.cotton.util.DateMethods;
import org.valtebex.cotton.util.DescriptionMethods;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.DetailViewController;
import org.valtebex.cotton.view.FieldsViewController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask whose String argument doInBackground ignores, which reports no progress and passes
 * the response body as a String to onPostExecute; like any AsyncTask, an instance can be executed
 * only once, so each load needs a new GetFields.
 */
public class GetFields extends AsyncTask<String, Integer, String> {

    Context mContext;
    /**
     * Shared singleton that receives the parsed fields and holds the current selections, the base
     * URL, the ISO date format and the timezone list used below.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * The helpers and preferences below stay null until get runs, and onPostExecute dereferences
     * them, so the task must be started through get rather than by calling execute directly.
     */
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    SharedPreferences app_preferences;
    /**
     * User whose id forms the request path.
     */
    User mUser;

    /**
     * Stores the context and user and builds the helpers before execute, because execute returns
     * at once and the later callbacks read these fields.
     */
    public void get(Context context, User user) {
        this.mContext = context;
        this.conversionMethods = new ConversionMethods(this.mContext);
        this.dateMethods = new DateMethods(this.mContext);
        this.descriptionMethods = new DescriptionMethods(this.mContext);
        this.app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.mUser = user;
        // The empty string only fills the varargs parameter; doInBackground does not read it.
        this.execute("");
    }

    /**
     * Runs off the UI thread; the URL is the default app URL followed by /fields/user/ and the
     * user id, and whatever GetHTTPData returns, including null, is handed unchanged to
     * onPostExecute.
     */
    @Override
    protected String doInBackground(String... params) {
        // URL of the user's fields
        String url = appDelegate.getDefaultAppUrl() + "/fields/user/" + mUser.getUserId();
        // Request the fields
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        return jsonreader.GetHTTPData(url);
    }

    /**
     * Runs on the UI thread. A null result skips parsing and reports failure; otherwise any
     * JSONException or other exception thrown while parsing lands in one of the two catch blocks,
     * which report failure the same way.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONObject response = new JSONObject(result);
                // The reply must be an object whose data member is an array; otherwise
                // getJSONArray throws and the failure callbacks run.
                JSONArray data = response.getJSONArray("data");
                // The shared list is replaced before parsing so a reload replaces rather than
                // appends; if an entry throws midway, the list keeps the fields parsed before it
                // while the failure callbacks run.
                appDelegate.setFields(new ArrayList<Field>());
                // Both preferences are read once here and used both inside the loop and after it;
                // a missing key yields null.
                String forecastType = app_preferences.getString("forecastType", null);
                String forecastField = app_preferences.getString("forecastField", null);
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject field_data = data.getJSONObject(i);
                        Field field = new Field();
                        // The id is read as a string and parsed, so a non-numeric id throws
                        // NumberFormatException, caught by the general catch below.
                        field.setFieldId(Integer.parseInt(field_data.getString("id")));
                        field.setName(field_data.getString("name"));
                        field.setLatitude(field_data.getDouble("lat"));
                        field.setLongitude(field_data.getDouble("lng"));
                        field.setElevation(field_data.getDouble("elevation"));
                        // Coordinate, title and subtitle are derived from the values just set, the
                        // subtitle being the text descriptionMethods builds from latitude and
                        // longitude.
                        LatLng coordinates = new LatLng(field.getLatitude(), field.getLongitude());
                        field.setCoordinate(coordinates);
                        field.setTitle(field.getName());
                        field.setSubtitle(descriptionMethods.setDescriptionCoordinates(field.getLatitude(), field.getLongitude()));
                        // plantingDate is parsed with the app's ISO format; irrigationRate and
                        // irrigationEf are required, so a null or missing value aborts the whole
                        // load.
                        field.setPlantingDate(dateMethods.stringToDate(field_data.getString("plantingDate"), appDelegate.getDateFormatISO()));
                        field.setIrrRate(field_data.getDouble("irrigationRate"));
                        field.setIrrEf(field_data.getDouble("irrigationEf"));
                        // swhc and the two deficit thresholds are optional: a null or absent value
                        // leaves the Field's own default in place instead of throwing.
                        if (!field_data.isNull("swhc")) {
                            field.setSwhc(field_data.getDouble("swhc"));
                        }
                        if (!field_data.isNull("deficitThresholdV")) {
                            field.setDeficitThresholdV(field_data.getDouble("deficitThresholdV"));
                        }
                        if (!field_data.isNull("deficitThresholdR")) {
                            field.setDeficitThresholdR(field_data.getDouble("deficitThresholdR"));
                        }
                        // gridData is required, like the rates above.
                        field.setGridData(field_data.getBoolean("gridData"));
                        // irrigationType
                        if (!field_data.isNull("irrigationType")) {
                            // When the irrigation type object is present all of its members are
                            // required; one missing key aborts the load.
                            JSONObject irr_type = field_data.getJSONObject("irrigationType");
                            IrrigationType irrigationType = new IrrigationType();
                            irrigationType.setIrrTypeId(Integer.parseInt(irr_type.getString("id")));
                            irrigationType.setName(irr_type.getString("name"));
                            irrigationType.setDescr(irr_type.getString("description"));
                            irrigationType.setMinRate(irr_type.getDouble("minRate"));
                            irrigationType.setMaxRate(irr_type.getDouble("maxRate"));
                            irrigationType.setDefRate(irr_type.getDouble("defRate"));
                            irrigationType.setMinEf(irr_type.getDouble("minEf"));
                            irrigationType.setMaxEf(irr_type.getDouble("maxEf"));
                            irrigationType.setDefEf(irr_type.getDouble("defEf"));
                            irrigationType.setRateUnit(irr_type.getString("rateUnit"));
                            irrigationType.setIndex(irr_type.getInt("index"));
                            field.setIrrigationType(irrigationType);
                        }
                        // soilType
                        if (!field_data.isNull("soilType")) {
                            JSONObject soil_type = field_data.getJSONObject("soilType");
                            SoilType soilType = new SoilType();
                            soilType.setSoilId(Integer.parseInt(soil_type.getString("id")));
                            soilType.setName(soil_type.getString("name"));
                            soilType.setFieldCapacity(soil_type.getDouble("fieldCapacity"));
                            soilType.setWiltingPoint(soil_type.getDouble("wiltingPoint"));
                            // The soil's water holding capacity is derived, not read: with
                            // fieldCapacity 0.30 and wiltingPoint 0.12 it becomes 0.18. It is kept
                            // on the soil type, separate from the field-level swhc set above.
                            soilType.setSwhc(soilType.getFieldCapacity() - soilType.getWiltingPoint());
                            soilType.setIndex(soil_type.getInt("index"));
                            field.setSoilType(soilType);
                        }
                        // Trellis Sensor
                        if (!field_data.isNull("tSensor")) {
                            TrellisSensor trellisSensor = new TrellisSensor();
                            trellisSensor.setTrellisId(field_data.getString("tSensor"));
                            trellisSensor.setName(mContext.getString(R.string.sensor) + " " + trellisSensor.getTrellisId());
                            field.setTrellisSensor(trellisSensor);
                            field.getAdditionalRainDataSource().setTrellis(true);
                        }
                        // Metos Sensor
                        if (!field_data.isNull("mSensor")) {
                            MetosSensor metosSensor = new MetosSensor();
                            metosSensor.setMetosId(field_data.getString("mSensor"));
                            metosSensor.setName(mContext.getString(R.string.sensor) + " " + metosSensor.getMetosId());
                            field.setMetosSensor(metosSensor);
                            field.getAdditionalRainDataSource().setMetos(true);
                        }
                        // Davis Sensor
                        if (!field_data.isNull("dSensor")) {
                            DavisSensor davisSensor = new DavisSensor();
                            davisSensor.setDavisId(field_data.getString("dSensor"));
                            davisSensor.setName(mContext.getString(R.string.sensor) + " " + davisSensor.getDavisId());
                            field.setDavisSensor(davisSensor);
                            field.getAdditionalRainDataSource().setDavis(true);
                        }
                        // OnSet Sensor
                        if (!field_data.isNull("oSensor")) {
                            OnSetSensor onSetSensor = new OnSetSensor();
                            onSetSensor.setLoggerId(field_data.getString("oSensor"));
                            onSetSensor.setName(mContext.getString(R.string.sensor) + " " + onSetSensor.getLoggerId());
                            field.setOnSetSensor(onSetSensor);
                            field.getAdditionalRainDataSource().setOnset(true);
                        }
                        // Sensor linked to the field, by source id
                        if (!field_data.isNull("sensor")) {
                            JSONObject sensorJson = field_data.getJSONObject("sensor");
                            if (!sensorJson.isNull("sourceId")) {
                                if (sensorJson.getInt("sourceId") == 5) { // Metos
                                    MetosSensor sensor = new MetosSensor();
                                    if (!sensorJson.isNull("sensorId"))
                                        sensor.setMetosId(sensorJson.getString("sensorId"));
                                    if (field.getMetosSensor() == null)
                                        field.setMetosSensor(sensor);
                                } else if (sensorJson.getInt("sourceId") == 4) { // Trellis
                                    // A Trellis entry without an accessToken is skipped entirely.
                                    if (!sensorJson.isNull("accessToken")) {
                                        TrellisSensor sensor = new TrellisSensor();
                                        if (!sensorJson.isNull("sensorId"))
                                            sensor.setTrellisId(sensorJson.getString("sensorId"));
                                        if (field.getTrellisSensor() == null)
                                            field.setTrellisSensor(sensor);
                                    }
                                } else if (sensorJson.getInt("sourceId") == 7) { // Davis
                                    DavisSensor sensor = new DavisSensor();
                                    if (!sensorJson.isNull("sensorId"))
                                        sensor.setDavisId(sensorJson.getString("sensorId"));
                                    // Davis keeps the timezone as the raw string, unlike OnSet
                                    // below, which needs a matching Timezone object.
                                    if (!sensorJson.isNull("timezone"))
                                        sensor.setTimezone(sensorJson.getString("timezone"));
                                    field.setDavisSensor(sensor);
                                } else if (sensorJson.getInt("sourceId") == 9) { // OnSet
                                    OnSetSensor sensor = new OnSetSensor();
                                    if (!sensorJson.isNull("sensorId"))
                                        sensor.setLoggerId(sensorJson.getString("sensorId"));
                                    // apiKey, apiSecret and uId are copied into the sensor's
                                    // client id, client secret and user id, each only when
                                    // present.
                                    if (!sensorJson.isNull("apiKey"))
                                        sensor.setClientId(sensorJson.getString("apiKey"));
                                    if (!sensorJson.isNull("apiSecret"))
                                        sensor.setClientSecret(sensorJson.getString("apiSecret"));
                                    if (!sensorJson.isNull("uId"))
                                        sensor.setUserId(sensorJson.getString("uId"));
                                    // The zone id is looked up by a linear scan of AppDelegate's
                                    // timezone list and the first exact match is used; an id not
                                    // in the list leaves the sensor's timezone unset.
                                    if (!sensorJson.isNull("timezone")) {
                                        String zoneId = sensorJson.getString("timezone");
                                        for (int z = 0; z < appDelegate.getTimezones().size(); z++) {
                                            Timezone timezone = appDelegate.getTimezones().get(z);
                                            if (timezone.getZoneId().equals(zoneId)) {
                                                sensor.setTimezone(timezone);
                                                break;
                                            }
                                        }
                                    }
                                    field.setOnSetSensor(sensor);
                                }
                            }
                        }
                        // station
                        if (!field_data.isNull("station")) {
                            // Station id and source_id are required and parsed from strings; the
                            // coordinates and elevation are optional. The weather source's
                            // abbreviation is looked up from its numeric id through
                            // descriptionMethods.
                            JSONObject station_data = field_data.getJSONObject("station");
                            Station station = new Station();
                            station.setStationId(Integer.parseInt(station_data.getString("id")));
                            station.setName(station_data.getString("name"));
                            if (!station_data.isNull("latitude"))
                                station.setLatitude(station_data.getDouble("latitude"));
                            if (!station_data.isNull("longitude"))
                                station.setLongitude(station_data.getDouble("longitude"));
                            if (!station_data.isNull("elevation"))
                                station.setElevation(station_data.getDouble("elevation"));
                            WeatherSource weatherSource = new WeatherSource();
                            weatherSource.setWsourceId(Integer.parseInt(station_data.getString("source_id")));
                            weatherSource.setAbbrv(descriptionMethods.getWeatherDataSource(weatherSource.getWsourceId()));
                            station.setWsource(weatherSource);
                            field.setStation(station);
                        }
                        // schedules
                        if (!field_data.isNull("schedules")) {
                            // The schedule list is created only when the key is present; entries
                            // keep the order of the JSON array, and the first one is the one used
                            // below to decide the current stage.
                            JSONArray schedules_data = field_data.getJSONArray("schedules");
                            field.setSchedules(new ArrayList<Schedule>());
                            for (int j = 0; j < schedules_data.length(); j++) {
                                JSONObject schedule_data = schedules_data.getJSONObject(j);
                                Schedule schedule = new Schedule();
                                // id and date are required; every other value below is optional
                                // and stays at the Schedule default when null or absent.
                                schedule.setScheduleId(Integer.parseInt(schedule_data.getString("id")));
                                schedule.setDate(dateMethods.stringToDate(schedule_data.getString("date"), appDelegate.getDateFormatISO()));
                                if (!schedule_data.isNull("gdd"))
                                    schedule.setGdd(schedule_data.getInt("gdd"));
                                if (!schedule_data.isNull("eto"))
                                    schedule.setEto(schedule_data.getDouble("eto"));
                                if (!schedule_data.isNull("kc"))
                                    schedule.setKc(schedule_data.getDouble("kc"));
                                if (!schedule_data.isNull("awc"))
                                    schedule.setAwc(schedule_data.getDouble("awc"));
                                if (!schedule_data.isNull("rootingDepth"))
                                    schedule.setRootingDepth(schedule_data.getDouble("rootingDepth"));
                                if (!schedule_data.isNull("irrigationApplied"))
                                    schedule.setIrrigationApplied(schedule_data.getDouble("irrigationApplied"));
                                if (!schedule_data.isNull("rainObserved"))
                                    schedule.setRainObserved(schedule_data.getDouble("rainObserved"));
                                if (!schedule_data.isNull("rainObservedYesterday"))
                                    schedule.setRainObservedYesterday(schedule_data.getDouble("rainObservedYesterday"));
                                if (!schedule_data.isNull("rainObservedUser"))
                                    schedule.setRainObservedUser(schedule_data.getDouble("rainObservedUser"));
                                if (!schedule_data.isNull("waterDeficit"))
                                    schedule.setWaterDeficit(schedule_data.getDouble("waterDeficit"));
                                if (!schedule_data.isNull("waterDeficitPer"))
                                    schedule.setWaterDeficitPer(schedule_data.getDouble("waterDeficitPer"));
                                if (!schedule_data.isNull("newBalance"))
                                    schedule.setNewBalance(schedule_data.getDouble("newBalance"));
                                if (!schedule_data.isNull("newRootZoneDeficit"))
                                    schedule.setNewRootZoneDeficit(schedule_data.getDouble("newRootZoneDeficit"));
                                // etcP7d, etcN7d and rainP7d are stored under the accumulated and
                                // next-accumulated names on Schedule.
                                if (!schedule_data.isNull("etcP7d"))
                                    schedule.setAccumulatedEtc(schedule_data.getDouble("etcP7d"));
                                if (!schedule_data.isNull("etcN7d"))
                                    schedule.setNextAccumulatedEtc(schedule_data.getDouble("etcN7d"));
                                if (!schedule_data.isNull("rainP7d"))
                                    schedule.setAccumulatedRain(schedule_data.getDouble("rainP7d"));
                                // Both accumulation dates are set to the day before the schedule
                                // date, whether or not the accumulated values were present.
                                Date rainDate = dateMethods.datePlusDays(schedule.getDate(), -1);
                                schedule.setAccumulatedEtcDate(rainDate);
                                schedule.setAccumulatedRainDate(rainDate);
                                // Rain Source
                                if (!schedule_data.isNull("rainSource")) {
                                    // Matching is a case-insensitive substring test against
                                    // localized resource strings, and the first branch that
                                    // matches wins, so a source containing both the Trellis and
                                    // the ws text is labelled Trellis. A source matching none of
                                    // them leaves the schedule's source unset. For the ws and dks
                                    // tests the stored label is a different resource from the one
                                    // matched.
                                    String rainSource = schedule_data.getString("rainSource");
                                    if (rainSource.toLowerCase().contains(mContext.getString(R.string.trellis).toLowerCase())) {
                                        schedule.setSource(mContext.getString(R.string.trellis));
                                    } else if (rainSource.toLowerCase().contains(mContext.getString(R.string.metos).toLowerCase())) {
                                        schedule.setSource(mContext.getString(R.string.metos));
                                    } else if (rainSource.toLowerCase().contains(mContext.getString(R.string.davis).toLowerCase())) {
                                        schedule.setSource(mContext.getString(R.string.davis));
                                    } else if (rainSource.toLowerCase().contains(mContext.getString(R.string.onset).toLowerCase())) {
                                        schedule.setSource(mContext.getString(R.string.onset));
                                    } else if (rainSource.toLowerCase().contains(mContext.getString(R.string.ws).toLowerCase())) {
                                        schedule.setSource(mContext.getString(R.string.weather_station));
                                    } else if (rainSource.toLowerCase().contains(mContext.getString(R.string.dks).toLowerCase())) {
                                        schedule.setSource(mContext.getString(R.string.dark_sky));
                                    }
                                }
                                field.getSchedules().add(schedule);
                            }
                        }
                        // stages
                        if (!field_data.isNull("stages")) {
                            // Stage index follows the array position, so the first stage gets 0.
                            JSONArray stages_data = field_data.getJSONArray("stages");
                            field.setStages(new ArrayList<GrowthStage>());
                            for (int j = 0; j < stages_data.length(); j++) {
                                JSONObject stage_data = stages_data.getJSONObject(j);
                                GrowthStage stage = new GrowthStage();
                                stage.setStageId(Integer.parseInt(stage_data.getString("id")));
                                stage.setName(stage_data.getString("name"));
                                stage.setAbbrv(stage_data.getString("abbrv"));
                                stage.setGddFrom(stage_data.getInt("gddfrom"));
                                stage.setGddTo(stage_data.getInt("gddto"));
                                stage.setIndex(j);
                                Color color = new Color();
                                color.setR(stage_data.getInt("r"));
                                color.setG(stage_data.getInt("g"));
                                color.setB(stage_data.getInt("b"));
                                // The three channel values are packed into one opaque colour int;
                                // for example r 255, g 0, b 0 gives 0xFFFF0000. The Color model
                                // object only carries the values to this call.
                                stage.setColor(android.graphics.Color.rgb(color.getR(), color.getG(), color.getB()));
                                field.getStages().add(stage);
                            }
                            // The list returned by setDescriptionGrowthStagesName replaces the
                            // stage list, so later code uses that returned list.
                            field.setStages(descriptionMethods.setDescriptionGrowthStagesName(field.getStages()));
                        }
                        // The first schedule's gdd chooses the current stage here. When both
                        // schedules and stages are non-empty, this value is replaced by the
                        // descriptionMethods result further down.
                        if (field.getSchedules().size() > 0) {
                            Schedule schedule = field.getSchedules().get(0);
                            field.setCurrentStage(dateMethods.getCurrentStage(field.getStages(), schedule.getGdd()));
                        }
                        // Every field that parses is appended exactly once, so its index equals
                        // its position in both the JSON array and the shared list.
                        field.setIndex(i);
                        // The existing selection is swapped for the freshly parsed field with the
                        // same id, so it refers to an object in the new list rather than the
                        // previous load's copy; a selection whose id no longer exists keeps the
                        // old object.
                        if (appDelegate.getFieldSelected() != null) {
                            if (appDelegate.getFieldSelected().getFieldId().equals(field.getFieldId())) {
                                appDelegate.setFieldSelected(field);
                            }
                        }
                        // With no forecast field chosen and either preference missing, every field
                        // in turn becomes the forecast field, so the last one in the array ends up
                        // selected; with three fields and no stored preferences that is the third.
                        if (appDelegate.getFieldSelectedForecast() != null) {
                            if (appDelegate.getFieldSelectedForecast().getFieldId().equals(field.getFieldId())) {
                                appDelegate.setFieldSelectedForecast(field);
                            }
                        } else {
                            if (forecastType == null || forecastField == null) {
                                appDelegate.setFieldSelectedForecast(field);
                            }
                        }
                        if (field.getSchedules() != null && field.getSchedules().size() > 0) {
                            if (field.getStages() != null && field.getStages().size() > 0) {
                                Schedule schedule = field.getSchedules().get(0);
                                field.setCurrentStage(descriptionMethods.getCurrentStage(schedule.getGdd(), schedule, field.getStages()));
                            }
                        }
                        appDelegate.getFields().add(field);
                    }
                    // The field set is re-resolved against the new list by id, and becomes null
                    // when its id is absent.
                    appDelegate.setFieldSet(findFieldSetIndex(appDelegate.getFields()));
                    // A stored forecast field id, checked only when forecastType is non-empty,
                    // overrides the selection made in the loop. The literal text null is excluded
                    // along with empty and missing values. A non-numeric id throws
                    // NumberFormatException, which reports failure even though the fields are
                    // already stored. If several fields share the id, the last one wins.
                    if (forecastType != null && forecastType.length() > 0) {
                        if (forecastField != null && forecastField.length() > 0 && !forecastField.equals("null")) {
                            for (int i = 0; i < appDelegate.getFields().size(); i++) {
                                Field field = appDelegate.getFields().get(i);
                                if (field.getFieldId().equals(Integer.parseInt(forecastField))) {
                                    appDelegate.setFieldSelectedForecast(field);
                                }
                            }
                        }
                    }
                }
                // Each screen is notified only when it has a live instance, so both, one or
                // neither may hear of the load.
                if (FieldsViewController.getActivityInstance() != null)
                    FieldsViewController.getActivityInstance().fieldsLoaded();
                if (DetailViewController.getActivityInstance() != null)
                    DetailViewController.getActivityInstance().fieldsLoaded();
            } catch (JSONException e) {
                // Parse errors and all other exceptions get identical handling: the stack trace is
                // printed and both screens receive their failure callback, whose method names
                // differ between the two classes.
                e.printStackTrace();
                if (FieldsViewController.getActivityInstance() != null)
                    FieldsViewController.getActivityInstance().fieldsLoadedFailed();
                if (DetailViewController.getActivityInstance() != null)
                    DetailViewController.getActivityInstance().fieldsLoadFailed();
            } catch (Exception e) {
                e.printStackTrace();
                if (FieldsViewController.getActivityInstance() != null)
                    FieldsViewController.getActivityInstance().fieldsLoadedFailed();
                if (DetailViewController.getActivityInstance() != null)
                    DetailViewController.getActivityInstance().fieldsLoadFailed();
            }
        } else {
            // Reached when the HTTP step returned null; nothing in AppDelegate is changed in this
            // case.
            if (FieldsViewController.getActivityInstance() != null)
                FieldsViewController.getActivityInstance().fieldsLoadedFailed();
            if (DetailViewController.getActivityInstance() != null)
                DetailViewController.getActivityInstance().fieldsLoadFailed();
        }
    }

    /**
     * Returns the field from the given list whose id equals that of AppDelegate's current field
     * set, checking in list order and taking the first match. It returns null when no field set
     * exists, when its id is null, or when no field matches, and it does not store the result
     * itself.
     */
    public Field findFieldSetIndex(ArrayList<Field> fields) {
        if (appDelegate.getFieldSet() != null) {
            if (appDelegate.getFieldSet().getFieldId() != null) {
                for (int i = 0; i < fields.size(); i++) {
                    Field f = fields.get(i);
                    if (appDelegate.getFieldSet().getFieldId().equals(f.getFieldId())) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

}
