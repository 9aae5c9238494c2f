/*
 * Holds the app's process-wide state in a single Android Application subclass, reached through a
 * static accessor. That state covers server base addresses, HTTP verb names, date and number
 * format patterns, unit labels, slider ranges, colors, and the lists and current selections that
 * screens hand to one another. Apart from the constructor and getInstance, each method only reads
 * or replaces one field; nothing here computes, validates or fetches. Field initializers run
 * before the constructor body, and fields neither of them sets start null. Getters return the
 * stored reference itself, so a list or Date obtained here is the shared object, and any change to
 * it is seen by every other caller.
 */
package org.valtebex.cotton.util;

import android.app.Application;
import android.graphics.Color;
import android.os.Build;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.valtebex.cotton.model.Contact;
import org.valtebex.cotton.model.CurrentWeather;
import org.valtebex.cotton.model.DavisSensor;
import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.model.Forecast;
import org.valtebex.cotton.model.HourlyForecast;
import org.valtebex.cotton.model.IrrigationType;
import org.valtebex.cotton.model.MetosSensor;
import org.valtebex.cotton.model.NotificationSection;
import org.valtebex.cotton.model.Notifications;
import org.valtebex.cotton.model.OnSetSensor;
import org.valtebex.cotton.model.Organization;
import org.valtebex.cotton.model.Schedule;
import org.valtebex.cotton.model.SoilType;
import org.valtebex.cotton.model.Station;
import org.valtebex.cotton.model.Timezone;
import org.valtebex.cotton.model.Token;
import org.valtebex.cotton.model.TrellisSensor;
import org.valtebex.cotton.model.User;

/**
 * The constructor never assigns the static instance field. An object the platform creates as the
 * Application is therefore reachable through getInstance only after it is passed to setInstance.
 * Until then, getInstance builds and keeps a separate object of its own.
 */
public class AppDelegate extends Application {

    //App Delegate
    private static AppDelegate instance;
    /**
     * These three verb strings are static, so every instance shares them and they can be read
     * without an instance. The static setters further down change them for all callers at once.
     */
    private static String deleteMethod = "DELETE";
    private static String putMethod = "PUT";
    private static String postMethod = "POST";
    /**
     * This base address is independent of defaultServer, so changing defaultServer leaves it
     * untouched; only setDefaultTrellisUrl replaces it.
     */
    String defaultTrellisUrl = "https://aquila.mytrellis.com/rest/v1";
    String weatherUrl = "https://weather-data.example/api/cds/v1";
    /**
     * defaultServer has to be declared above the five fields that concatenate it, because Java
     * field initializers may not refer forward to a later field by simple name. Each of those
     * fields copies the prefix once, at construction. Calling setDefaultServer afterwards leaves
     * the global, weather, geo, app and forecast addresses with the old prefix until their own
     * setters are called.
     */
    String defaultServer = "https://app-server.example";
    /**
     * Built as the server prefix plus a fixed path. With a prefix S, this holds S followed by
     * /global/api/v1, and the next three fields follow the same shape.
     */
    String defaultGlobalUrl = defaultServer + "/global/api/v1";
    String defaultWeatherUrl = defaultServer + "/weather/api/v1";
    String defaultGeoUrl = defaultServer + "/geo/api/v1";
    String defaultAppUrl = defaultServer + "/si/cotton/api/v1";
    /**
     * Repeats the weather path with /forecast appended instead of reading defaultWeatherUrl. A
     * later setDefaultWeatherUrl therefore does not move the forecast address.
     */
    String forecastUrl = defaultServer + "/weather/api/v1/forecast";
    String fieldClimateUrl = "https://api.fieldclimate.com/v1";
    String apiKey = "./ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz98765432101$";
    /**
     * Month comes first, with dashes. Read as a SimpleDateFormat pattern, MM and dd pad single
     * digits to two, and yyyy gives the four-digit year.
     */
    String dateFormatApi = "MM-dd-yyyy";
    /**
     * HH is the 24-hour clock, and seconds are included. The pattern string is identical to
     * datePersistFormatHourSecond further down, so text written with either parses with the other.
     */
    String dateFormatApiHourMinute = "yyyy-MM-dd HH:mm:ss";
    /**
     * Day comes before month here, unlike dateFormatApi and dateFormatHourUS. Text written with
     * one of these cannot be parsed correctly with another, because day and month would swap
     * wherever both are 12 or less.
     */
    String dateFormat = "dd/MM/yyyy";
    String dateFormatYear = "yyyy";
    /**
     * hh is the 12-hour clock padded to two digits, and aa is the AM/PM marker. A time of 14:05
     * therefore renders as 02:05 PM after the date part.
     */
    String dateFormatHour = "dd/MM/yyyy hh:mm aa";
    /**
     * A single h gives the unpadded 12-hour hour with no marker, so 14:05 and 02:05 both render as
     * 2.
     */
    String dateFormatHourVeryShort = "h";
    String dateFormatMonthDayYear = "MMM dd, yyyy";
    /**
     * Minutes but no seconds, on a 24-hour clock. Text written with this pattern does not parse
     * with datePersistFormatHourSecond, because that pattern expects a further colon and seconds.
     */
    String datePersistFormatHour = "yyyy-MM-dd HH:mm";
    String datePersistFormatHourSecond = "yyyy-MM-dd HH:mm:ss";
    /**
     * Uses the same pattern string as dateFormatMetosSensorLastCommunication. h is unpadded here,
     * so 14:05 renders as 2:05 PM, while 09:30 renders as 9:30 AM.
     */
    String dateFormatHourUS = "MM/dd/yyyy h:mm a";
    String dateFormatMonthDay = "MM/dd";
    /**
     * MMM gives the abbreviated month name, so the text depends on the Locale the formatter is
     * built with, not on this pattern.
     */
    String dateFormatMonthDayEx = "MMM dd";
    String dateFormatHourShort = "h:mm a";
    String dateFormatHourDay = "hh:mm aa";
    /**
     * ha joins hour and marker with no space between them, so 14:00 renders as 2PM and 09:00 as
     * 9AM.
     */
    String dateFormatHourTimeRange = "ha";
    /**
     * EEE gives the short weekday name and EEEE below gives the full one. Both are in the
     * formatter's locale.
     */
    String dateFormatDay = "EEE";
    String dateFormatDayExtended = "EEEE";
    /**
     * T and Z are quoted literals, so a formatter writes the letter Z without converting the time.
     * The output is UTC only if the caller sets the formatter's time zone to UTC. SSS adds three
     * digits of milliseconds.
     */
    String dateFormatISO = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    String dateFormatMetosSensorLastCommunication = "MM/dd/yyyy h:mm a";
    /**
     * This field is boxed and has no initializer, so it is null until the constructor sets it to
     * false. fieldDetailFromSchedules behaves the same way.
     */
    Boolean metosLoginIsRequired;
    /**
     * Starts as an empty User rather than null, so getCurrentUser returns non-null unless setUser is
     * given null. The same holds for token below.
     */
    User user = new User();
    Token token = new Token();
    String lastUpdateString = "";
    /**
     * The Date object is stored and returned as is. A caller that mutates it after
     * setLastUpdatedDate changes what every later getLastUpdatedDate returns.
     */
    Date lastUpdatedDate;
    /**
     * The Boolean flags start false. A setter given null stores null, and unboxing that value in
     * an if or with ! then throws NullPointerException.
     */
    Boolean fromDetails = false;
    /**
     * This field, locationSelected and the two waterBalance flags are primitive. They default to
     * false and cannot hold null, unlike the boxed flags around them.
     */
    private boolean loginIsOpen;
    Boolean logout = false;
    /**
     * The Field references start null, except fieldToEdit, which the constructor fills with an
     * empty Field. fieldSet, fieldSelected, tempField, fieldSelectedForecast and fieldForecast
     * therefore return null until they are set.
     */
    Field fieldSet;
    Boolean showAccumulatedEtc = false;
    Boolean hourlyFromForecast = false;
    Boolean forecastFromNWS = false;
    Boolean useNWSForecastData = false;
    Field fieldSelected;
    CurrentWeather currentWeather;
    Field tempField;
    Boolean fromNotification = false;
    Boolean fromMenu = false;
    Boolean editFieldInitialized = false;
    Boolean fromSetField = false;
    Field fieldSelectedForecast;
    Boolean fromEditField = false;
    Boolean addingNewField = false;
    /**
     * The constructor gives each list field an empty ArrayList, so its getter returns non-null
     * until its setter is given null. Adding to a returned list changes shared state. A setter
     * swaps the reference, so anyone still holding the old list stops seeing updates.
     */
    ArrayList<Station> stations;
    ArrayList<SoilType> soilTypes;
    Boolean fieldSetAlreadyScrolled = false;
    private boolean locationSelected;
    /**
     * Set and read as a pair with newSystemLongitude. Both start null, so a reader must check for
     * null before unboxing either one.
     */
    Double newSystemLatitude;
    Double newSystemLongitude;
    ArrayList<String> targets;
    ArrayList<Field> fields;
    ArrayList<Schedule> schedules;
    /**
     * device, osVersion and languageUser are captured once, in the constructor. Their setters
     * override them, and nothing here refreshes them if the device locale changes later.
     */
    String device;
    /**
     * Build.VERSION.SDK_INT is the platform API level as an int, so after unboxing it compares
     * directly, as in osVersion >= 26.
     */
    Integer osVersion;
    /**
     * Locale.getLanguage returns only the lowercase language code, such as en, without any country
     * part.
     */
    String languageUser;
    Station stationSelected;
    Station stationSelectedForecast;
    Field fieldForecast;
    Boolean selectProductFromEdit = false;
    Field fieldToEdit;
    ArrayList<Forecast> forecasts;
    ArrayList<NotificationSection> sectionNotifications;
    ArrayList<HourlyForecast> hourlyForecast;
    ArrayList<IrrigationType> irrigationTypes;
    /**
     * The constructor gives tempSchedule an empty Schedule, while scheduleSelected has no
     * initializer and starts null.
     */
    Schedule tempSchedule;
    Schedule scheduleSelected;
    /**
     * This field is boxed and never initialized, so getModelOutputPage returns null until
     * setModelOutputPage is called.
     */
    Integer modelOutputPage;
    private boolean waterBalanceLoading;
    private boolean waterBalanceLoaded;
    Boolean gridDataInitializedManually = false;
    ArrayList<Organization> organizations;
    ArrayList<Contact> contacts;
    //User Settings
    Boolean usesMetricSystem = true;
    /**
     * These are the starting coordinates in decimal degrees, where positive latitude is north and
     * negative longitude is west. Both are plain defaults that the setters can replace.
     */
    Double defaultInitialLatitude = 31.296440;
    Double defaultInitialLongitude = -83.345410;
    String speedUnit;
    String temperatureUnit;
    String chill07Unit;
    String chill7Unit;
    String areaUnit;
    String distanceUnit;
    /**
     * The dose range 0.1 to 30.0 in steps of 0.1 gives (30.0 − 0.1) / 0.1 + 1 = 300 values.
     * Nothing checks min ≤ default ≤ max after a setter runs. Adding 0.1 repeatedly in double
     * arithmetic drifts: ten additions give 0.9999999999999999, not 1.0.
     */
    Double doseMinimumValue = 0.1;
    Double doseDefaultValue = 2.5;
    Double doseMaximumValue = 30.0;
    Double doseStepValue = 0.1;
    /**
     * This is a fixed label string. Nothing here converts a dose when usesMetricSystem changes.
     */
    String doseDefaultUnit = "oz/acre";
    /**
     * The default of 25 lies inside 1 to 1000, and a step of 1 over that range gives 1000 integer
     * values.
     */
    Double minThresholdValue = 1.0;
    Double defaultThresholdValue = 25.0;
    Double maxThresholdValue = 1000.0;
    Double thresholdStepValue = 1.0;
    /**
     * The v and r ranges share the bounds 20 to 60 and the step of 1, giving 41 values each. They
     * differ only in their defaults, 50 and 40.
     */
    Double vMinThresholdValue = 20.0;
    Double vDefaultThresholdValue = 50.0;
    Double vMaxThresholdValue = 60.0;
    Double vThresholdStepValue = 1.0;
    Double rMinThresholdValue = 20.0;
    Double rDefaultThresholdValue = 40.0;
    Double rMaxThresholdValue = 60.0;
    Double rThresholdStepValue = 1.0;
    /**
     * Rain runs from 0 to 5 in steps of 0.01, which gives 501 values. The default equals the
     * minimum, so an unchanged value reads 0.
     */
    Double rainMinimumValue = 0.0;
    Double rainDefaultValue = 0.0;
    Double rainMaximumValue = 5.0;
    Double rainStepValue = 0.01;
    /**
     * Read as DecimalFormat patterns, # is an optional digit and 0 a required one. The integer
     * part is never cut short, so ## still prints 1234 in full and rounds 12.6 to 13.
     */
    String precisionFormatZero = "##";
    /**
     * 0.0 always shows one decimal, so 3 prints as 3.0 and 2.46 as 2.5.
     */
    String precisionFormatOne = "0.0";
    /**
     * 0.0# shows one or two decimals, so 2.5 stays 2.5 and 2.456 prints as 2.46.
     */
    String precisionFormatTwo = "0.0#";
    /**
     * 0.00 pads to two decimals, so 2.5 prints as 2.50 and 7 as 7.00.
     */
    String precisionFormatThree = "0.00";
    /**
     * Up to six decimals. The last place is about 0.1 m of latitude. Trailing zeros drop, so
     * 12.3400000 prints as 12.34.
     */
    String precisionFormatCoordinate = "0.######";
    /**
     * #.# has no required digit, so 12.0 prints as 12, 12.34 as 12.3, and 0.5 as .5 with no
     * leading zero. precisionFormatRain and precisionFormatGddBase start with this same pattern.
     */
    String precisionFormatTemp = "#.#";
    String precisionFormatRain = "#.#";
    String precisionFormatGddBase = "#.#";
    /**
     * Up to three decimals with no required digit, so 1234.5678 prints as 1234.568 and 0.25 as
     * .25.
     */
    String precisionFormatGeneral = "##.###";
    String rainUnit;
    /**
     * Text shown in place of a missing value: a single underscore.
     */
    String nullValueDescription = "_";
    String sourceBridgeAbrev = "U_b";
    //Color	
    Integer defaultRedColor = Color.rgb(255, 59, 48);
    /**
     * Orange and yellow are built from the same components, so their getters return equal ints
     * unless a setter changes one of them.
     */
    Integer defaultOrangeColor = Color.rgb(255, 204, 0);
    Integer defaultYellowColor = Color.rgb(255, 204, 0);
    Integer defaultBlueColor = Color.rgb(65, 214, 234);
    Integer defaultLightBlueColor = Color.rgb(154, 223, 217);
    Integer defaultRainBlueColor = Color.rgb(52, 170, 220);
    Integer defaultIrrigationBlueColor = Color.rgb(129, 243, 253);
    Integer defaultGreenColor = Color.rgb(60, 200, 100);
    Integer defaultWhiteColor = Color.rgb(255, 255, 255);
    Integer defaultDarkGrayColor = Color.rgb(30, 30, 30);
    Integer defaultLightGrayColor = Color.rgb(220, 220, 220);
    Integer defaultExtraLightGrayColor = Color.rgb(250, 250, 250);
    Integer grayColor = Color.rgb(150, 150, 150);
    /**
     * Color.argb takes alpha first. These three colors therefore carry alpha 1 on the 0 to 255
     * scale, where the Color.rgb colors above carry 255; irrigationColor packs to 0x010AB4B4.
     */
    Integer irrigationColor = Color.argb(1, 10, 180, 180);
    Integer waterColor = Color.argb(1, 10, 150, 170);
    Integer rainColor = Color.argb(1, 10, 210, 210);
    Boolean editingProbe = false;
    //Trellis Variables
    ArrayList<TrellisSensor> trellisSensors;
    TrellisSensor sensorSelected;
    TrellisSensor sensorSelectedEdit;
    //Metos Variables
    ArrayList<MetosSensor> metosSensors;
    /**
     * Starts null, and stays that way until setMetosSensorSelected runs. davisSensorSelected and
     * onSetSensorSelected below behave the same way.
     */
    MetosSensor metosSensorSelected;
    //Davis Variables
    ArrayList<DavisSensor> davisSensors;
    DavisSensor davisSensorSelected;
    //OnSet Variables
    OnSetSensor onSetSensorSelected;
    //Notifications
    ArrayList<Notifications> notifications;
    /**
     * fieldSchedules is a list separate from schedules. Each is set on its own, and neither setter
     * touches the other.
     */
    ArrayList<Schedule> fieldSchedules;
    Boolean fieldDetailFromSchedules;
    /**
     * timezones starts as an empty list and currentTimezone starts null. setCurrentTimezone does
     * not require its value to be in that list.
     */
    ArrayList<Timezone> timezones;
    Timezone currentTimezone;

    /**
     * Java runs the field initializers above before this body, so the formats, ranges and colors
     * already hold their defaults here. The body adds the empty lists, a blank Field and a blank
     * Schedule, and reads the device details from Build and Locale.
     */
    public AppDelegate() {
        timezones = new ArrayList<>();
        metosLoginIsRequired = false;
        fieldDetailFromSchedules = false;
        fieldSchedules = new ArrayList<>();
        notifications = new ArrayList<>();
        davisSensors = new ArrayList<>();
        metosSensors = new ArrayList<>();
        editingProbe = false;
        trellisSensors = new ArrayList<>();
        fieldToEdit = new Field();
        organizations = new ArrayList<>();
        contacts = new ArrayList<>();
        gridDataInitializedManually = false;
        tempSchedule = new Schedule();
        irrigationTypes = new ArrayList<>();
        sectionNotifications = new ArrayList<>();
        hourlyForecast = new ArrayList<>();
        selectProductFromEdit = false;
        forecasts = new ArrayList<>();
        // Build.MODEL is the device model name the platform reports; it is read once and kept.
        device = Build.MODEL;
        osVersion = Build.VERSION.SDK_INT;
        languageUser = Locale.getDefault().getLanguage();
        schedules = new ArrayList<>();
        targets = new ArrayList<>();
        fields = new ArrayList<>();
        fromEditField = false;
        editFieldInitialized = false;
        stations = new ArrayList<>();
        soilTypes = new ArrayList<>();
        showAccumulatedEtc = false;
        hourlyFromForecast = false;
        forecastFromNWS = false;
        useNWSForecastData = false;
        fromDetails = false;
        logout = false;
    }

    /**
     * Returns false after construction, or whatever setMetosLoginIsRequired last stored, including
     * null.
     */
    public Boolean getMetosLoginIsRequired() {
        return metosLoginIsRequired;
    }

    public void setMetosLoginIsRequired(Boolean metosLoginIsRequired) {
        this.metosLoginIsRequired = metosLoginIsRequired;
    }

    public String getFieldClimateUrl() {
        return fieldClimateUrl;
    }

    public void setFieldClimateUrl(String fieldClimateUrl) {
        this.fieldClimateUrl = fieldClimateUrl;
    }

    public ArrayList<Notifications> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<Notifications> notifications) {
        this.notifications = notifications;
    }

    public String getDateFormatMetosSensorLastCommunication() {
        return dateFormatMetosSensorLastCommunication;
    }

    public void setDateFormatMetosSensorLastCommunication(String dateFormatMetosSensorLastCommunication) {
        this.dateFormatMetosSensorLastCommunication = dateFormatMetosSensorLastCommunication;
    }

    public ArrayList<MetosSensor> getMetosSensors() {
        return metosSensors;
    }

    public void setMetosSensors(ArrayList<MetosSensor> metosSensors) {
        this.metosSensors = metosSensors;
    }

    public void setSensorSelected(TrellisSensor sensorSelected) {
        this.sensorSelected = sensorSelected;
    }

    public void setSensorSelectedEdit(TrellisSensor sensorSelectedEdit) {
        this.sensorSelectedEdit = sensorSelectedEdit;
    }

    public MetosSensor getMetosSensorSelected() {
        return metosSensorSelected;
    }

    public void setMetosSensorSelected(MetosSensor metosSensorSelected) {
        this.metosSensorSelected = metosSensorSelected;
    }

    /**
     * Lazy: the first call with no installed instance constructs one, and the constructor reads
     * Build and Locale at that moment. Every later call returns the same object until setInstance
     * replaces it.
     */
    public static AppDelegate getInstance() {
        if (instance == null) {
            instance = new AppDelegate();
        }
        return instance;
    }

    public String getDateFormatDayExtended() {
        return dateFormatDayExtended;
    }

    public void setDateFormatDayExtended(String dateFormatDayExtended) {
        this.dateFormatDayExtended = dateFormatDayExtended;
    }

    /**
     * Static, like the fields it reads. These three getters return whatever the static setters
     * last stored, or the plain verb names by default.
     */
    public static String getDeleteMethod() {
        return deleteMethod;
    }

    public static String getPutMethod() {
        return putMethod;
    }

    public static String getPostMethod() {
        return postMethod;
    }

    public String getForecastUrl() {
        return forecastUrl;
    }

    public String getDateFormatApi() {
        return dateFormatApi;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setDateFormatHour(String dateFormatHour) {
        this.dateFormatHour = dateFormatHour;
    }

    public String getDateFormatHourVeryShort() {
        return dateFormatHourVeryShort;
    }

    public String getDateFormatMonthDayYear() {
        return dateFormatMonthDayYear;
    }

    public String getDateFormatMonthDay() {
        return dateFormatMonthDay;
    }

    public void setDateFormatMonthDay(String dateFormatMonthDay) {
        this.dateFormatMonthDay = dateFormatMonthDay;
    }

    public String getDateFormatHourShort() {
        return dateFormatHourShort;
    }

    public String getDateFormatHourTimeRange() {
        return dateFormatHourTimeRange;
    }

    /**
     * Paired with setUser, not with a setter named after it. Both act on the user field.
     */
    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Null until setLastUpdatedDate runs, since the field has no initializer.
     */
    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public String getLastUpdateString() {
        return lastUpdateString;
    }

    public void setLastUpdateString(String lastUpdateString) {
        this.lastUpdateString = lastUpdateString;
    }

    public Boolean getLogout() {
        return logout;
    }

    public void setLogout(Boolean logout) {
        this.logout = logout;
    }

    public Field getFieldSet() {
        return fieldSet;
    }

    public void setFieldSet(Field fieldSet) {
        this.fieldSet = fieldSet;
    }

    public Field getFieldSelected() {
        return fieldSelected;
    }

    public void setFieldSelected(Field fieldSelected) {
        this.fieldSelected = fieldSelected;
    }

    public Field getTempField() {
        return tempField;
    }

    public void setTempField(Field tempField) {
        this.tempField = tempField;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }

    public Boolean getFromMenu() {
        return fromMenu;
    }

    public void setFromMenu(Boolean fromMenu) {
        this.fromMenu = fromMenu;
    }

    public void setAddingNewField(Boolean addingNewField) {
        this.addingNewField = addingNewField;
    }

    public ArrayList<Station> getStations() {
        return stations;
    }

    public void setStations(ArrayList<Station> stations) {
        this.stations = stations;
    }

    public ArrayList<SoilType> getSoilTypes() {
        return soilTypes;
    }

    public void setSoilTypes(ArrayList<SoilType> soilTypes) {
        this.soilTypes = soilTypes;
    }

    public ArrayList<Field> getFields() {
        return fields;
    }

    public void setFields(ArrayList<Field> fields) {
        this.fields = fields;
    }

    public void setLocationSelected(boolean locationSelected) {
        this.locationSelected = locationSelected;
    }

    public void setNewSystemLatitude(Double newSystemLatitude) {
        this.newSystemLatitude = newSystemLatitude;
    }

    public void setNewSystemLongitude(Double newSystemLongitude) {
        this.newSystemLongitude = newSystemLongitude;
    }

    public Double getDefaultInitialLatitude() {
        return defaultInitialLatitude;
    }

    public Double getDefaultInitialLongitude() {
        return defaultInitialLongitude;
    }

    /**
     * Null until setSpeedUnit runs. The same applies to getTemperatureUnit, getDistanceUnit,
     * getRainUnit, getAreaUnit and both chill unit getters.
     */
    public String getSpeedUnit() {
        return speedUnit;
    }

    public void setSpeedUnit(String speedUnit) {
        this.speedUnit = speedUnit;
    }

    public void setRainUnit(String rainUnit) {
        this.rainUnit = rainUnit;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public void setChill07Unit(String chill07Unit) {
        this.chill07Unit = chill07Unit;
    }

    public void setChill7Unit(String chill7Unit) {
        this.chill7Unit = chill7Unit;
    }

    public void setAreaUnit(String areaUnit) {
        this.areaUnit = areaUnit;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getPrecisionFormatZero() {
        return precisionFormatZero;
    }

    public String getPrecisionFormatOne() {
        return precisionFormatOne;
    }

    public String getPrecisionFormatTwo() {
        return precisionFormatTwo;
    }

    public String getPrecisionFormatCoordinate() {
        return precisionFormatCoordinate;
    }

    public void setPrecisionFormatTemp(String precisionFormatTemp) {
        this.precisionFormatTemp = precisionFormatTemp;
    }

    public void setPrecisionFormatRain(String precisionFormatRain) {
        this.precisionFormatRain = precisionFormatRain;
    }

    public void setPrecisionFormatGddBase(String precisionFormatGddBase) {
        this.precisionFormatGddBase = precisionFormatGddBase;
    }

    /**
     * Returns the value fixed when the object was built, or the last one set; it does not rebuild
     * the address from the current defaultServer.
     */
    public String getDefaultGlobalUrl() {
        return defaultGlobalUrl;
    }

    public String getDefaultWeatherUrl() {
        return defaultWeatherUrl;
    }

    public String getDefaultGeoUrl() {
        return defaultGeoUrl;
    }

    public void setDefaultGeoUrl(String defaultGeoUrl) {
        this.defaultGeoUrl = defaultGeoUrl;
    }

    public String getDefaultAppUrl() {
        return defaultAppUrl;
    }

    public String getDateFormatISO() {
        return dateFormatISO;
    }

    /**
     * Null until set. This is a reference separate from fieldSelected, so the two can point at
     * different fields.
     */
    public Field getFieldSelectedForecast() {
        return fieldSelectedForecast;
    }

    public void setFieldSelectedForecast(Field fieldSelectedForecast) {
        this.fieldSelectedForecast = fieldSelectedForecast;
    }

    public void setFromDetails(Boolean fromDetails) {
        this.fromDetails = fromDetails;
    }

    public ArrayList<HourlyForecast> getHourlyForecast() {
        return hourlyForecast;
    }

    public void setHourlyForecast(ArrayList<HourlyForecast> hourlyForecast) {
        this.hourlyForecast = hourlyForecast;
    }

    public String getDateFormatDay() {
        return dateFormatDay;
    }

    public ArrayList<Forecast> getForecasts() {
        return forecasts;
    }

    public void setForecasts(ArrayList<Forecast> forecasts) {
        this.forecasts = forecasts;
    }

    public ArrayList<NotificationSection> getSectionNotifications() {
        return sectionNotifications;
    }

    public void setSectionNotifications(ArrayList<NotificationSection> sectionNotifications) {
        this.sectionNotifications = sectionNotifications;
    }

    public ArrayList<IrrigationType> getIrrigationTypes() {
        return irrigationTypes;
    }

    public void setIrrigationTypes(ArrayList<IrrigationType> irrigationTypes) {
        this.irrigationTypes = irrigationTypes;
    }

    public Schedule getTempSchedule() {
        return tempSchedule;
    }

    public void setTempSchedule(Schedule tempSchedule) {
        this.tempSchedule = tempSchedule;
    }

    public Schedule getScheduleSelected() {
        return scheduleSelected;
    }

    public void setScheduleSelected(Schedule scheduleSelected) {
        this.scheduleSelected = scheduleSelected;
    }

    /**
     * Starts false from both the initializer and the constructor. Only this setter changes it.
     */
    public Boolean getGridDataInitializedManually() {
        return gridDataInitializedManually;
    }

    public void setGridDataInitializedManually(Boolean gridDataInitializedManually) {
        this.gridDataInitializedManually = gridDataInitializedManually;
    }

    public Boolean getShowAccumulatedEtc() {
        return showAccumulatedEtc;
    }

    public void setShowAccumulatedEtc(Boolean showAccumulatedEtc) {
        this.showAccumulatedEtc = showAccumulatedEtc;
    }

    public String getPrecisionFormatThree() {
        return precisionFormatThree;
    }

    public void setFieldSetAlreadyScrolled(Boolean fieldSetAlreadyScrolled) {
        this.fieldSetAlreadyScrolled = fieldSetAlreadyScrolled;
    }

    public ArrayList<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(ArrayList<Organization> organizations) {
        this.organizations = organizations;
    }

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }

    public String getDateFormatYear() {
        return dateFormatYear;
    }

    public Boolean getFromSetField() {
        return fromSetField;
    }

    public void setFromSetField(Boolean fromSetField) {
        this.fromSetField = fromSetField;
    }

    /**
     * isWaterBalanceLoading and isWaterBalanceLoaded are independent primitive flags. Setting one
     * does not clear the other, so both can be true at once.
     */
    public boolean isWaterBalanceLoading() {
        return waterBalanceLoading;
    }

    public void setWaterBalanceLoading(boolean waterBalanceLoading) {
        this.waterBalanceLoading = waterBalanceLoading;
    }

    public void setWaterBalanceLoaded(boolean waterBalanceLoaded) {
        this.waterBalanceLoaded = waterBalanceLoaded;
    }

    public void setFromNotification(Boolean fromNotification) {
        this.fromNotification = fromNotification;
    }

    /**
     * Returns the current lower bound, 1.0 by default. Nothing here keeps it at or below
     * getDefaultThresholdValue after setMinThresholdValue runs.
     */
    public Double getMinThresholdValue() {
        return minThresholdValue;
    }

    public Double getDefaultThresholdValue() {
        return defaultThresholdValue;
    }

    public Double getMaxThresholdValue() {
        return maxThresholdValue;
    }

    public Double getThresholdStepValue() {
        return thresholdStepValue;
    }

    public String getPrecisionFormatGeneral() {
        return precisionFormatGeneral;
    }

    public Double getRainMinimumValue() {
        return rainMinimumValue;
    }

    public Double getRainDefaultValue() {
        return rainDefaultValue;
    }

    public Double getRainMaximumValue() {
        return rainMaximumValue;
    }

    public Double getRainStepValue() {
        return rainStepValue;
    }

    public String getDevice() {
        return device;
    }

    public Integer getOsVersion() {
        return osVersion;
    }

    public String getLanguageUser() {
        return languageUser;
    }

    /**
     * Replaces the shared object for every later getInstance call. Passing null makes the next
     * getInstance build a fresh object with only the default state.
     */
    public static void setInstance(AppDelegate instance) {
        AppDelegate.instance = instance;
    }

    /**
     * Changes the verb string for every caller at once, because the field is static.
     */
    public static void setDeleteMethod(String deleteMethod) {
        AppDelegate.deleteMethod = deleteMethod;
    }

    public static void setPutMethod(String putMethod) {
        AppDelegate.putMethod = putMethod;
    }

    public static void setPostMethod(String postMethod) {
        AppDelegate.postMethod = postMethod;
    }

    public String getWeatherUrl() {
        return weatherUrl;
    }

    public void setWeatherUrl(String weatherUrl) {
        this.weatherUrl = weatherUrl;
    }

    public String getDefaultServer() {
        return defaultServer;
    }

    /**
     * Replaces only the prefix. The five addresses built from it at construction keep their
     * values.
     */
    public void setDefaultServer(String defaultServer) {
        this.defaultServer = defaultServer;
    }

    public void setDefaultGlobalUrl(String defaultGlobalUrl) {
        this.defaultGlobalUrl = defaultGlobalUrl;
    }

    public void setDefaultWeatherUrl(String defaultWeatherUrl) {
        this.defaultWeatherUrl = defaultWeatherUrl;
    }

    public void setDefaultAppUrl(String defaultAppUrl) {
        this.defaultAppUrl = defaultAppUrl;
    }

    public void setForecastUrl(String forecastUrl) {
        this.forecastUrl = forecastUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Replacing a pattern here affects only formatters built after the call. A formatter built
     * earlier keeps the pattern it was created with.
     */
    public void setDateFormatApi(String dateFormatApi) {
        this.dateFormatApi = dateFormatApi;
    }

    public String getDateFormatApiHourMinute() {
        return dateFormatApiHourMinute;
    }

    public void setDateFormatApiHourMinute(String dateFormatApiHourMinute) {
        this.dateFormatApiHourMinute = dateFormatApiHourMinute;
    }

    public void setDateFormatYear(String dateFormatYear) {
        this.dateFormatYear = dateFormatYear;
    }

    public String getDateFormatHour() {
        return dateFormatHour;
    }

    public void setDateFormatHourVeryShort(String dateFormatHourVeryShort) {
        this.dateFormatHourVeryShort = dateFormatHourVeryShort;
    }

    public void setDateFormatMonthDayYear(String dateFormatMonthDayYear) {
        this.dateFormatMonthDayYear = dateFormatMonthDayYear;
    }

    public String getDatePersistFormatHour() {
        return datePersistFormatHour;
    }

    public void setDatePersistFormatHour(String datePersistFormatHour) {
        this.datePersistFormatHour = datePersistFormatHour;
    }

    public String getDatePersistFormatHourSecond() {
        return datePersistFormatHourSecond;
    }

    public void setDatePersistFormatHourSecond(String datePersistFormatHourSecond) {
        this.datePersistFormatHourSecond = datePersistFormatHourSecond;
    }

    public String getDateFormatHourUS() {
        return dateFormatHourUS;
    }

    public void setDateFormatHourUS(String dateFormatHourUS) {
        this.dateFormatHourUS = dateFormatHourUS;
    }

    public String getDateFormatMonthDayEx() {
        return dateFormatMonthDayEx;
    }

    public void setDateFormatMonthDayEx(String dateFormatMonthDayEx) {
        this.dateFormatMonthDayEx = dateFormatMonthDayEx;
    }

    public void setDateFormatHourShort(String dateFormatHourShort) {
        this.dateFormatHourShort = dateFormatHourShort;
    }

    public String getDateFormatHourDay() {
        return dateFormatHourDay;
    }

    public void setDateFormatHourDay(String dateFormatHourDay) {
        this.dateFormatHourDay = dateFormatHourDay;
    }

    public void setDateFormatHourTimeRange(String dateFormatHourTimeRange) {
        this.dateFormatHourTimeRange = dateFormatHourTimeRange;
    }

    public void setDateFormatDay(String dateFormatDay) {
        this.dateFormatDay = dateFormatDay;
    }

    public void setDateFormatISO(String dateFormatISO) {
        this.dateFormatISO = dateFormatISO;
    }

    /**
     * Non-null from the start, because the field begins as a new Token. It becomes null only if
     * setToken is given null.
     */
    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public boolean isWaterBalanceLoaded() {
        return waterBalanceLoaded;
    }

    public boolean isLocationSelected() {
        return locationSelected;
    }

    public boolean isLoginIsOpen() {
        return loginIsOpen;
    }

    public void setLoginIsOpen(boolean loginIsOpen) {
        this.loginIsOpen = loginIsOpen;
    }

    public Boolean getFromDetails() {
        return fromDetails;
    }

    public Boolean getHourlyFromForecast() {
        return hourlyFromForecast;
    }

    public void setHourlyFromForecast(Boolean hourlyFromForecast) {
        this.hourlyFromForecast = hourlyFromForecast;
    }

    public Boolean getForecastFromNWS() {
        return forecastFromNWS;
    }

    public void setForecastFromNWS(Boolean forecastFromNWS) {
        this.forecastFromNWS = forecastFromNWS;
    }

    public Boolean getUseNWSForecastData() {
        return useNWSForecastData;
    }

    public void setUseNWSForecastData(Boolean useNWSForecastData) {
        this.useNWSForecastData = useNWSForecastData;
    }

    public Boolean getFromNotification() {
        return fromNotification;
    }

    public Boolean getEditFieldInitialized() {
        return editFieldInitialized;
    }

    public void setEditFieldInitialized(Boolean editFieldInitialized) {
        this.editFieldInitialized = editFieldInitialized;
    }

    public Boolean getFromEditField() {
        return fromEditField;
    }

    public void setFromEditField(Boolean fromEditField) {
        this.fromEditField = fromEditField;
    }

    public Boolean getAddingNewField() {
        return addingNewField;
    }

    public Boolean getFieldSetAlreadyScrolled() {
        return fieldSetAlreadyScrolled;
    }

    public Boolean getSelectProductFromEdit() {
        return selectProductFromEdit;
    }

    public void setSelectProductFromEdit(Boolean selectProductFromEdit) {
        this.selectProductFromEdit = selectProductFromEdit;
    }

    /**
     * Starts true. Changing it does not rewrite the unit labels or the slider ranges.
     */
    public Boolean getUsesMetricSystem() {
        return usesMetricSystem;
    }

    public void setUsesMetricSystem(Boolean usesMetricSystem) {
        this.usesMetricSystem = usesMetricSystem;
    }

    public Field getFieldForecast() {
        return fieldForecast;
    }

    public void setFieldForecast(Field fieldForecast) {
        this.fieldForecast = fieldForecast;
    }

    public Field getFieldToEdit() {
        return fieldToEdit;
    }

    /**
     * Replaces the blank Field the constructor created. Passing null makes getFieldToEdit return
     * null from then on.
     */
    public void setFieldToEdit(Field fieldToEdit) {
        this.fieldToEdit = fieldToEdit;
    }

    public Station getStationSelectedForecast() {
        return stationSelectedForecast;
    }

    public void setStationSelectedForecast(Station stationSelectedForecast) {
        this.stationSelectedForecast = stationSelectedForecast;
    }

    public Station getStationSelected() {
        return stationSelected;
    }

    public void setStationSelected(Station stationSelected) {
        this.stationSelected = stationSelected;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    public void setTargets(ArrayList<String> targets) {
        this.targets = targets;
    }

    public ArrayList<Schedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(ArrayList<Schedule> schedules) {
        this.schedules = schedules;
    }

    public Double getNewSystemLatitude() {
        return newSystemLatitude;
    }

    public Double getNewSystemLongitude() {
        return newSystemLongitude;
    }

    /**
     * Overrides the Build.MODEL value read in the constructor for every later getDevice call.
     */
    public void setDevice(String device) {
        this.device = device;
    }

    public void setOsVersion(Integer osVersion) {
        this.osVersion = osVersion;
    }

    public void setLanguageUser(String languageUser) {
        this.languageUser = languageUser;
    }

    public Integer getModelOutputPage() {
        return modelOutputPage;
    }

    public void setModelOutputPage(Integer modelOutputPage) {
        this.modelOutputPage = modelOutputPage;
    }

    public void setDefaultInitialLatitude(Double defaultInitialLatitude) {
        this.defaultInitialLatitude = defaultInitialLatitude;
    }

    public void setDefaultInitialLongitude(Double defaultInitialLongitude) {
        this.defaultInitialLongitude = defaultInitialLongitude;
    }

    public Double getDoseMinimumValue() {
        return doseMinimumValue;
    }

    /**
     * The dose setters take any Double, including null or a value outside the other bounds.
     * Keeping minimum ≤ default ≤ maximum is left to the caller.
     */
    public void setDoseMinimumValue(Double doseMinimumValue) {
        this.doseMinimumValue = doseMinimumValue;
    }

    public Double getDoseDefaultValue() {
        return doseDefaultValue;
    }

    public void setDoseDefaultValue(Double doseDefaultValue) {
        this.doseDefaultValue = doseDefaultValue;
    }

    public Double getDoseMaximumValue() {
        return doseMaximumValue;
    }

    public void setDoseMaximumValue(Double doseMaximumValue) {
        this.doseMaximumValue = doseMaximumValue;
    }

    public Double getDoseStepValue() {
        return doseStepValue;
    }

    public void setDoseStepValue(Double doseStepValue) {
        this.doseStepValue = doseStepValue;
    }

    public String getDoseDefaultUnit() {
        return doseDefaultUnit;
    }

    public void setDoseDefaultUnit(String doseDefaultUnit) {
        this.doseDefaultUnit = doseDefaultUnit;
    }

    public void setMinThresholdValue(Double minThresholdValue) {
        this.minThresholdValue = minThresholdValue;
    }

    public void setDefaultThresholdValue(Double defaultThresholdValue) {
        this.defaultThresholdValue = defaultThresholdValue;
    }

    public void setMaxThresholdValue(Double maxThresholdValue) {
        this.maxThresholdValue = maxThresholdValue;
    }

    public void setThresholdStepValue(Double thresholdStepValue) {
        this.thresholdStepValue = thresholdStepValue;
    }

    /**
     * The lowercase v after get and set comes from the field name vMinThresholdValue. The r
     * accessors further down follow the same rule.
     */
    public Double getvMinThresholdValue() {
        return vMinThresholdValue;
    }

    public void setvMinThresholdValue(Double vMinThresholdValue) {
        this.vMinThresholdValue = vMinThresholdValue;
    }

    public Double getvDefaultThresholdValue() {
        return vDefaultThresholdValue;
    }

    public void setvDefaultThresholdValue(Double vDefaultThresholdValue) {
        this.vDefaultThresholdValue = vDefaultThresholdValue;
    }

    public Double getvMaxThresholdValue() {
        return vMaxThresholdValue;
    }

    public void setvMaxThresholdValue(Double vMaxThresholdValue) {
        this.vMaxThresholdValue = vMaxThresholdValue;
    }

    public Double getvThresholdStepValue() {
        return vThresholdStepValue;
    }

    public void setvThresholdStepValue(Double vThresholdStepValue) {
        this.vThresholdStepValue = vThresholdStepValue;
    }

    public Double getrMinThresholdValue() {
        return rMinThresholdValue;
    }

    public void setrMinThresholdValue(Double rMinThresholdValue) {
        this.rMinThresholdValue = rMinThresholdValue;
    }

    public Double getrDefaultThresholdValue() {
        return rDefaultThresholdValue;
    }

    public void setrDefaultThresholdValue(Double rDefaultThresholdValue) {
        this.rDefaultThresholdValue = rDefaultThresholdValue;
    }

    public Double getrMaxThresholdValue() {
        return rMaxThresholdValue;
    }

    public void setrMaxThresholdValue(Double rMaxThresholdValue) {
        this.rMaxThresholdValue = rMaxThresholdValue;
    }

    public Double getrThresholdStepValue() {
        return rThresholdStepValue;
    }

    public void setrThresholdStepValue(Double rThresholdStepValue) {
        this.rThresholdStepValue = rThresholdStepValue;
    }

    /**
     * Rain bounds are set one at a time with no cross-check. Setting the minimum above
     * rainDefaultValue leaves the default outside the range.
     */
    public void setRainMinimumValue(Double rainMinimumValue) {
        this.rainMinimumValue = rainMinimumValue;
    }

    public void setRainDefaultValue(Double rainDefaultValue) {
        this.rainDefaultValue = rainDefaultValue;
    }

    public void setRainMaximumValue(Double rainMaximumValue) {
        this.rainMaximumValue = rainMaximumValue;
    }

    public void setRainStepValue(Double rainStepValue) {
        this.rainStepValue = rainStepValue;
    }

    public String getRainUnit() {
        return rainUnit;
    }

    public String getChill07Unit() {
        return chill07Unit;
    }

    public String getChill7Unit() {
        return chill7Unit;
    }

    public String getAreaUnit() {
        return areaUnit;
    }

    public void setPrecisionFormatZero(String precisionFormatZero) {
        this.precisionFormatZero = precisionFormatZero;
    }

    public void setPrecisionFormatOne(String precisionFormatOne) {
        this.precisionFormatOne = precisionFormatOne;
    }

    public void setPrecisionFormatTwo(String precisionFormatTwo) {
        this.precisionFormatTwo = precisionFormatTwo;
    }

    public void setPrecisionFormatThree(String precisionFormatThree) {
        this.precisionFormatThree = precisionFormatThree;
    }

    public void setPrecisionFormatCoordinate(String precisionFormatCoordinate) {
        this.precisionFormatCoordinate = precisionFormatCoordinate;
    }

    public String getPrecisionFormatTemp() {
        return precisionFormatTemp;
    }

    public String getPrecisionFormatRain() {
        return precisionFormatRain;
    }

    public String getPrecisionFormatGddBase() {
        return precisionFormatGddBase;
    }

    public void setPrecisionFormatGeneral(String precisionFormatGeneral) {
        this.precisionFormatGeneral = precisionFormatGeneral;
    }

    /**
     * Returns the single underscore by default. A setter given null makes callers that concatenate
     * it print the word null.
     */
    public String getNullValueDescription() {
        return nullValueDescription;
    }

    public void setNullValueDescription(String nullValueDescription) {
        this.nullValueDescription = nullValueDescription;
    }

    public String getSourceBridgeAbrev() {
        return sourceBridgeAbrev;
    }

    public void setSourceBridgeAbrev(String sourceBridgeAbrev) {
        this.sourceBridgeAbrev = sourceBridgeAbrev;
    }

    /**
     * Returns the boxed packed ARGB int. If a setter stored null, unboxing it for a paint or view
     * call throws NullPointerException.
     */
    public Integer getDefaultRedColor() {
        return defaultRedColor;
    }

    public void setDefaultRedColor(Integer defaultRedColor) {
        this.defaultRedColor = defaultRedColor;
    }

    public Integer getDefaultOrangeColor() {
        return defaultOrangeColor;
    }

    public void setDefaultOrangeColor(Integer defaultOrangeColor) {
        this.defaultOrangeColor = defaultOrangeColor;
    }

    public Integer getDefaultYellowColor() {
        return defaultYellowColor;
    }

    public void setDefaultYellowColor(Integer defaultYellowColor) {
        this.defaultYellowColor = defaultYellowColor;
    }

    public Integer getDefaultBlueColor() {
        return defaultBlueColor;
    }

    public void setDefaultBlueColor(Integer defaultBlueColor) {
        this.defaultBlueColor = defaultBlueColor;
    }

    public Integer getDefaultLightBlueColor() {
        return defaultLightBlueColor;
    }

    public void setDefaultLightBlueColor(Integer defaultLightBlueColor) {
        this.defaultLightBlueColor = defaultLightBlueColor;
    }

    public Integer getDefaultRainBlueColor() {
        return defaultRainBlueColor;
    }

    public void setDefaultRainBlueColor(Integer defaultRainBlueColor) {
        this.defaultRainBlueColor = defaultRainBlueColor;
    }

    public Integer getDefaultIrrigationBlueColor() {
        return defaultIrrigationBlueColor;
    }

    public void setDefaultIrrigationBlueColor(Integer defaultIrrigationBlueColor) {
        this.defaultIrrigationBlueColor = defaultIrrigationBlueColor;
    }

    public Integer getDefaultGreenColor() {
        return defaultGreenColor;
    }

    public void setDefaultGreenColor(Integer defaultGreenColor) {
        this.defaultGreenColor = defaultGreenColor;
    }

    public Integer getDefaultWhiteColor() {
        return defaultWhiteColor;
    }

    public void setDefaultWhiteColor(Integer defaultWhiteColor) {
        this.defaultWhiteColor = defaultWhiteColor;
    }

    public Integer getDefaultDarkGrayColor() {
        return defaultDarkGrayColor;
    }

    public void setDefaultDarkGrayColor(Integer defaultDarkGrayColor) {
        this.defaultDarkGrayColor = defaultDarkGrayColor;
    }

    public Integer getDefaultLightGrayColor() {
        return defaultLightGrayColor;
    }

    public void setDefaultLightGrayColor(Integer defaultLightGrayColor) {
        this.defaultLightGrayColor = defaultLightGrayColor;
    }

    public Integer getDefaultExtraLightGrayColor() {
        return defaultExtraLightGrayColor;
    }

    public void setDefaultExtraLightGrayColor(Integer defaultExtraLightGrayColor) {
        this.defaultExtraLightGrayColor = defaultExtraLightGrayColor;
    }

    public Integer getGrayColor() {
        return grayColor;
    }

    public void setGrayColor(Integer grayColor) {
        this.grayColor = grayColor;
    }

    /**
     * Returns 0x010AB4B4 by default; its alpha byte is 01, unlike the FF of the Color.rgb colors.
     */
    public Integer getIrrigationColor() {
        return irrigationColor;
    }

    public void setIrrigationColor(Integer irrigationColor) {
        this.irrigationColor = irrigationColor;
    }

    public Integer getWaterColor() {
        return waterColor;
    }

    public void setWaterColor(Integer waterColor) {
        this.waterColor = waterColor;
    }

    public Integer getRainColor() {
        return rainColor;
    }

    public void setRainColor(Integer rainColor) {
        this.rainColor = rainColor;
    }

    public String getDefaultTrellisUrl() {
        return defaultTrellisUrl;
    }

    public void setDefaultTrellisUrl(String defaultTrellisUrl) {
        this.defaultTrellisUrl = defaultTrellisUrl;
    }

    /**
     * Returns the live list created in the constructor, or the one last passed to
     * setTrellisSensors.
     */
    public ArrayList<TrellisSensor> getTrellisSensors() {
        return trellisSensors;
    }

    public void setTrellisSensors(ArrayList<TrellisSensor> trellisSensors) {
        this.trellisSensors = trellisSensors;
    }

    public TrellisSensor getSensorSelected() {
        return sensorSelected;
    }

    /**
     * Independent of getSensorSelected; each returns only what its own setter stored.
     */
    public TrellisSensor getSensorSelectedEdit() {
        return sensorSelectedEdit;
    }

    public Boolean getEditingProbe() {
        return editingProbe;
    }

    public void setEditingProbe(Boolean editingProbe) {
        this.editingProbe = editingProbe;
    }

    public ArrayList<Schedule> getFieldSchedules() {
        return fieldSchedules;
    }

    public void setFieldSchedules(ArrayList<Schedule> fieldSchedules) {
        this.fieldSchedules = fieldSchedules;
    }

    public Boolean getFieldDetailFromSchedules() {
        return fieldDetailFromSchedules;
    }

    public void setFieldDetailFromSchedules(Boolean fieldDetailFromSchedules) {
        this.fieldDetailFromSchedules = fieldDetailFromSchedules;
    }

    /**
     * Starts as the empty list from the constructor, so callers can iterate it before any
     * setDavisSensors call.
     */
    public ArrayList<DavisSensor> getDavisSensors() {
        return davisSensors;
    }

    public void setDavisSensors(ArrayList<DavisSensor> davisSensors) {
        this.davisSensors = davisSensors;
    }

    public DavisSensor getDavisSensorSelected() {
        return davisSensorSelected;
    }

    public void setDavisSensorSelected(DavisSensor davisSensorSelected) {
        this.davisSensorSelected = davisSensorSelected;
    }

    public OnSetSensor getOnSetSensorSelected() {
        return onSetSensorSelected;
    }

    public void setOnSetSensorSelected(OnSetSensor onSetSensorSelected) {
        this.onSetSensorSelected = onSetSensorSelected;
    }

    /**
     * The live list from the constructor or from the last setTimezones call. Adding to it is
     * visible to every other reader.
     */
    public ArrayList<Timezone> getTimezones() {
        return timezones;
    }

    public void setTimezones(ArrayList<Timezone> timezones) {
        this.timezones = timezones;
    }

    public Timezone getCurrentTimezone() {
        return currentTimezone;
    }

    /**
     * Stores the reference as given, null included. getCurrentTimezone returns null until this
     * runs.
     */
    public void setCurrentTimezone(Timezone currentTimezone) {
        this.currentTimezone = currentTimezone;
    }
}
