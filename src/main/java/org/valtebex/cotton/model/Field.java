/*
 * Holds every setting of one field: its place, planting date, irrigation and soil values, weather
 * station, rain sensors, growth stages and schedules. Most members are plain properties. The two
 * deficit thresholds fill themselves from AppDelegate on first read. copy() yields a Field whose
 * rain-source flags can change on their own, while its lists, dates, sensors and other objects
 * stay shared with the source.
 */
package org.valtebex.cotton.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;

import org.valtebex.cotton.util.AppDelegate;

/**
 * A field of the user. A new Field is ready for the add screen: no schedules, every additional
 * rain source off, no grid data and the notification thresholds at AppDelegate's defaults.
 */
public class Field {

    /**
     * Boxed values such as fieldId and the coordinates stay null until set, so a new Field has no
     * id.
     */
    private Integer fieldId;
    private String name;
    private Double latitude;
    private Double longitude;
    private Double elevation;
    private LatLng coordinate;
    private String title;
    private String subtitle;
    private Date plantingDate;
    private Double irrRate;
    private Double irrEf;
    private Double swhc;
    private Double deficitThresholdV;
    private Double deficitThresholdR;
    private boolean gridData = false;
    private boolean redownload = false;
    private IrrigationType irrigationType;
    private SoilType soilType;
    private Station station;
    /**
     * This starts as an empty list, so getSchedules on a new Field returns an empty list, not
     * null, unless setSchedules was given null.
     */
    private ArrayList<Schedule> schedules = new ArrayList<>();
    /**
     * Unlike schedules, stages has no starting list, so getStages returns null until setStages is
     * called.
     */
    private ArrayList<GrowthStage> stages;
    private GrowthStage currentStage;
    /**
     * This is a primitive int, so it is 0 until set.
     */
    private int index;
    private TrellisSensor trellisSensor;
    private MetosSensor metosSensor;
    private DavisSensor davisSensor;
    private OnSetSensor onSetSensor;
    /**
     * Built with the Field and never replaced, since there is no setter; callers change its flags
     * in place through the getter.
     */
    private AdditionalRainDataSource additionalRainDataSource = new AdditionalRainDataSource();

    /**
     * Returns a separate Field with the same values, for editing without touching this one. The
     * rain-source flags are copied into a new object; the other objects are shared.
     */
    public Field copy() {
        Field field = new Field();
        field.fieldId = fieldId;
        field.name = name;
        field.latitude = latitude;
        field.longitude = longitude;
        field.elevation = elevation;
        field.coordinate = coordinate;
        field.title = title;
        field.subtitle = subtitle;
        // The Date object is shared. Changing it in place shows in both Fields, while calling
        // setPlantingDate with a new Date on one leaves the other alone.
        field.plantingDate = plantingDate;
        field.irrRate = irrRate;
        field.irrEf = irrEf;
        field.swhc = swhc;
        // Copies the raw value, which may still be null; the copy then takes AppDelegate's default
        // on its own first read.
        field.deficitThresholdV = deficitThresholdV;
        field.deficitThresholdR = deficitThresholdR;
        field.gridData = gridData;
        field.redownload = redownload;
        field.irrigationType = irrigationType;
        field.soilType = soilType;
        field.station = station;
        // The same list is handed over, so adding or removing a schedule through either Field
        // shows in both.
        field.schedules = schedules;
        // This list is shared too, and it may be null when no stages were set.
        field.stages = stages;
        field.currentStage = currentStage;
        field.index = index;
        field.trellisSensor = trellisSensor;
        field.metosSensor = metosSensor;
        field.davisSensor = davisSensor;
        field.onSetSensor = onSetSensor;
        // The only deep copy: toggling Metos on the copy, for example, leaves the original's Metos
        // flag as it was.
        field.additionalRainDataSource = additionalRainDataSource.copy();
        return field;
    }

    public Integer getFieldId() {
        return fieldId;
    }

    public void setFieldId(Integer fieldId) {
        this.fieldId = fieldId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getElevation() {
        return elevation;
    }

    public void setElevation(Double elevation) {
        this.elevation = elevation;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(LatLng coordinate) {
        this.coordinate = coordinate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Date getPlantingDate() {
        return plantingDate;
    }

    public void setPlantingDate(Date plantingDate) {
        this.plantingDate = plantingDate;
    }

    public Double getIrrRate() {
        return irrRate;
    }

    public void setIrrRate(Double irrRate) {
        this.irrRate = irrRate;
    }

    public Double getIrrEf() {
        return irrEf;
    }

    public void setIrrEf(Double irrEf) {
        this.irrEf = irrEf;
    }

    public Double getSwhc() {
        return swhc;
    }

    public void setSwhc(Double swhc) {
        this.swhc = swhc;
    }

    /**
     * AppDelegate's default until a value is set. The default is read here and not in the
     * constructor, because AppDelegate's own constructor builds a Field.
     */
    public Double getDeficitThresholdV() {
        // The default is stored into the field, so a later change to AppDelegate's default does
        // not reach a Field that was already read.
        if (deficitThresholdV == null) {
            deficitThresholdV = AppDelegate.getInstance().getvDefaultThresholdValue();
        }
        return deficitThresholdV;
    }

    /**
     * Passing null clears the value, so the next read takes AppDelegate's default again.
     */
    public void setDeficitThresholdV(Double deficitThresholdV) {
        this.deficitThresholdV = deficitThresholdV;
    }

    /**
     * AppDelegate's default until a value is set, read here for the same reason as the V one.
     */
    public Double getDeficitThresholdR() {
        // Cached the same way: once read, the R value no longer follows AppDelegate's default.
        if (deficitThresholdR == null) {
            deficitThresholdR = AppDelegate.getInstance().getrDefaultThresholdValue();
        }
        return deficitThresholdR;
    }

    public void setDeficitThresholdR(Double deficitThresholdR) {
        this.deficitThresholdR = deficitThresholdR;
    }

    public boolean getGridData() {
        return gridData;
    }

    public void setGridData(boolean gridData) {
        this.gridData = gridData;
    }

    public boolean getRedownload() {
        return redownload;
    }

    public void setRedownload(boolean redownload) {
        this.redownload = redownload;
    }

    public IrrigationType getIrrigationType() {
        return irrigationType;
    }

    public void setIrrigationType(IrrigationType irrigationType) {
        this.irrigationType = irrigationType;
    }

    /**
     * The name of the chosen irrigation type, or null when none is chosen.
     */
    public String getIrrigationTypeName() {
        // Saves callers a null check: a new Field, with no type chosen, gives null.
        return irrigationType == null ? null : irrigationType.getName();
    }

    public SoilType getSoilType() {
        return soilType;
    }

    public void setSoilType(SoilType soilType) {
        this.soilType = soilType;
    }

    /**
     * The description of the chosen soil type, or null when none is chosen.
     */
    public String getSoilTypeDescription() {
        // Same rule as the irrigation name: null while no soil type is chosen.
        return soilType == null ? null : soilType.getDescription();
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public ArrayList<Schedule> getSchedules() {
        // Returns the live list, shared with any copy, so editing it changes every Field that
        // holds it.
        return schedules;
    }

    public void setSchedules(ArrayList<Schedule> schedules) {
        // Keeps the given list itself, so later changes to that list are seen through this Field.
        this.schedules = schedules;
    }

    public ArrayList<GrowthStage> getStages() {
        return stages;
    }

    public void setStages(ArrayList<GrowthStage> stages) {
        this.stages = stages;
    }

    public GrowthStage getCurrentStage() {
        return currentStage;
    }

    public void setCurrentStage(GrowthStage currentStage) {
        this.currentStage = currentStage;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public TrellisSensor getTrellisSensor() {
        return trellisSensor;
    }

    public void setTrellisSensor(TrellisSensor trellisSensor) {
        this.trellisSensor = trellisSensor;
    }

    public MetosSensor getMetosSensor() {
        return metosSensor;
    }

    public void setMetosSensor(MetosSensor metosSensor) {
        this.metosSensor = metosSensor;
    }

    public DavisSensor getDavisSensor() {
        return davisSensor;
    }

    public void setDavisSensor(DavisSensor davisSensor) {
        this.davisSensor = davisSensor;
    }

    public OnSetSensor getOnSetSensor() {
        return onSetSensor;
    }

    public void setOnSetSensor(OnSetSensor onSetSensor) {
        this.onSetSensor = onSetSensor;
    }

    public AdditionalRainDataSource getAdditionalRainDataSource() {
        // Returns the live object, so setting a flag on it changes this Field at once.
        return additionalRainDataSource;
    }
}
