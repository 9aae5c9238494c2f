/*
 * Builds the form for adding a new field from the temp field held in AppDelegate, and saves that
 * field through SetField. The form covers the name, planting date, weather data source, optional
 * rain gauges, soil type, SWHC, irrigation type, efficiency, default rate and two notification
 * thresholds. Each row takes its value from the temp field when it is built or drawn, and the
 * handlers here write changes straight back to it, so a change needs only setupList or a redraw.
 * Results of the station, soil type, irrigation type, sensor and login flows arrive through public
 * methods such as stationsLoaded, metosSensorSelected and fieldSet, which set defaults or rebuild
 * the rows. The static activityInstance lets those methods and other screens reach the live
 * screen, and it is reset to null by the up button, back and fieldSet. addField runs validation, a
 * station distance check and a planting-date check before it starts the save.
 */
package org.valtebex.cotton.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import org.valtebex.cotton.R;
import org.valtebex.cotton.edit.EditUserAccess;
import org.valtebex.cotton.get.GetIrrigationTypes;
import org.valtebex.cotton.get.GetSoilTypes;
import org.valtebex.cotton.get.GetStations;
import org.valtebex.cotton.get.GetUserAccess;
import org.valtebex.cotton.get.RefreshMetosToken;
import org.valtebex.cotton.list_setup.Item;
import org.valtebex.cotton.list_setup.ListItemDavisSwitch;
import org.valtebex.cotton.list_setup.ListItemInputCentered;
import org.valtebex.cotton.list_setup.ListItemMetosSwitch;
import org.valtebex.cotton.list_setup.ListItemOnSetSwitch;
import org.valtebex.cotton.list_setup.ListItemOptionActionPlantingDate;
import org.valtebex.cotton.list_setup.ListItemOptionSelectDavisSensor;
import org.valtebex.cotton.list_setup.ListItemOptionSelectMetosSensor;
import org.valtebex.cotton.list_setup.ListItemOptionSelectOnSetSensor;
import org.valtebex.cotton.list_setup.ListItemOptionSelectTrellisSensor;
import org.valtebex.cotton.list_setup.ListItemSection;
import org.valtebex.cotton.list_setup.ListItemStepper;
import org.valtebex.cotton.list_setup.ListItemSwitch;
import org.valtebex.cotton.list_setup.ListItemTextOption;
import org.valtebex.cotton.list_setup.ListItemTextOptionIrrigationType;
import org.valtebex.cotton.list_setup.ListItemTextOptionNoData;
import org.valtebex.cotton.list_setup.ListItemTextOptionSoilType;
import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.model.IrrigationType;
import org.valtebex.cotton.model.LogData;
import org.valtebex.cotton.model.MetosSensor;
import org.valtebex.cotton.model.SoilType;
import org.valtebex.cotton.model.Station;
import org.valtebex.cotton.model.StationList;
import org.valtebex.cotton.model.ValidationReturn;
import org.valtebex.cotton.set.SetField;
import org.valtebex.cotton.set.SetLog;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.DateMethods;
import org.valtebex.cotton.util.DescriptionMethods;
import org.valtebex.cotton.util.LocationAndDistanceMethods;
import org.valtebex.cotton.util.MessageMethods;
import org.valtebex.cotton.util.PickerMethods;
import org.valtebex.cotton.util.ValidationMethods;

/**
 * Expects AppDelegate to hold a temp field with a coordinate before onCreate runs, because
 * getNearestStations reads its latitude and longitude at once. setupList also reads the temp
 * field's rain source flags right away. Without these the first build of the form fails.
 */
public class AddFieldViewController extends AppCompatActivity {
    private static final String TAG = "AddFieldViewController";
    /**
     * The live screen, returned by the static getActivityInstance. It is set in onCreate and reset
     * to null by the up button, back and fieldSet. The click guards in the rows call getWindow on
     * it, so those guards need it to be set while the form is shown.
     */
    private static AddFieldViewController activityInstance;
    /**
     * Shared app state. Its temp field is the only store of what the form edits, so rows,
     * listeners and result methods all read and write that one object in place.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;
    Menu mainMenu;
    Context mContext;
    /**
     * The rows in display order. Each setupList replaces this list with a new one. getView and the
     * row click listener look rows up in this field by position, so it must hold the same rows, in
     * the same order, as the adapter.
     */
    ArrayList<Item> items = new ArrayList<Item>();
    ListView listView;
    /**
     * Created on the first setupList only. Later calls empty and refill it instead of creating a
     * new adapter.
     */
    ArrayAdapter adapter;
    /**
     * Distance of the nearest station listed by setupList. It is null until a station row is
     * built.
     */
    Double distanceFromStation;
    /**
     * Stations near the field's coordinate, filled by getNearestStations. Entry 0 is read as the
     * nearest one, both for the grid decision and for distanceFromStation.
     */
    ArrayList<StationList> nearestStations = new ArrayList<StationList>();
    LocationAndDistanceMethods locationAndDistanceMethods;
    MessageMethods messageMethods;
    PickerMethods pickerMethods;
    /**
     * The spinner shown while a save or a Metos token refresh is running. The result methods
     * dismiss it when it is set.
     */
    ProgressDialog pg;
    ProgressBar progress;
    SharedPreferences sharedPreferences;
    ValidationMethods validationMethods;
    /**
     * Built when the activity object is created, which happens on the main thread. The stepper
     * repeat runnables it posts therefore run where views may be changed.
     */
    Handler repeatUpdateHandler = new Handler();
    /**
     * Direction flags for a held stepper button. A long press sets one of them, and the buttons'
     * touch listener clears both on finger up or cancel. StepperClass keeps stepping only while
     * one of them is true.
     */
    boolean mAutoIncrement = false;
    boolean mAutoDecrement = false;
    /**
     * Set by handleTouch from the last touch on the name field. It is true when that touch fell in
     * the right-hand strip, and while it is true every stepper input dialog is skipped.
     */
    Boolean shouldCancelClick = false;
    /**
     * When true, the select-sensor rows show their prompt text instead of the chosen sensor. It
     * starts false.
     */
    Boolean noProbe = false;

    /**
     * Sets up the bar and helpers, resets the location state for a new system, starts any loads
     * still needed, builds the form and logs the visit. The steps that read the temp field come
     * after the helper objects are made, because setupList uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_add_field);
        // Locking the screen to portrait keeps the activity from being recreated by a rotation,
        // which would start the whole build again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The activity itself serves as the context for every helper object, resource lookup and
        // dialog below.
        mContext = this;
        // Set before any load starts, so result methods that find the screen through
        // getActivityInstance can reach it.
        activityInstance = this;

        ActionBar actionBar = getSupportActionBar();
        /* Sets the status bar color (on Android 6.0+) */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag makes the status bar icons dark, so they stay visible on
            // the white bar set on the next line.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        // Gives the action bar a white background to match the status bar colour set above on
        // Android 6.0 and later.
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        // Shows the up arrow. Its press arrives in onOptionsItemSelected as android.R.id.home,
        // which closes the screen without saving.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        pickerMethods = new PickerMethods();
        descriptionMethods = new DescriptionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        locationAndDistanceMethods = new LocationAndDistanceMethods(mContext);
        messageMethods = new MessageMethods(mContext);
        validationMethods = new ValidationMethods(mContext);

        // Only the metosLogged flag is read from these preferences here, when a Metos select row
        // is tapped.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        // The spinner is visible until the first setupList hides it.
        progress = (ProgressBar) findViewById(R.id.progressBar);

        setTitle(getResources().getString(R.string.new_field));

        // Resets the new-system coordinate to 0.0, 0.0 and clears the location-selected flag in
        // shared state each time this screen opens.
        appDelegate.setNewSystemLatitude(0.0);
        appDelegate.setNewSystemLongitude(0.0);
        appDelegate.setLocationSelected(false);

        /* Sets up the listview */
        listView = (ListView) findViewById(R.id.listview);
        // getData starts a download only for each cached list that is empty. initializeData then
        // builds the form at once from whatever is cached, and the load result methods rebuild it
        // when their data arrives.
        getData();
        initializeData();

        // Logs the visit with content id 0. fieldSet logs again, this time with the saved field's
        // id.
        prepareLog("A_fi", 0);
    }

    /**
     * Rebuilds every row from the temp field, the cached lists and nearestStations, then attaches
     * or refills the adapter and installs a new row click listener. Call it when the set of rows,
     * or a text stored in a row, changes. When only a value inside an existing row changes,
     * adapter.notifyDataSetChanged is enough.
     */
    public void setupList() {
        progress.setVisibility(View.GONE);

        // A new list rather than a clear in place. After the first call the adapter keeps its own
        // backing list, which is emptied and refilled from this one at the end of the method.
        items = new ArrayList<Item>();

        ListItemSection section1 = new ListItemSection();
        section1.setFirstText(mContext.getString(R.string.name).toUpperCase());
        section1.setHideTapEffect(true);
        items.add(new Item(section1, section1.getType()));

        ListItemInputCentered fieldName = new ListItemInputCentered();
        if (appDelegate.getTempField().getName() != null) {
            fieldName.setSecondText(appDelegate.getTempField().getName());
        }
        // The input row's tag is not read by getView or the click listener. Those find this row by
        // its type.
        fieldName.setTag(0);
        items.add(new Item(fieldName, fieldName.getType()));

        ListItemSection section2 = new ListItemSection();
        section2.setFirstText(mContext.getString(R.string.planting_date).toUpperCase());
        section2.setHideTapEffect(true);
        items.add(new Item(section2, section2.getType()));

        ListItemOptionActionPlantingDate listItemOptionActionPlantingDate = new ListItemOptionActionPlantingDate();
        // The date text is fixed here when the row is built, and getView only copies it. A new
        // planting date therefore needs a full setupList, not just a redraw.
        listItemOptionActionPlantingDate.setFirstText(dateMethods.dateToString(appDelegate.getTempField().getPlantingDate(), appDelegate.getDateFormatMonthDayYear()));
        listItemOptionActionPlantingDate.setTag(1);
        items.add(new Item(listItemOptionActionPlantingDate, listItemOptionActionPlantingDate.getType()));

        ListItemSection section3 = new ListItemSection();
        section3.setFirstText(mContext.getString(R.string.select_weather_data_source));
        section3.setHideTapEffect(true);
        items.add(new Item(section3, section3.getType()));

        // With no nearby stations, only a no-data row appears and the grid row is left out as
        // well. distanceFromStation then stays unset, so addField can pass its distance check only
        // if grid data is already on.
        if (nearestStations != null && nearestStations.size() > 0) {
            // Exactly four entries are read, so a non-empty nearestStations must hold at least
            // four. distanceFromStation is the first (nearest) entry's distance, which is the
            // value addField tests against 250.
            for (int i = 0; i < 4; i = i + 1) {
                StationList stationList = nearestStations.get(i);
                // Shows the distance with at most one decimal place. For example, 12.34 shows as
                // 12.3 and 5.0 shows as 5, followed by the app's distance unit.
                DecimalFormat df = new DecimalFormat("#.#");
                ListItemTextOption option = new ListItemTextOption();
                option.setFirstText(stationList.getDescription());
                option.setSecondText(df.format(stationList.getDistance()) + " " + appDelegate.getDistanceUnit());
                // The row keeps its station and that station's position in
                // appDelegate.getStations(). getView and the click listener look the station up
                // again by that position, so the cached list must keep its order.
                option.setStation(stationList.getStation());
                option.setIndex(stationList.getIndex());
                // Tag 2 marks a station row and 4 the grid row. getView and the row click listener
                // test only for 4 and treat every other tag as a station.
                option.setTag(2);
                items.add(new Item(option, option.getType()));
                distanceFromStation = nearestStations.get(0).getDistance();
            }

            // The grid row has no second text line. Tapping it turns grid data on for the temp
            // field.
            ListItemTextOption option = new ListItemTextOption();
            option.setFirstText(mContext.getString(R.string.national_weather_data_grid));
            option.setSecondText(null);
            option.setTag(4);
            items.add(new Item(option, option.getType()));
        } else {
            ListItemTextOptionNoData option = new ListItemTextOptionNoData();
            option.setFirstText(mContext.getString(R.string.no_weather_stations_available));
            items.add(new Item(option, option.getType()));
        }

        ListItemSection section4 = new ListItemSection();
        section4.setFirstText(mContext.getString(R.string.additional_rain_data_source).toUpperCase());
        section4.setHideTapEffect(true);
        items.add(new Item(section4, section4.getType()));

        // Each rain source gets a switch row. Its select row follows only while that source's flag
        // is on in the temp field. Toggling the switch rebuilds the list, which adds or drops that
        // select row.
        ListItemSwitch listItemSwitchTrellis = new ListItemSwitch();
        listItemSwitchTrellis.setFirstText(mContext.getString(R.string.trellis_rain_gauge));
        items.add(new Item(listItemSwitchTrellis, listItemSwitchTrellis.getType()));

        if (appDelegate.getTempField().getAdditionalRainDataSource().getTrellis()) {
            ListItemOptionSelectTrellisSensor listItemOptionSelectTrellisSensor = new ListItemOptionSelectTrellisSensor();
            // Shows the picked gauge's name when one is set and noProbe is false. Otherwise it
            // shows the prompt to pick one.
            if (appDelegate.getTempField().getTrellisSensor() != null && appDelegate.getTempField().getTrellisSensor().getName() != null && !noProbe) {
                listItemOptionSelectTrellisSensor.setFirstText(appDelegate.getTempField().getTrellisSensor().getName());
            } else {
                listItemOptionSelectTrellisSensor.setFirstText(mContext.getResources().getString(R.string.select_trellis_rain_gauge));
            }
            // Tag 1 is what makes a tap on the row open the provider's screen in the row click
            // listener. setupList gives all four select rows this tag.
            listItemOptionSelectTrellisSensor.setTag(1);
            items.add(new Item(listItemOptionSelectTrellisSensor, listItemOptionSelectTrellisSensor.getType()));
        }

        ListItemMetosSwitch listItemSwitchMetos = new ListItemMetosSwitch();
        listItemSwitchMetos.setFirstText(mContext.getString(R.string.metos_rain_gauge));
        items.add(new Item(listItemSwitchMetos, listItemSwitchMetos.getType()));

        if (appDelegate.getTempField().getAdditionalRainDataSource().getMetos()) {
            ListItemOptionSelectMetosSensor listItemOptionSelectMetosSensor = new ListItemOptionSelectMetosSensor();
            // The Metos, Davis and OnSet rows show the sensor word followed by the sensor's id,
            // while the Trellis row above shows the sensor's name.
            if (appDelegate.getTempField().getMetosSensor() != null && appDelegate.getTempField().getMetosSensor().getMetosId() != null && !noProbe) {
                listItemOptionSelectMetosSensor.setFirstText(mContext.getString(R.string.sensor) + " " + appDelegate.getTempField().getMetosSensor().getMetosId());
            } else {
                listItemOptionSelectMetosSensor.setFirstText(mContext.getResources().getString(R.string.select_metos_rain_gauge));
            }
            listItemOptionSelectMetosSensor.setTag(1);
            items.add(new Item(listItemOptionSelectMetosSensor, listItemOptionSelectMetosSensor.getType()));
        }

        ListItemDavisSwitch listItemSwitchDavis = new ListItemDavisSwitch();
        listItemSwitchDavis.setFirstText(mContext.getString(R.string.davis_rain_gauge));
        items.add(new Item(listItemSwitchDavis, listItemSwitchDavis.getType()));

        if (appDelegate.getTempField().getAdditionalRainDataSource().getDavis()) {
            ListItemOptionSelectDavisSensor listItemOptionSelectDavisSensor = new ListItemOptionSelectDavisSensor();
            if (appDelegate.getTempField().getDavisSensor() != null && appDelegate.getTempField().getDavisSensor().getDavisId() != null && !noProbe) {
                listItemOptionSelectDavisSensor.setFirstText(mContext.getString(R.string.sensor) + " " + appDelegate.getTempField().getDavisSensor().getDavisId());
            } else {
                listItemOptionSelectDavisSensor.setFirstText(mContext.getResources().getString(R.string.select_davis_rain_gauge));
            }
            listItemOptionSelectDavisSensor.setTag(1);
            items.add(new Item(listItemOptionSelectDavisSensor, listItemOptionSelectDavisSensor.getType()));
        }

        ListItemOnSetSwitch listItemSwitchOnSet = new ListItemOnSetSwitch();
        listItemSwitchOnSet.setFirstText(mContext.getString(R.string.onset_rain_gauge));
        items.add(new Item(listItemSwitchOnSet, listItemSwitchOnSet.getType()));

        if (appDelegate.getTempField().getAdditionalRainDataSource().getOnset()) {
            ListItemOptionSelectOnSetSensor listItemOptionSelectOnSetSensor = new ListItemOptionSelectOnSetSensor();
            if (appDelegate.getTempField().getOnSetSensor() != null && appDelegate.getTempField().getOnSetSensor().getLoggerId() != null && !noProbe) {
                listItemOptionSelectOnSetSensor.setFirstText(mContext.getString(R.string.sensor) + " " + appDelegate.getTempField().getOnSetSensor().getLoggerId());
            } else {
                listItemOptionSelectOnSetSensor.setFirstText(mContext.getString(R.string.select_onset_rain_gauge));
            }
            listItemOptionSelectOnSetSensor.setTag(1);
            items.add(new Item(listItemOptionSelectOnSetSensor, listItemOptionSelectOnSetSensor.getType()));
        }

        ListItemSection section6 = new ListItemSection();
        section6.setFirstText(mContext.getString(R.string.soil_type).toUpperCase());
        section6.setHideTapEffect(true);
        items.add(new Item(section6, section6.getType()));

        // Adds one row per cached soil type. Each row's index points back into
        // appDelegate.getSoilTypes(), and getView uses it to mark the type that matches the field.
        if (appDelegate.getSoilTypes().size() > 0) {
            for (int i = 0; i < appDelegate.getSoilTypes().size(); i = i + 1) {
                SoilType soilType = appDelegate.getSoilTypes().get(i);

                ListItemTextOptionSoilType listItemTextOptionSoilType = new ListItemTextOptionSoilType();
                listItemTextOptionSoilType.setFirstText(soilType.getName());
                // The second line shows the type's water holding capacity, formatted with
                // AppDelegate's three-place precision format and followed by the unit string.
                listItemTextOptionSoilType.setSecondText(mContext.getString(R.string.WHC) + ": " + descriptionMethods.setDescriptionDouble(soilType.getSwhc(), appDelegate.getPrecisionFormatThree()) + " " + mContext.getString(R.string.in_in));
                listItemTextOptionSoilType.setSoilType(soilType);
                listItemTextOptionSoilType.setIndex(soilType.getIndex());
                items.add(new Item(listItemTextOptionSoilType, listItemTextOptionSoilType.getType()));
            }
        } else {
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_soil_types_available));
            items.add(new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType()));
        }

        ListItemSection section7 = new ListItemSection();
        section7.setFirstText(mContext.getString(R.string.SWHC).toUpperCase());
        section7.setHideTapEffect(true);
        items.add(new Item(section7, section7.getType()));

        if (appDelegate.getTempField().getSwhc() != null) {
            ListItemStepper listItemStepperSWHC = new ListItemStepper();
            listItemStepperSWHC.setFirstText(stepperText(5));
            // The stepper range is the field's SWHC plus or minus 0.05, rounded to two places,
            // with a floor of 0.01. For SWHC 0.12 the range is 0.07 to 0.17. For SWHC 0.04 the
            // lower end, −0.01, is under 0.01, so 0.01 is used. The button and typed-value
            // handlers clamp against the soil type's SWHC instead. The two ranges match after a
            // soil type tap, because that tap copies the type's SWHC into the field and rebuilds.
            listItemStepperSWHC.setMaximumValue(round(appDelegate.getTempField().getSwhc() + 0.05, 2));
            if (appDelegate.getTempField().getSwhc() - 0.05 < 0.01) {
                listItemStepperSWHC.setMinimumValue(0.01);
            } else {
                listItemStepperSWHC.setMinimumValue(round(appDelegate.getTempField().getSwhc() - 0.05, 2));
            }
            listItemStepperSWHC.setValue(appDelegate.getTempField().getSwhc());
            listItemStepperSWHC.setStepValue(0.01);
            listItemStepperSWHC.setDecimals("0.00");
            // Tag 5 selects the SWHC case both in stepperText and in getView's button wiring.
            listItemStepperSWHC.setTag(5);
            items.add(new Item(listItemStepperSWHC, listItemStepperSWHC.getType()));
        } else {
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_soil_water_holding_capacity_available));
            items.add(new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType()));
        }

        ListItemSection section8 = new ListItemSection();
        section8.setFirstText(mContext.getString(R.string.irrigation_type));
        section8.setHideTapEffect(true);
        items.add(new Item(section8, section8.getType()));

        if (appDelegate.getIrrigationTypes().size() > 0) {
            for (int i = 0; i < appDelegate.getIrrigationTypes().size(); i = i + 1) {
                IrrigationType irrigationType = appDelegate.getIrrigationTypes().get(i);

                ListItemTextOptionIrrigationType listItemTextOptionIrrigationType = new ListItemTextOptionIrrigationType();
                listItemTextOptionIrrigationType.setFirstText(irrigationType.getName());
                listItemTextOptionIrrigationType.setIrrigationType(irrigationType);
                listItemTextOptionIrrigationType.setIndex(irrigationType.getIndex());
                items.add(new Item(listItemTextOptionIrrigationType, listItemTextOptionIrrigationType.getType()));
            }
        } else {
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_irrigation_types_available));
            items.add(new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType()));
        }

        ListItemSection section9 = new ListItemSection();
        section9.setFirstText(mContext.getString(R.string.irrigation_efficiency).toUpperCase());
        section9.setHideTapEffect(true);
        items.add(new Item(section9, section9.getType()));

        // The efficiency stepper takes its limits from the chosen irrigation type. The temp field
        // must therefore have an irrigation type whenever it has an efficiency value. It steps by
        // 5 and shows no decimals.
        if (appDelegate.getTempField().getIrrEf() != null) {
            ListItemStepper listItemStepperIE = new ListItemStepper();
            listItemStepperIE.setFirstText(stepperText(4));
            listItemStepperIE.setMaximumValue(appDelegate.getTempField().getIrrigationType().getMaxEf());
            listItemStepperIE.setMinimumValue(appDelegate.getTempField().getIrrigationType().getMinEf());
            listItemStepperIE.setValue(appDelegate.getTempField().getIrrEf());
            listItemStepperIE.setStepValue(5.0);
            listItemStepperIE.setDecimals("0");
            listItemStepperIE.setTag(4);
            items.add(new Item(listItemStepperIE, listItemStepperIE.getType()));
        } else {
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_irrigation_efficiency_available));
            items.add(new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType()));
        }

        ListItemSection section10 = new ListItemSection();
        section10.setFirstText(mContext.getString(R.string.default_rate));
        section10.setHideTapEffect(true);
        items.add(new Item(section10, section10.getType()));

        // The default rate stepper steps by 0.05, shows two decimals and takes its limits from the
        // irrigation type's minimum and maximum rate.
        if (appDelegate.getTempField().getIrrRate() != null) {
            ListItemStepper listItemStepperDR = new ListItemStepper();
            listItemStepperDR.setFirstText(stepperText(1));
            listItemStepperDR.setMaximumValue(appDelegate.getTempField().getIrrigationType().getMaxRate());
            listItemStepperDR.setMinimumValue(appDelegate.getTempField().getIrrigationType().getMinRate());
            listItemStepperDR.setValue(appDelegate.getTempField().getIrrRate());
            listItemStepperDR.setStepValue(0.05);
            listItemStepperDR.setDecimals("0.00");
            listItemStepperDR.setTag(1);
            items.add(new Item(listItemStepperDR, listItemStepperDR.getType()));
        } else {
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_default_rate_available));
            items.add(new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType()));
        }

        ListItemSection section11 = new ListItemSection();
        section11.setFirstText(mContext.getString(R.string.notification_threshold_v).toUpperCase());
        section11.setHideTapEffect(true);
        items.add(new Item(section11, section11.getType()));

        // The two threshold steppers are always shown. Their limits and step size come from
        // AppDelegate rather than from the field or its types.
        ListItemStepper listItemStepperV = new ListItemStepper();
        listItemStepperV.setFirstText(stepperText(2));
        listItemStepperV.setMaximumValue(appDelegate.getvMaxThresholdValue());
        listItemStepperV.setMinimumValue(appDelegate.getvMinThresholdValue());
        listItemStepperV.setValue(appDelegate.getTempField().getDeficitThresholdV());
        listItemStepperV.setStepValue(appDelegate.getvThresholdStepValue());
        listItemStepperV.setDecimals("0");
        listItemStepperV.setTag(2);
        items.add(new Item(listItemStepperV, listItemStepperV.getType()));

        ListItemSection section12 = new ListItemSection();
        section12.setFirstText(mContext.getString(R.string.notification_threshold_r).toUpperCase());
        section12.setHideTapEffect(true);
        items.add(new Item(section12, section12.getType()));

        ListItemStepper listItemStepperR = new ListItemStepper();
        listItemStepperR.setFirstText(stepperText(3));
        listItemStepperR.setMaximumValue(appDelegate.getrMaxThresholdValue());
        listItemStepperR.setMinimumValue(appDelegate.getrMinThresholdValue());
        listItemStepperR.setValue(appDelegate.getTempField().getDeficitThresholdR());
        listItemStepperR.setStepValue(appDelegate.getrThresholdStepValue());
        listItemStepperR.setDecimals("0");
        listItemStepperR.setTag(3);
        items.add(new Item(listItemStepperR, listItemStepperR.getType()));

        // The first call creates an anonymous adapter that draws each row by its type. Later calls
        // keep that adapter and only swap its contents, so the listeners declared inside it are
        // created once.
        if (listView.getAdapter() == null) {
            // Every row is built from the list_item_section layout with text1 as the text view.
            // getView then shows or hides parts of that one layout for each row type.
            adapter = new ArrayAdapter<Item>(mContext, R.layout.list_item_section, R.id.text1, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    // Reads the row from the items field rather than from the adapter's list. Both
                    // hold the same rows after each setupList.
                    Item item = items.get(position);
                    // A recycled row keeps the parts and the switch listener of the row it showed
                    // before, so the optional parts start hidden and each case shows its own.
                    for (int id : new int[]{R.id.editText, R.id.divider, R.id.arrow, R.id.toggleSwitch, R.id.decrement, R.id.increment, R.id.inputText, R.id.selectButton, R.id.calendar}) {
                        v.findViewById(id).setVisibility(View.GONE);
                    }
                    ((Switch) v.findViewById(R.id.toggleSwitch)).setOnCheckedChangeListener(null);

                    // Clearing the switch listener before any setChecked below keeps a recycled
                    // switch from calling the handler of the rain source it showed before. That
                    // call would flip that source and rebuild the list.
                    TextView secondText;
                    TextView textView;

                    // The case labels are R.integer resource ids, the same values each list item
                    // class passes as its type when setupList wraps it in an Item.
                    switch (item.getType()) {
                        case R.integer.list_item_input_centered:
                            ListItemInputCentered listItemInputCentered = (ListItemInputCentered) item.getItem();

                            v.findViewById(R.id.text1).setVisibility(View.GONE);
                            EditText editText1 = (EditText) v.findViewById(R.id.editText);
                            editText1.setVisibility(View.VISIBLE);
                            editText1.setEnabled(true);
                            editText1.setCursorVisible(true);
                            // Touches on the name field go to handleTouch, which sets
                            // shouldCancelClick, the flag the stepper input dialogs check.
                            editText1.setOnTouchListener(handleTouch);

                            // The name is read from the temp field, so a redraw after other
                            // changes keeps what was typed.
                            if (appDelegate.getTempField().getName() != null) {
                                editText1.setText(appDelegate.getTempField().getName());
                            } else {
                                editText1.setText("");
                            }

                            editText1.setHint(mContext.getResources().getString(R.string.enter_name_here));

                            // Every change is written straight to the temp field, so the name
                            // needs no separate save step. A recycled row drops the watcher it
                            // got before (kept in its tag), so watchers do not pile up.
                            TextWatcher nameWatcher = new TextWatcher() {
                                @Override
                                public void afterTextChanged(Editable editable) {
                                    appDelegate.getTempField().setName(editable.toString());
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }
                            };
                            editText1.removeTextChangedListener((TextWatcher) editText1.getTag());
                            editText1.setTag(nameWatcher);
                            editText1.addTextChangedListener(nameWatcher);
                            break;

                        // Only size, visibility and the divider are set here. text1 keeps the text
                        // that the base ArrayAdapter getView put there for this item.
                        case R.integer.list_item_section:
                            v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                            textView = (TextView) v.findViewById(R.id.text1);
                            textView.setTextSize(15);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setVisibility(View.GONE);
                            break;

                        // Select rows show the picked sensor or a prompt, a note about the online
                        // service and account, and an arrow. Among the four select row types, only
                        // the Trellis one shows a divider.
                        case R.integer.list_item_select_trellis_sensor:
                            v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                            textView = (TextView) v.findViewById(R.id.text1);

                            ListItemOptionSelectTrellisSensor listItemOptionSelectTrellisSensor = (ListItemOptionSelectTrellisSensor) item.getItem();
                            textView.setText(listItemOptionSelectTrellisSensor.getFirstText());
                            textView.setTextSize(17);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setText(mContext.getString(R.string.requires_online_service_and_registered_account));
                            secondText.setVisibility(View.VISIBLE);

                            ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
                            arrow.setVisibility(View.VISIBLE);
                            break;

                        // The Metos, Davis and OnSet select rows repeat the Trellis layout, except
                        // that the divider is hidden.
                        case R.integer.list_item_select_metos_sensor:
                            v.findViewById(R.id.divider).setVisibility(View.GONE);
                            textView = (TextView) v.findViewById(R.id.text1);

                            ListItemOptionSelectMetosSensor listItemOptionSelectMetosSensor = (ListItemOptionSelectMetosSensor) item.getItem();
                            textView.setText(listItemOptionSelectMetosSensor.getFirstText());
                            textView.setTextSize(17);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setText(mContext.getString(R.string.requires_online_service_and_registered_account));
                            secondText.setVisibility(View.VISIBLE);

                            ImageView arrow1 = (ImageView) v.findViewById(R.id.arrow);
                            arrow1.setVisibility(View.VISIBLE);
                            break;

                        case R.integer.list_item_select_davis_sensor:
                            v.findViewById(R.id.divider).setVisibility(View.GONE);
                            textView = (TextView) v.findViewById(R.id.text1);

                            ListItemOptionSelectDavisSensor listItemOptionSelectDavisSensor = (ListItemOptionSelectDavisSensor) item.getItem();
                            textView.setText(listItemOptionSelectDavisSensor.getFirstText());
                            textView.setTextSize(17);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setText(mContext.getString(R.string.requires_online_service_and_registered_account));
                            secondText.setVisibility(View.VISIBLE);

                            ImageView arrow2 = (ImageView) v.findViewById(R.id.arrow);
                            arrow2.setVisibility(View.VISIBLE);
                            break;

                        case R.integer.list_item_select_onset_sensor:
                            v.findViewById(R.id.divider).setVisibility(View.GONE);
                            textView = (TextView) v.findViewById(R.id.text1);

                            ListItemOptionSelectOnSetSensor listItemOptionSelectOnSetSensor = (ListItemOptionSelectOnSetSensor) item.getItem();
                            textView.setText(listItemOptionSelectOnSetSensor.getFirstText());
                            textView.setTextSize(17);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setText(mContext.getString(R.string.requires_online_service_and_registered_account));
                            secondText.setVisibility(View.VISIBLE);

                            ImageView arrow3 = (ImageView) v.findViewById(R.id.arrow);
                            arrow3.setVisibility(View.VISIBLE);
                            break;

                        // This plain switch type is the Trellis switch. Its checked state is read
                        // from the temp field on every draw, and a change writes the flag back.
                        case R.integer.list_item_switch:
                            v.findViewById(R.id.divider).setVisibility(View.GONE);
                            textView = (TextView) v.findViewById(R.id.text1);

                            ListItemSwitch listItemSwitch = (ListItemSwitch) item.getItem();
                            textView.setText(listItemSwitch.getFirstText());
                            textView.setTextSize(17);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setText(mContext.getString(R.string.requires_online_service_and_paired_sensor));
                            secondText.setVisibility(View.VISIBLE);

                            Switch trellisSwitch = (Switch) v.findViewById(R.id.toggleSwitch);
                            trellisSwitch.setVisibility(View.VISIBLE);
                            if (appDelegate.getTempField().getAdditionalRainDataSource().getTrellis()) {
                                trellisSwitch.setChecked(true);
                            } else {
                                trellisSwitch.setChecked(false);
                            }
                            trellisSwitch.setClickable(true);

                            trellisSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    // Turning a source off also calls setOtherVisible(true) on the
                                    // rain source settings. Turning one on leaves that setting as
                                    // it is.
                                    if (b) {
                                        appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(true);
                                    } else {
                                        appDelegate.getTempField().getAdditionalRainDataSource().setTrellis(false);
                                        appDelegate.getTempField().getAdditionalRainDataSource().setOtherVisible(true);
                                    }
                                    // A full rebuild is needed here, not just a redraw, because
                                    // the row count changes when the select row is added or
                                    // removed.
                                    setupList();
                                }
                            });
                            break;

                        // Same pattern as the Trellis switch, but for the Metos flag, and with the
                        // internet-connection note as the second line.
                        case R.integer.list_item_switch_metos:
                            v.findViewById(R.id.divider).setVisibility(View.GONE);
                            textView = (TextView) v.findViewById(R.id.text1);

                            ListItemMetosSwitch listItemMetosSwitch = (ListItemMetosSwitch) item.getItem();
                            textView.setText(listItemMetosSwitch.getFirstText());
                            textView.setTextSize(17);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setText(mContext.getString(R.string.requires_internet_connection_and_paired_sensor));
                            secondText.setVisibility(View.VISIBLE);

                            Switch metosSwitch = (Switch) v.findViewById(R.id.toggleSwitch);
                            metosSwitch.setVisibility(View.VISIBLE);
                            if (appDelegate.getTempField().getAdditionalRainDataSource().getMetos()) {
                                metosSwitch.setChecked(true);
                            } else {
                                metosSwitch.setChecked(false);
                            }
                            metosSwitch.setClickable(true);

                            metosSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        appDelegate.getTempField().getAdditionalRainDataSource().setMetos(true);
                                    } else {
                                        appDelegate.getTempField().getAdditionalRainDataSource().setMetos(false);
                                        appDelegate.getTempField().getAdditionalRainDataSource().setOtherVisible(true);
                                    }
                                    setupList();
                                }
                            });
                            break;

                        // Same pattern as the Metos switch, applied to the Davis flag of the temp
                        // field's rain sources.
                        case R.integer.list_item_switch_davis:
                            v.findViewById(R.id.divider).setVisibility(View.GONE);
                            textView = (TextView) v.findViewById(R.id.text1);

                            ListItemDavisSwitch listItemDavisSwitch = (ListItemDavisSwitch) item.getItem();
                            textView.setText(listItemDavisSwitch.getFirstText());
                            textView.setTextSize(17);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setText(mContext.getString(R.string.requires_internet_connection_and_paired_sensor));
                            secondText.setVisibility(View.VISIBLE);

                            Switch davisSwitch = (Switch) v.findViewById(R.id.toggleSwitch);
                            davisSwitch.setVisibility(View.VISIBLE);

                            if (appDelegate.getTempField().getAdditionalRainDataSource().getDavis()) {
                                davisSwitch.setChecked(true);
                            } else {
                                davisSwitch.setChecked(false);
                            }
                            davisSwitch.setClickable(true);

                            davisSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        appDelegate.getTempField().getAdditionalRainDataSource().setDavis(true);
                                    } else {
                                        appDelegate.getTempField().getAdditionalRainDataSource().setDavis(false);
                                        appDelegate.getTempField().getAdditionalRainDataSource().setOtherVisible(true);
                                    }
                                    setupList();
                                }
                            });
                            break;

                        // Same pattern again for the OnSet flag. Turning it off also calls
                        // setOtherVisible(true).
                        case R.integer.list_item_switch_onset:
                            v.findViewById(R.id.divider).setVisibility(View.GONE);
                            textView = (TextView) v.findViewById(R.id.text1);

                            ListItemOnSetSwitch listItemOnSetSwitch = (ListItemOnSetSwitch) item.getItem();
                            textView.setText(listItemOnSetSwitch.getFirstText());
                            textView.setTextSize(17);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setText(mContext.getString(R.string.requires_internet_connection_and_paired_sensor));
                            secondText.setVisibility(View.VISIBLE);

                            Switch onsetSwitch = (Switch) v.findViewById(R.id.toggleSwitch);
                            onsetSwitch.setVisibility(View.VISIBLE);

                            if (appDelegate.getTempField().getAdditionalRainDataSource().getOnset()) {
                                onsetSwitch.setChecked(true);
                            } else {
                                onsetSwitch.setChecked(false);
                            }
                            onsetSwitch.setClickable(true);

                            onsetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        appDelegate.getTempField().getAdditionalRainDataSource().setOnset(true);
                                    } else {
                                        appDelegate.getTempField().getAdditionalRainDataSource().setOnset(false);
                                        appDelegate.getTempField().getAdditionalRainDataSource().setOtherVisible(true);
                                    }
                                    setupList();
                                }
                            });
                            break;

                        // A stepper row shows its number in text1 through stepperText, which reads
                        // the temp field on each draw. That is why a notifyDataSetChanged after a
                        // step or a typed value is enough to show the new number.
                        case R.integer.list_item_stepper: {
                            v.findViewById(R.id.divider).setVisibility(View.GONE);
                            textView = (TextView) v.findViewById(R.id.text1);
                            Button decrement;
                            Button increment;

                            ListItemStepper listItemStepper = (ListItemStepper) item.getItem();
                            textView.setText(stepperText(listItemStepper.getTag()));
                            for (int id : new int[]{R.id.decrement, R.id.increment, R.id.inputText}) {
                                v.findViewById(id).setVisibility(View.VISIBLE);
                            }
                            textView.setTextSize(17);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setVisibility(View.GONE);

                            int tag = listItemStepper.getTag();

                            // Each tag wires the minus and plus buttons with an action id as their
                            // view tag. buttonClickListener, buttonLongClickListener and
                            // StepperClass all switch on that id.
                            switch (tag) {
                            /* /\/\/\/\/\/\/\ Irrigation rate /\/\/\/\/\/\/\ */
                                case 1:
                                    // The rate, efficiency and SWHC rows wire their controls only
                                    // while the field holds that value. When it is null, setupList
                                    // builds a no-data row instead of a stepper.
                                    if (appDelegate.getTempField().getIrrRate() != null) {
                                        decrement = (Button) v.findViewById(R.id.decrement);
                                        decrement.setTag(R.string.decrement_default_rate);
                                        decrement.setOnClickListener(buttonClickListener);
                                        decrement.setOnLongClickListener(buttonLongClickListener);
                                        // buttonTouchListener only watches for finger up or
                                        // cancel. It returns false, so the normal click and long
                                        // click still reach the button.
                                        decrement.setOnTouchListener(buttonTouchListener);
                                        increment = (Button) v.findViewById(R.id.increment);
                                        increment.setTag(R.string.increment_default_rate);
                                        increment.setOnClickListener(buttonClickListener);
                                        increment.setOnLongClickListener(buttonLongClickListener);
                                        increment.setOnTouchListener(buttonTouchListener);
                                        // The value text opens the typed-entry dialog with code
                                        // DR, which is one of the codes inputDataValueSet handles.
                                        textView = (TextView) v.findViewById(R.id.inputText);
                                        textView.setTag(R.integer.rate);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The dialog is skipped when the screen is not on
                                                // display, or when the last touch on the name field
                                                // landed in its right-hand strip.
                                                if (appDelegate.getTempField().getIrrRate() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                                    messageMethods.inputDataMessage(mContext, "DR", appDelegate.getTempField().getIrrigationType(), (ListItemStepper) item.getItem());
                                                }
                                            }
                                        });
                                    }
                                    break;

                            /* /\/\/\/\/\/\/\ Notification threshold V /\/\/\/\/\/\/\ */
                                case 2:
                                    decrement = (Button) v.findViewById(R.id.decrement);
                                    decrement.setTag(R.string.decrement_v_threshold);
                                    decrement.setOnClickListener(buttonClickListener);
                                    decrement.setOnLongClickListener(buttonLongClickListener);
                                    decrement.setOnTouchListener(buttonTouchListener);
                                    increment = (Button) v.findViewById(R.id.increment);
                                    increment.setTag(R.string.increment_v_threshold);
                                    increment.setOnClickListener(buttonClickListener);
                                    increment.setOnLongClickListener(buttonLongClickListener);
                                    increment.setOnTouchListener(buttonTouchListener);
                                    textView = (TextView) v.findViewById(R.id.inputText);
                                    textView.setTag(R.string.V_sensor_text);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                                // The threshold dialogs pass no irrigation or soil
                                                // type. inputDataValueSet clamps these thresholds to
                                                // AppDelegate's limits instead.
                                                messageMethods.inputDataMessage(mContext, "NTV", null, (ListItemStepper) item.getItem());
                                            }
                                        }
                                    });
                                    break;

                            /* /\/\/\/\/\/\/\ Notification threshold R /\/\/\/\/\/\/\ */
                                case 3:
                                    decrement = (Button) v.findViewById(R.id.decrement);
                                    decrement.setTag(R.string.decrement_r_threshold);
                                    decrement.setOnClickListener(buttonClickListener);
                                    decrement.setOnLongClickListener(buttonLongClickListener);
                                    decrement.setOnTouchListener(buttonTouchListener);
                                    increment = (Button) v.findViewById(R.id.increment);
                                    increment.setTag(R.string.increment_r_threshold);
                                    increment.setOnClickListener(buttonClickListener);
                                    increment.setOnLongClickListener(buttonLongClickListener);
                                    increment.setOnTouchListener(buttonTouchListener);
                                    textView = (TextView) v.findViewById(R.id.inputText);
                                    textView.setTag(R.string.R_sensor_text);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                                messageMethods.inputDataMessage(mContext, "NTR", null, (ListItemStepper) item.getItem());
                                            }
                                        }
                                    });
                                    break;

                            /* /\/\/\/\/\/\/\ Irrigation efficiency /\/\/\/\/\/\/\ */
                                case 4:
                                    if (appDelegate.getTempField().getIrrEf() != null) {
                                        decrement = (Button) v.findViewById(R.id.decrement);
                                        decrement.setTag(R.string.decrement_irr_ef);
                                        decrement.setOnClickListener(buttonClickListener);
                                        decrement.setOnLongClickListener(buttonLongClickListener);
                                        decrement.setOnTouchListener(buttonTouchListener);
                                        increment = (Button) v.findViewById(R.id.increment);
                                        increment.setTag(R.string.increment_irr_ef);
                                        increment.setOnClickListener(buttonClickListener);
                                        increment.setOnLongClickListener(buttonLongClickListener);
                                        increment.setOnTouchListener(buttonTouchListener);
                                        textView = (TextView) v.findViewById(R.id.inputText);
                                        textView.setTag(R.integer.ie);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (appDelegate.getTempField().getIrrEf() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                                    messageMethods.inputDataMessage(mContext, "IE", appDelegate.getTempField().getIrrigationType(), (ListItemStepper) item.getItem());
                                                }
                                            }
                                        });
                                    }
                                    break;

                            /* /\/\/\/\/\/\/\ SWHC /\/\/\/\/\/\/\ */
                                case 5:
                                    if (appDelegate.getTempField().getSwhc() != null) {
                                        decrement = (Button) v.findViewById(R.id.decrement);
                                        decrement.setTag(R.string.decrement_swhc);
                                        decrement.setOnClickListener(buttonClickListener);
                                        decrement.setOnLongClickListener(buttonLongClickListener);
                                        decrement.setOnTouchListener(buttonTouchListener);
                                        increment = (Button) v.findViewById(R.id.increment);
                                        increment.setTag(R.string.increment_swhc);
                                        increment.setOnClickListener(buttonClickListener);
                                        increment.setOnLongClickListener(buttonLongClickListener);
                                        increment.setOnTouchListener(buttonTouchListener);
                                        textView = (TextView) v.findViewById(R.id.inputText);
                                        textView.setTag(R.integer.swhc);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (appDelegate.getTempField().getSwhc() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                                    // Passes the field's soil type. inputDataValueSet
                                                    // clamps the typed SWHC to that type's SWHC plus or
                                                    // minus 0.05.
                                                    messageMethods.inputDataMessage(mContext, "SWHC", appDelegate.getTempField().getSoilType(), (ListItemStepper) item.getItem());
                                                }
                                            }
                                        });
                                    }
                                    break;
                            }
                            break;
                        }

                        // A soil type row shows the name, the capacity and a Select button. For
                        // the field's current type the button instead reads Selected, in grey,
                        // with no border.
                        case R.integer.list_item_text_option_soil_type: {
                            v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                            textView = (TextView) v.findViewById(R.id.text1);

                            ListItemTextOptionSoilType listItemTextOptionSoilType = (ListItemTextOptionSoilType) item.getItem();
                            textView.setText(listItemTextOptionSoilType.getFirstText());
                            textView.setTextSize(17);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setText(listItemTextOptionSoilType.getSecondText());
                            secondText.setTextSize(15);
                            secondText.setVisibility(View.VISIBLE);

                            Button selectButtonSoilType = (Button) v.findViewById(R.id.selectButton);
                            selectButtonSoilType.setVisibility(View.VISIBLE);

                            int index = listItemTextOptionSoilType.getIndex();
                            SoilType soilType = appDelegate.getSoilTypes().get(index);

                            // A soil type shows as selected when its description equals the
                            // field's getSoilTypeDescription value, ignoring case. The row's index must be
                            // a valid position in appDelegate.getSoilTypes().
                            if (soilType.getDescription().equalsIgnoreCase(appDelegate.getTempField().getSoilTypeDescription())) {
                                selectButtonSoilType.setText(mContext.getString(R.string.selected));
                                selectButtonSoilType.setBackgroundColor(Color.TRANSPARENT);
                                selectButtonSoilType.setTextColor(ContextCompat.getColor(v.getContext(), R.color.Grey));
                            } else {
                                selectButtonSoilType.setText(mContext.getString(R.string.select));
                                selectButtonSoilType.setBackgroundResource(R.drawable.customborder);
                                selectButtonSoilType.setTextColor(ContextCompat.getColor(v.getContext(), R.color.Blue));
                            }
                            break;
                        }

                        // An irrigation type row shows only the name and the Select or Selected
                        // button. No second line is shown.
                        case R.integer.list_item_text_option_irrigation_type: {
                            v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                            textView = (TextView) v.findViewById(R.id.text1);

                            ListItemTextOptionIrrigationType listItemTextOptionIrrigationType = (ListItemTextOptionIrrigationType) item.getItem();
                            textView.setText(listItemTextOptionIrrigationType.getFirstText());
                            textView.setTextSize(17);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setVisibility(View.GONE);

                            Button selectButtonIrrigationType = (Button) v.findViewById(R.id.selectButton);
                            selectButtonIrrigationType.setVisibility(View.VISIBLE);

                            int index = listItemTextOptionIrrigationType.getIndex();
                            IrrigationType irrigationType = appDelegate.getIrrigationTypes().get(index);

                            // An irrigation type shows as selected when its name equals the
                            // field's getIrrigationTypeName value, ignoring case. The row's index must
                            // be a valid position in appDelegate.getIrrigationTypes().
                            if (irrigationType.getName().equalsIgnoreCase(appDelegate.getTempField().getIrrigationTypeName())) {
                                selectButtonIrrigationType.setText(mContext.getString(R.string.selected));
                                selectButtonIrrigationType.setBackgroundColor(Color.TRANSPARENT);
                                selectButtonIrrigationType.setTextColor(ContextCompat.getColor(v.getContext(), R.color.Grey));
                            } else {
                                selectButtonIrrigationType.setText(mContext.getString(R.string.select));
                                selectButtonIrrigationType.setBackgroundResource(R.drawable.customborder);
                                selectButtonIrrigationType.setTextColor(ContextCompat.getColor(v.getContext(), R.color.Blue));
                            }
                            break;
                        }

                        // No-data rows show only their message, with a divider. The row click
                        // listener does nothing with them.
                        case R.integer.list_item_text_option_no_data:
                            v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                            textView = (TextView) v.findViewById(R.id.text1);

                            ListItemTextOptionNoData listItemTextOptionNoData = (ListItemTextOptionNoData) item.getItem();
                            textView.setText(listItemTextOptionNoData.getFirstText());
                            textView.setTextSize(17);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setVisibility(View.GONE);
                            break;

                        // Station rows and the grid row share this type, and the view's tag tells
                        // them apart.
                        case R.integer.list_item_text_option:
                            v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                            textView = (TextView) v.findViewById(R.id.text1);

                            ListItemTextOption listItemTextOption = (ListItemTextOption) item.getItem();
                            textView.setText(listItemTextOption.getFirstText());
                            textView.setTextSize(17);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setText(listItemTextOption.getSecondText());
                            secondText.setVisibility(View.VISIBLE);

                            Button selectButton = (Button) v.findViewById(R.id.selectButton);
                            selectButton.setVisibility(View.VISIBLE);

                            // The grid row shows Selected when grid data is on. A station row
                            // shows Selected only when grid data is off and its description
                            // matches the temp field's station, ignoring case.
                            if (listItemTextOption.getTag().equals(4)) {
                                if (appDelegate.getTempField().getGridData()) {
                                    selectButton.setText(mContext.getString(R.string.selected));
                                    selectButton.setBackgroundColor(Color.TRANSPARENT);
                                    selectButton.setTextColor(ContextCompat.getColor(v.getContext(), R.color.Grey));
                                } else {
                                    selectButton.setText(mContext.getString(R.string.select));
                                    selectButton.setBackgroundResource(R.drawable.customborder);
                                    selectButton.setTextColor(ContextCompat.getColor(v.getContext(), R.color.Blue));
                                }
                            } else {
                                int index = listItemTextOption.getIndex();
                                Station station = appDelegate.getStations().get(index);

                                if (!appDelegate.getTempField().getGridData() && station.getDescription().equalsIgnoreCase(appDelegate.getTempField().getStation().getDescription())) {
                                    selectButton.setText(mContext.getString(R.string.selected));
                                    selectButton.setBackgroundColor(Color.TRANSPARENT);
                                    selectButton.setTextColor(ContextCompat.getColor(v.getContext(), R.color.Grey));
                                } else {
                                    selectButton.setText(mContext.getString(R.string.select));
                                    selectButton.setBackgroundResource(R.drawable.customborder);
                                    selectButton.setTextColor(ContextCompat.getColor(v.getContext(), R.color.Blue));
                                }
                            }
                            break;

                        // The planting date row shows its stored text with a calendar icon.
                        // Tapping the row opens the date picker.
                        case R.integer.list_item_option_action_planting_date:
                            v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                            textView = (TextView) v.findViewById(R.id.text1);

                            ListItemOptionActionPlantingDate listItemOptionActionPlantingDate = (ListItemOptionActionPlantingDate) item.getItem();
                            textView.setText(listItemOptionActionPlantingDate.getFirstText());
                            textView.setTextSize(17);
                            textView.setVisibility(View.VISIBLE);

                            secondText = (TextView) v.findViewById(R.id.text2);
                            secondText.setVisibility(View.GONE);

                            ImageView calendar = (ImageView) v.findViewById(R.id.calendar);
                            calendar.setVisibility(View.VISIBLE);
                    }
                    return v;
                }

                // Each tap applies one step, clamps the value and redraws. Thresholds step by
                // AppDelegate's step values, the rate by 0.05, efficiency by 5 and SWHC by 0.01.
                // For example, a rate of 0.50 with a minimum of 0.40 goes to 0.45, then 0.40, and
                // the next step gives 0.35, which is clamped back to 0.40.
                View.OnClickListener buttonClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unboxes the view tag. Every button wired in getView carries one of the
                        // ten action ids.
                        switch ((Integer) v.getTag()) {
                            case R.string.decrement_v_threshold:
                                // Example: with a step of 5 and a minimum of 10, a threshold of 12
                                // drops to 7, which the check below raises to 10.
                                appDelegate.getTempField().setDeficitThresholdV(appDelegate.getTempField().getDeficitThresholdV() - appDelegate.getvThresholdStepValue());
                                if (appDelegate.getTempField().getDeficitThresholdV() < appDelegate.getvMinThresholdValue()) {
                                    appDelegate.getTempField().setDeficitThresholdV(appDelegate.getvMinThresholdValue());
                                }

                                // refresh the list
                                adapter.notifyDataSetChanged();
                                break;

                            case R.string.decrement_r_threshold:
                                appDelegate.getTempField().setDeficitThresholdR(appDelegate.getTempField().getDeficitThresholdR() - appDelegate.getrThresholdStepValue());
                                if (appDelegate.getTempField().getDeficitThresholdR() < appDelegate.getrMinThresholdValue()) {
                                    appDelegate.getTempField().setDeficitThresholdR(appDelegate.getrMinThresholdValue());
                                }

                                // refresh the list
                                adapter.notifyDataSetChanged();
                                break;

                            case R.string.increment_v_threshold:
                                appDelegate.getTempField().setDeficitThresholdV(appDelegate.getTempField().getDeficitThresholdV() + appDelegate.getvThresholdStepValue());
                                if (appDelegate.getTempField().getDeficitThresholdV() > appDelegate.getvMaxThresholdValue()) {
                                    appDelegate.getTempField().setDeficitThresholdV(appDelegate.getvMaxThresholdValue());
                                }

                                // refresh the list
                                adapter.notifyDataSetChanged();
                                break;

                            case R.string.increment_r_threshold:
                                appDelegate.getTempField().setDeficitThresholdR(appDelegate.getTempField().getDeficitThresholdR() + appDelegate.getrThresholdStepValue());
                                if (appDelegate.getTempField().getDeficitThresholdR() > appDelegate.getrMaxThresholdValue()) {
                                    appDelegate.getTempField().setDeficitThresholdR(appDelegate.getrMaxThresholdValue());
                                }

                                // refresh the list
                                adapter.notifyDataSetChanged();
                                break;

                            case R.string.decrement_default_rate:
                                // The temp field must have an irrigation type here, since the
                                // clamp reads its minimum rate.
                                appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrRate() - 0.05);
                                if (appDelegate.getTempField().getIrrRate() < appDelegate.getTempField().getIrrigationType().getMinRate()) {
                                    appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getMinRate());
                                }

                                // refresh the list
                                adapter.notifyDataSetChanged();
                                break;

                            case R.string.increment_default_rate:
                                appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrRate() + 0.05);
                                if (appDelegate.getTempField().getIrrRate() > appDelegate.getTempField().getIrrigationType().getMaxRate()) {
                                    appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getMaxRate());
                                }

                                // refresh the list
                                adapter.notifyDataSetChanged();
                                break;

                            case R.string.decrement_irr_ef:
                                // Efficiency is clamped to the irrigation type's minimum, so with
                                // a minimum of 60 a value of 62 ends at 60 rather than 57.
                                appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrEf() - 5.0);
                                if (appDelegate.getTempField().getIrrEf() < appDelegate.getTempField().getIrrigationType().getMinEf()) {
                                    appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getMinEf());
                                }

                                // refresh the list
                                adapter.notifyDataSetChanged();
                                break;

                            case R.string.increment_irr_ef:
                                appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrEf() + 5.0);
                                if (appDelegate.getTempField().getIrrEf() > appDelegate.getTempField().getIrrigationType().getMaxEf()) {
                                    appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getMaxEf());
                                }

                                // refresh the list
                                adapter.notifyDataSetChanged();
                                break;

                            // Two floors apply in turn: first the soil type's SWHC minus 0.05,
                            // then 0.01. With a soil SWHC of 0.03, a field value of 0.01 drops to
                            // 0. That passes the first floor of −0.02 and is then raised to 0.01
                            // by the second check.
                            case R.string.decrement_swhc:
                                appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSwhc() - 0.01);
                                if (appDelegate.getTempField().getSwhc() < appDelegate.getTempField().getSoilType().getSwhc() - 0.05) {
                                    appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc() - 0.05);
                                }

                                if (appDelegate.getTempField().getSwhc() < 0.01) {
                                    appDelegate.getTempField().setSwhc(0.01);
                                }

                                // refresh the list
                                adapter.notifyDataSetChanged();
                                break;

                            // Capped at the soil type's SWHC plus 0.05. For a soil SWHC of 0.12
                            // the cap is about 0.17. Increments need no 0.01 floor.
                            case R.string.increment_swhc:
                                appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSwhc() + 0.01);
                                if (appDelegate.getTempField().getSwhc() > appDelegate.getTempField().getSoilType().getSwhc() + 0.05) {
                                    appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc() + 0.05);
                                }

                                // refresh the list
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    }
                };

                // A long press sets the direction flags and posts the first StepperClass tick. The
                // ticks repeat until buttonTouchListener clears the flags on release.
                View.OnLongClickListener buttonLongClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        switch ((Integer) v.getTag()) {
                            case R.string.decrement_v_threshold:
                                mAutoIncrement = false;
                                mAutoDecrement = true;
                                repeatUpdateHandler.post(new StepperClass(v));
                                break;

                            case R.string.decrement_r_threshold:
                                mAutoIncrement = false;
                                mAutoDecrement = true;
                                repeatUpdateHandler.post(new StepperClass(v));
                                break;

                            case R.string.increment_v_threshold:
                                mAutoIncrement = true;
                                mAutoDecrement = false;
                                repeatUpdateHandler.post(new StepperClass(v));
                                break;

                            case R.string.increment_r_threshold:
                                mAutoIncrement = true;
                                mAutoDecrement = false;
                                repeatUpdateHandler.post(new StepperClass(v));
                                break;

                            case R.string.decrement_default_rate:
                                mAutoIncrement = false;
                                mAutoDecrement = true;
                                repeatUpdateHandler.post(new StepperClass(v));
                                break;

                            case R.string.increment_default_rate:
                                mAutoIncrement = true;
                                mAutoDecrement = false;
                                repeatUpdateHandler.post(new StepperClass(v));
                                break;

                            case R.string.decrement_irr_ef:
                                mAutoIncrement = false;
                                mAutoDecrement = true;
                                repeatUpdateHandler.post(new StepperClass(v));
                                break;

                            case R.string.increment_irr_ef:
                                mAutoIncrement = true;
                                mAutoDecrement = false;
                                repeatUpdateHandler.post(new StepperClass(v));
                                break;

                            case R.string.decrement_swhc:
                                mAutoIncrement = false;
                                mAutoDecrement = true;
                                repeatUpdateHandler.post(new StepperClass(v));
                                break;

                            case R.string.increment_swhc:
                                mAutoIncrement = true;
                                mAutoDecrement = false;
                                repeatUpdateHandler.post(new StepperClass(v));
                                break;
                        }
                        // Returns false, so the long click is not reported as consumed to the
                        // view.
                        return false;
                    }
                };

                // Ends a hold on finger up or cancel by clearing both flags. The next StepperClass
                // tick then stops without stepping or reposting.
                View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        if((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                            mAutoIncrement = false;
                            mAutoDecrement = false;
                        }
                        return false;
                    }
                };

                /* Repeats a stepper button's step while it is held down */
                class StepperClass implements Runnable {
                    /**
                     * The held button. Its view tag chooses the action on every tick.
                     */
                    View button;

                    StepperClass(View newButton) {
                        this.button = newButton;
                    }

                    /**
                     * Each tick applies the same step and clamp as a single tap, redraws, and
                     * posts a new tick 50 ms later, which is about 20 steps a second. At a limit
                     * the clamp holds the value, and ticks keep running without changing it until
                     * release.
                     */
                    public void run() {
                        // When both flags are false the hold has ended. There is no step and no
                        // repost, so the chain of ticks stops here.
                        if (mAutoIncrement || mAutoDecrement) {
                            switch ((Integer) button.getTag()) {
                                case (R.string.decrement_v_threshold):
                                        appDelegate.getTempField().setDeficitThresholdV(appDelegate.getTempField().getDeficitThresholdV() - appDelegate.getvThresholdStepValue());
                                        if (appDelegate.getTempField().getDeficitThresholdV() < appDelegate.getvMinThresholdValue()) {
                                            appDelegate.getTempField().setDeficitThresholdV(appDelegate.getvMinThresholdValue());
                                        }

                                        // refresh the list
                                        adapter.notifyDataSetChanged();
                                        break;

                                case (R.string.decrement_r_threshold):
                                        appDelegate.getTempField().setDeficitThresholdR(appDelegate.getTempField().getDeficitThresholdR() - appDelegate.getrThresholdStepValue());
                                        if (appDelegate.getTempField().getDeficitThresholdR() < appDelegate.getrMinThresholdValue()) {
                                            appDelegate.getTempField().setDeficitThresholdR(appDelegate.getrMinThresholdValue());
                                        }

                                        // refresh the list
                                        adapter.notifyDataSetChanged();
                                        break;

                                case (R.string.increment_v_threshold):
                                        appDelegate.getTempField().setDeficitThresholdV(appDelegate.getTempField().getDeficitThresholdV() + appDelegate.getvThresholdStepValue());
                                        if (appDelegate.getTempField().getDeficitThresholdV() > appDelegate.getvMaxThresholdValue()) {
                                            appDelegate.getTempField().setDeficitThresholdV(appDelegate.getvMaxThresholdValue());
                                        }

                                        // refresh the list
                                        adapter.notifyDataSetChanged();
                                        break;

                                case (R.string.increment_r_threshold):
                                        appDelegate.getTempField().setDeficitThresholdR(appDelegate.getTempField().getDeficitThresholdR() + appDelegate.getrThresholdStepValue());
                                        if (appDelegate.getTempField().getDeficitThresholdR() > appDelegate.getrMaxThresholdValue()) {
                                            appDelegate.getTempField().setDeficitThresholdR(appDelegate.getrMaxThresholdValue());
                                        }

                                        // refresh the list
                                        adapter.notifyDataSetChanged();
                                        break;

                                case (R.string.decrement_default_rate):
                                        appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrRate() - 0.05);
                                        if (appDelegate.getTempField().getIrrRate() < appDelegate.getTempField().getIrrigationType().getMinRate()) {
                                            appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getMinRate());
                                        }

                                        // refresh the list
                                        adapter.notifyDataSetChanged();
                                        break;

                                case (R.string.increment_default_rate):
                                        appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrRate() + 0.05);
                                        if (appDelegate.getTempField().getIrrRate() > appDelegate.getTempField().getIrrigationType().getMaxRate()) {
                                            appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getMaxRate());
                                        }

                                        // refresh the list
                                        adapter.notifyDataSetChanged();
                                        break;

                                case (R.string.decrement_irr_ef):
                                        appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrEf() - 5.0);
                                        if (appDelegate.getTempField().getIrrEf() < appDelegate.getTempField().getIrrigationType().getMinEf()) {
                                            appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getMinEf());
                                        }

                                        // refresh the list
                                        adapter.notifyDataSetChanged();
                                        break;

                                case (R.string.increment_irr_ef):
                                        appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrEf() + 5.0);
                                        if (appDelegate.getTempField().getIrrEf() > appDelegate.getTempField().getIrrigationType().getMaxEf()) {
                                            appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getMaxEf());
                                        }

                                        // refresh the list
                                        adapter.notifyDataSetChanged();
                                        break;

                                case (R.string.decrement_swhc):
                                        appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSwhc() - 0.01);
                                        if (appDelegate.getTempField().getSwhc() < appDelegate.getTempField().getSoilType().getSwhc() - 0.05) {
                                            appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc() - 0.05);
                                        }

                                        if (appDelegate.getTempField().getSwhc() < 0.01) {
                                            appDelegate.getTempField().setSwhc(0.01);
                                        }

                                        // refresh the list
                                        adapter.notifyDataSetChanged();
                                        break;

                                case (R.string.increment_swhc):
                                        appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSwhc() + 0.01);
                                        if (appDelegate.getTempField().getSwhc() > appDelegate.getTempField().getSoilType().getSwhc() + 0.05) {
                                            appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc() + 0.05);
                                        }

                                        // refresh the list
                                        adapter.notifyDataSetChanged();
                                        break;
                            }
                            // Without this repost, a hold would step only once.
                            repeatUpdateHandler.postDelayed(new StepperClass(button), 50);
                        }
                    }
                }
            };

            // Attaches the new adapter on the first build only. Later builds go through the else
            // branch.
            listView.setAdapter(adapter);
        } else {
            // Empties the adapter's backing list and copies the new rows in. notifyDataSetChanged
            // then redraws the visible rows from them.
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }

        /* Implements the list item click listener */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are looked up by position in the items field. setupList installs a new
                // listener like this on every call, and it replaces the previous one.
                Item item = items.get(position);

                switch (item.getType()) {
                    case R.integer.list_item_option_action_planting_date:
                        // Shows the planting date picker fragment through the activity's fragment
                        // manager.
                        new PickerMethods.DatePickerPlantingDateFragment().show(getFragmentManager(), "datePickerPlantingDate");
                        break;

                    case R.integer.list_item_text_option:
                        final ListItemTextOption listItemTextOption = (ListItemTextOption) item.getItem();

                        // Tapping the grid row turns grid data on and marks that choice as made by
                        // hand. Tapping a station turns grid data off, clears the mark and makes
                        // that station the field's station. The redraw then moves the Selected
                        // label to the tapped row.
                        if (listItemTextOption.getTag().equals(4)) {
                            appDelegate.setGridDataInitializedManually(true);
                            appDelegate.getTempField().setGridData(true);
                        } else {
                            appDelegate.setGridDataInitializedManually(false);
                            appDelegate.getTempField().setGridData(false);
                            appDelegate.getTempField().setStation(appDelegate.getStations().get(listItemTextOption.getIndex()));
                        }

                        // refresh the list
                        adapter.notifyDataSetChanged();
                        break;

                    case R.integer.list_item_select_trellis_sensor:
                        ListItemOptionSelectTrellisSensor listItemOptionSelectTrellisSensor = (ListItemOptionSelectTrellisSensor) item.getItem();

                        // Tag 1, which setupList sets on every select row, opens the Trellis login
                        // screen. Tag 0 does nothing.
                        switch (listItemOptionSelectTrellisSensor.getTag()) {
                            case 0:
                                // do nothing
                                break;

                            case 1:
                                Intent trellisLoginIntent = new Intent(mContext, TrellisLoginViewController.class);
                                startActivity(trellisLoginIntent);
                                break;
                        }
                        break;

                    case R.integer.list_item_select_metos_sensor:
                        ListItemOptionSelectMetosSensor listItemOptionSelectMetosSensor = (ListItemOptionSelectMetosSensor) item.getItem();

                        switch (listItemOptionSelectMetosSensor.getTag()) {
                            case 0:
                                // do nothing
                                break;

                            case 1:
                                /* Tries to refresh access token */
                                Boolean metosLogged = sharedPreferences.getBoolean("metosLogged", true);
                                // metosLogged is true when its key is missing. With a refresh
                                // token that is not blank, and with that flag set, a spinner is
                                // shown and a token refresh starts. Otherwise the Metos login
                                // screen opens.
                                if (appDelegate.getCurrentUser().getMetosRefreshToken() != null && !appDelegate.getCurrentUser().getMetosRefreshToken().trim().isEmpty() && metosLogged) {
                                    pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.connecting));
                                    pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    pg.show();
                                    new RefreshMetosToken().get(mContext, appDelegate.getCurrentUser().getMetosRefreshToken());
                                } else {
                                    Intent loginIntent = new Intent(mContext, MetosLoginViewController.class);
                                    startActivity(loginIntent);
                                }
                                break;
                        }
                        break;

                    case R.integer.list_item_select_davis_sensor:
                        ListItemOptionSelectDavisSensor listItemOptionSelectDavisSensor = (ListItemOptionSelectDavisSensor) item.getItem();

                        switch (listItemOptionSelectDavisSensor.getTag()) {
                            case 0:
                                // do nothing
                                break;

                            case 1:
                                Intent loginIntent = new Intent(mContext, DavisLoginViewController.class);
                                startActivity(loginIntent);
                                break;
                        }
                        break;

                    case R.integer.list_item_select_onset_sensor:
                        ListItemOptionSelectOnSetSensor listItemOptionSelectOnSetSensor = (ListItemOptionSelectOnSetSensor) item.getItem();

                        switch (listItemOptionSelectOnSetSensor.getTag()) {
                            case 0:
                                // do nothing
                                break;

                            case 1:
                                Intent onSetSensorIntent = new Intent(mContext, OnSetSensorViewController.class);
                                startActivity(onSetSensorIntent);
                                break;
                        }
                        break;

                    case R.integer.list_item_text_option_soil_type:
                        ListItemTextOptionSoilType listItemTextOptionSoilType = (ListItemTextOptionSoilType) item.getItem();

                        // Picking a soil type also resets the field's SWHC to that type's value.
                        // The rebuild then centres the SWHC stepper's range on it.
                        appDelegate.getTempField().setSoilType(appDelegate.getSoilTypes().get(listItemTextOptionSoilType.getIndex()));
                        appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc());

                        setupList();
                        break;

                    case R.integer.list_item_text_option_irrigation_type:
                        ListItemTextOptionIrrigationType listItemTextOptionIrrigationType = (ListItemTextOptionIrrigationType) item.getItem();

                        // Picking an irrigation type resets the rate and efficiency to the type's
                        // defaults. The rebuild gives both steppers the new type's limits.
                        appDelegate.getTempField().setIrrigationType(appDelegate.getIrrigationTypes().get(listItemTextOptionIrrigationType.getIndex()));
                        appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getDefRate());
                        appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getDefEf());

                        setupList();
                        break;

                    case R.integer.list_item_stepper:
                        ListItemStepper listItemStepper = (ListItemStepper) item.getItem();

                        // A tap anywhere on a stepper row opens the same typed-entry dialog as its
                        // value text, under the same checks.
                        switch (listItemStepper.getTag()) {
                            case 1:
                                if (appDelegate.getTempField().getIrrRate() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                    messageMethods.inputDataMessage(mContext, "DR", appDelegate.getTempField().getIrrigationType(), (ListItemStepper) item.getItem());
                                }
                                break;

                            case 2:
                                if (activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                    messageMethods.inputDataMessage(mContext, "NTV", null, (ListItemStepper) item.getItem());
                                }
                                break;

                            case 3:
                                if (activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                    messageMethods.inputDataMessage(mContext, "NTR", null, (ListItemStepper) item.getItem());
                                }
                                break;

                            case 4:
                                if (appDelegate.getTempField().getIrrEf() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                    messageMethods.inputDataMessage(mContext, "IE", appDelegate.getTempField().getIrrigationType(), (ListItemStepper) item.getItem());
                                }
                                break;

                            case 5:
                                if (appDelegate.getTempField().getSwhc() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick) {
                                    messageMethods.inputDataMessage(mContext, "SWHC", appDelegate.getTempField().getSoilType(), (ListItemStepper) item.getItem());
                                }
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * The inflated menu items are handled in onOptionsItemSelected, where action_save starts
     * addField.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_field, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save runs addField's checks and starts the upload. The screen closes later, in fieldSet.
        if (id == R.id.action_save) {
            this.addField();
            return true;
        }

        // The up arrow closes the screen without saving and clears the static instance, so later
        // lookups get null.
        if (id == android.R.id.home) {
            finish();
            AddFieldViewController.setActivityInstance(null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends the add flow. It clears the four sensor picks and the user's OnSet logger id and
     * timezone, starts GetUserAccess, gives AppDelegate a new empty temp field and resets the
     * adding and manual-grid flags. It then closes any location screen, reloads the fields
     * screen's data and closes this screen. FieldsViewController's instance must be set, because
     * its getData is called directly.
     */
    public void fieldSet() {
        // Nulls the sensors
        appDelegate.setSensorSelected(null);
        // The Metos, Davis and OnSet picks are cleared along with the Trellis pick above, so the
        // next add starts with no sensor chosen.
        appDelegate.setMetosSensorSelected(null);
        appDelegate.setDavisSensorSelected(null);
        appDelegate.setOnSetSensorSelected(null);
        appDelegate.getCurrentUser().setOnSetLoggerId(null);
        appDelegate.getCurrentUser().setOnSetTimezone(null);

        // Starts GetUserAccess for the current user, after that user's OnSet logger id and
        // timezone have been cleared.
        new GetUserAccess().get(mContext, appDelegate.getCurrentUser());

        // A new Field replaces the one this form edited, so nothing entered here carries over to
        // the next add.
        appDelegate.setTempField(new Field());

        appDelegate.setAddingNewField(false);
        appDelegate.setGridDataInitializedManually(false);

        // The save spinner is dismissed before the screens close.
        if (pg != null) {
            pg.dismiss();
            pg.cancel();
        }

        /* Finishes the activity for selecting a location for a field */
        if (SelectFieldLocationViewController.getActivityInstance() != null) {
            SelectFieldLocationViewController.getActivityInstance().finish();
            SelectFieldLocationViewController.setActivityInstance(null);
        }

        /* Refreshes the list on the fields screen */
        FieldsViewController.getActivityInstance().getData();

        // Closes this screen and clears its instance. The log call below still runs, because
        // finish only requests the close.
        finish();
        AddFieldViewController.setActivityInstance(null);

        // Logs the save with the saved field's id, which is read from appDelegate.getFieldSet().
        prepareLog("Fi_s", appDelegate.getFieldSet().getFieldId());
    }

    /**
     * Dismisses the save spinner and shows the connection error, but only if the screen is still
     * on display. The temp field is kept, so Save can be tried again.
     */
    public void fieldSetFailed() {
        if (pg != null) {
            pg.dismiss();
            pg.cancel();
        }

        if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {
            MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    /**
     * Runs the nearest-station search only when stations exist and a temp field is set.
     * getNearestStations rebuilds the list itself.
     */
    public void stationsLoaded() {
        if (appDelegate.getStations().size() > 0) {
            if (appDelegate.getTempField() != null) {
                getNearestStations();
            }
        }
    }

    /**
     * Picks the soil type at position 2, the third entry, as the default, and copies its SWHC into
     * the field. The cached list must therefore hold at least three soil types.
     */
    public void soilTypesLoaded() {
        if (appDelegate.getSoilTypes().size() > 0) {
            if (appDelegate.getTempField() != null) {
                // This replaces any soil type already on the temp field each time it runs.
                appDelegate.getTempField().setSoilType(appDelegate.getSoilTypes().get(2));
                appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc());

                setupList();
            }
        }
    }

    /**
     * Picks the first irrigation type as the default and takes its default efficiency and rate,
     * then rebuilds so the steppers appear with that type's limits.
     */
    public void irrigationTypesLoaded() {
        if (appDelegate.getIrrigationTypes().size() > 0) {
            if (appDelegate.getTempField() != null) {
                // This replaces any irrigation type already on the temp field, along with its
                // efficiency and rate.
                appDelegate.getTempField().setIrrigationType(appDelegate.getIrrigationTypes().get(0));
                appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getDefEf());
                appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getDefRate());

                setupList();
            }
        }
    }

    /**
     * Called after a token refresh. It saves the user through EditUserAccess, preselects the
     * field's Metos sensor when it is in the cached list, opens the sensor picker for Metos and
     * dismisses the spinner.
     */
    public void refreshMetosAccessTokenLoaded() {
        // Updates the user in the cloud
        new EditUserAccess().edit(mContext, appDelegate.getCurrentUser(), 5, true);

        /* Preselects the field's Metos sensor when it is among the loaded sensors */
        if (appDelegate.getTempField().getMetosSensor() != null) {
            // The preselection runs only when the field already has a Metos sensor and the cached
            // list is not empty.
            if (appDelegate.getMetosSensors() != null && appDelegate.getMetosSensors().size() > 0) {
                // Compares Metos ids with equals. Every match is selected in turn, so when ids
                // repeat, the last match is the one kept.
                for (int i = 0; i < appDelegate.getMetosSensors().size(); i = i + 1) {
                    MetosSensor metosSensor = appDelegate.getMetosSensors().get(i);
                    if (metosSensor.getMetosId().equals(appDelegate.getTempField().getMetosSensor().getMetosId())) {
                        appDelegate.setMetosSensorSelected(metosSensor);
                    }
                }
            }
        }

        // The extra "sensorNetwork" with value "Metos" is the only data passed to the picker.
        Intent selectSensorIntent = new Intent(mContext, SelectSensorViewController.class);
        selectSensorIntent.putExtra("sensorNetwork", "Metos");
        startActivity(selectSensorIntent);

        if (pg != null) {
            pg.dismiss();
            pg.cancel();
        }
    }

    /**
     * Falls back to the Metos login screen and dismisses the spinner.
     */
    public void refreshMetosAccessTokenLoadFailed() {
        Intent loginIntent = new Intent(mContext, MetosLoginViewController.class);
        startActivity(loginIntent);

        if (pg != null) {
            pg.dismiss();
            pg.cancel();
        }

        Handler handler = new Handler();
        // After one second, this tells the login screen that a login is required, but only if that
        // screen's instance is set by then. If it is not set, the call is skipped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MetosLoginViewController.getActivityInstance() != null) {
                    MetosLoginViewController.getActivityInstance().metosLoginIsRequired();
                }
            }
        }, 1000);
    }

    /**
     * Opens the sensor picker for Metos directly, with no cloud update and no preselection step.
     */
    public void metosAccessTokenLoaded() {
        Intent selectSensorIntent = new Intent(mContext, SelectSensorViewController.class);
        selectSensorIntent.putExtra("sensorNetwork", "Metos");
        startActivity(selectSensorIntent);
    }

    /**
     * Applies a value from the typed-entry dialog. It stores the value, clamps it to the same
     * limits the buttons use, copies the result into the row's stepper and redraws. For example,
     * with efficiency limits of 50 to 90, typing 95 stores 90 and typing 40 stores 50. An unknown
     * code changes nothing but still redraws.
     */
    public void inputDataValueSet(String tag, Double value, ListItemStepper listItemStepper) {
        switch (tag) {
            case "DR":
                appDelegate.getTempField().setIrrRate(value);

                // Only one bound can be exceeded at a time, so the checks use else if.
                if (appDelegate.getTempField().getIrrRate() > appDelegate.getTempField().getIrrigationType().getMaxRate()) {
                    appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getMaxRate());
                } else if (appDelegate.getTempField().getIrrRate() < appDelegate.getTempField().getIrrigationType().getMinRate()) {
                    appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getMinRate());
                }

                // The row's stepper gets the clamped value rather than the typed one, so its own
                // value matches the field.
                listItemStepper.setValue(appDelegate.getTempField().getIrrRate());
                break;

            case "NTV":
                appDelegate.getTempField().setDeficitThresholdV(value);

                if (appDelegate.getTempField().getDeficitThresholdV() > appDelegate.getvMaxThresholdValue()) {
                    appDelegate.getTempField().setDeficitThresholdV(appDelegate.getvMaxThresholdValue());
                } else if (appDelegate.getTempField().getDeficitThresholdV() < appDelegate.getvMinThresholdValue()) {
                    appDelegate.getTempField().setDeficitThresholdV(appDelegate.getvMinThresholdValue());
                }

                listItemStepper.setValue(appDelegate.getTempField().getDeficitThresholdV());
                break;

            case "NTR":
                appDelegate.getTempField().setDeficitThresholdR(value);

                if (appDelegate.getTempField().getDeficitThresholdR() > appDelegate.getrMaxThresholdValue()) {
                    appDelegate.getTempField().setDeficitThresholdR(appDelegate.getrMaxThresholdValue());
                } else if (appDelegate.getTempField().getDeficitThresholdR() < appDelegate.getrMinThresholdValue()) {
                    appDelegate.getTempField().setDeficitThresholdR(appDelegate.getrMinThresholdValue());
                }

                listItemStepper.setValue(appDelegate.getTempField().getDeficitThresholdR());
                break;

            case "IE":
                appDelegate.getTempField().setIrrEf(value);

                if (appDelegate.getTempField().getIrrEf() > appDelegate.getTempField().getIrrigationType().getMaxEf()) {
                    appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getMaxEf());
                } else if (appDelegate.getTempField().getIrrEf() < appDelegate.getTempField().getIrrigationType().getMinEf()) {
                    appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getMinEf());
                }

                listItemStepper.setValue(appDelegate.getTempField().getIrrEf());
                break;

            case "SWHC":
                appDelegate.getTempField().setSwhc(value);

                if (appDelegate.getTempField().getSwhc() > appDelegate.getTempField().getSoilType().getSwhc() + 0.05) {
                    appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc() + 0.05);
                } else if (appDelegate.getTempField().getSwhc() < appDelegate.getTempField().getSoilType().getSwhc() - 0.05) {
                    appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc() - 0.05);
                }

                // The 0.01 floor runs after the soil range clamp. With a soil SWHC of 0.12, typing
                // 0.30 stores 0.17 and typing 0.02 stores 0.07. With a soil SWHC of 0.04, typing 0
                // passes the −0.01 floor and is raised to 0.01 here.
                if (appDelegate.getTempField().getSwhc() < 0.01) {
                    appDelegate.getTempField().setSwhc(0.01);
                }

                listItemStepper.setValue(appDelegate.getTempField().getSwhc());
                break;
        }

        // refresh the list
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies a picked Trellis sensor into the field, then checks three things in order: that the
     * field is valid, that a station is in range or grid data is on, and that the planting date is
     * recent enough. The first check that fails shows its message. When all pass, a spinner that
     * cannot be cancelled is shown and SetField starts.
     */
    public void addField() {
        // Only a picked sensor overwrites the field's Trellis sensor. A null pick leaves the
        // field's sensor as it is.
        if (appDelegate.getSensorSelected() != null) {
            appDelegate.getTempField().setTrellisSensor(appDelegate.getSensorSelected());
        }

        // The validation message comes back inside the result and is shown unchanged when the
        // field is invalid.
        ValidationReturn validationReturn = validationMethods.validateField(appDelegate.getTempField());
        if (validationReturn.getValid()) {
            // The field is saved only when the nearest station's distance is under 250 distance
            // units, or when grid data is on. A null distance, as when no station rows were built,
            // passes only with grid data.
            if ((distanceFromStation != null && distanceFromStation < 250) || appDelegate.getTempField().getGridData()) {
                // Example: a nearest distance of 120 with grid data off passes. A distance of 300
                // passes only while grid data is on.
                Date now = new Date();
                // A day difference of 90 passes. 91 or more shows the 90-day message instead of
                // saving.
                if (dateMethods.getDifferenceDays(appDelegate.getTempField().getPlantingDate(), now) <= 90) {
                    pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.saving));
                    pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // The spinner cannot be cancelled, so it stays up until fieldSet or
                    // fieldSetFailed dismisses it.
                    pg.setCancelable(false);
                    pg.show();

                    appDelegate.setFromSetField(true);

                    // Sends the temp field itself. It stays shared until fieldSet replaces it with
                    // a new Field.
                    new SetField().set(mContext, appDelegate.getTempField());
                } else {
                    MessageMethods.showMessage90Days(mContext);
                }
            } else {
                MessageMethods.showMessage(mContext, messageMethods.getSystemIsTooFar());
            }
        } else {
            MessageMethods.showMessage(mContext, validationReturn.getMessage());
        }
    }

    /**
     * Starts the same save as addField's last step, but without the validation, distance and
     * planting-date checks.
     */
    public void saveField() {
        pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.saving));
        pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pg.setCancelable(false);
        pg.show();

        appDelegate.setFromSetField(true);

        new SetField().set(mContext, appDelegate.getTempField());
    }

    public void initializeData() {
        // Building the form goes through the nearest-station search, which ends in setupList.
        getNearestStations();
    }

    /**
     * The text of a stepper row, read from the temp field each time, so that a redraw after -/+ or
     * a typed value shows the new number. Tags as in setupList: 1 default rate, 2 threshold V, 3
     * threshold R, 4 irrigation efficiency, 5 SWHC.
     */
    public String stepperText(int tag) {
        switch (tag) {
            case 1:
                return descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getIrrRate(), appDelegate.getPrecisionFormatTwo());
            case 2:
                return descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getDeficitThresholdV(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getString(R.string.per) + " " + mContext.getString(R.string.water_deficit);
            case 3:
                return descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getDeficitThresholdR(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getString(R.string.per) + " " + mContext.getString(R.string.water_deficit);
            case 4:
                return descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getIrrEf(), appDelegate.getPrecisionFormatZero()) + mContext.getString(R.string.per);
            // Any tag other than 1 to 4 falls through to SWHC, formatted with two places.
            default:
                return descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getSwhc(), appDelegate.getPrecisionFormatTwo());
        }
    }

    public void getData() {
        // Each of the three lists is downloaded only when its cache is empty, so reopening the
        // screen reuses data AppDelegate already holds.
        if (appDelegate.getStations().size() == 0) {
            GetStations getStations = new GetStations();
            getStations.get(mContext);
        }

        if (appDelegate.getSoilTypes().size() == 0) {
            GetSoilTypes getSoilTypes = new GetSoilTypes();
            getSoilTypes.get(mContext);
        }

        if (appDelegate.getIrrigationTypes().size() == 0) {
            GetIrrigationTypes getIrrigationTypes = new GetIrrigationTypes();
            getIrrigationTypes.get(mContext);
        }
    }

    public void getNearestStations() {
        // Finds stations near the field's coordinate, sets grid data from the nearest distance,
        // keeps or picks the field's station, clears the manual-grid flag and rebuilds the form.
        nearestStations = locationAndDistanceMethods.nearestStations(appDelegate.getTempField().getCoordinate().latitude, appDelegate.getTempField().getCoordinate().longitude);
        // Grid data is recomputed from distance alone on every call. It is set off, then turned on
        // when the nearest station is over 100 away, so a grid choice made by hand is replaced.
        // For example, a nearest distance of 80 leaves it off and 120 turns it on. A station can
        // still be picked afterwards, and addField accepts it when it is under 250.
        appDelegate.getTempField().setGridData(false);
        if (nearestStations.size() > 0 && nearestStations.get(0).getDistance() > 100) {
            appDelegate.getTempField().setGridData(true);
        }

        // An existing station is passed with the new list to setStationSelected, and the result is
        // stored back on the field. A field with no station takes the nearest one.
        if (appDelegate.getTempField().getStation() != null) {
            if (nearestStations != null && nearestStations.size() > 0) {
                appDelegate.getTempField().setStation(locationAndDistanceMethods.setStationSelected(nearestStations, appDelegate.getTempField().getStation()));
            }
        } else {
            if (nearestStations != null && nearestStations.size() > 0) {
                appDelegate.getTempField().setStation(nearestStations.get(0).getStation());
            }
        }

        // The manual-grid flag is cleared after every search.
        if (appDelegate.getGridDataInitializedManually()) {
            appDelegate.setGridDataInitializedManually(false);
        }

        setupList();
    }

    /**
     * Rounds half up to the given number of places through BigDecimal. Negative places throw
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }

        // new BigDecimal(double) keeps the exact binary value. So 0.125 rounds to 0.13, but 0.145,
        // which is stored just below 0.145, rounds to 0.14.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Copies the shared Trellis pick into the field and rebuilds, so the select row shows the
     * sensor's name.
     */
    public void sensorSelected() {
        appDelegate.getTempField().setTrellisSensor(appDelegate.getSensorSelected());

        setupList();
    }

    /**
     * Copies the shared Metos pick into the field and rebuilds, so the select row shows the sensor
     * word followed by the Metos id.
     */
    public void metosSensorSelected() {
        appDelegate.getTempField().setMetosSensor(appDelegate.getMetosSensorSelected());

        setupList();
    }

    /**
     * Copies the shared Davis pick into the field and rebuilds, so the select row shows the Davis
     * id.
     */
    public void davisSensorSelected() {
        appDelegate.getTempField().setDavisSensor(appDelegate.getDavisSensorSelected());

        setupList();
    }

    /**
     * Copies the shared OnSet pick into the field and rebuilds, so the select row shows the logger
     * id.
     */
    public void onSetSensorSelected() {
        appDelegate.getTempField().setOnSetSensor(appDelegate.getOnSetSensorSelected());

        setupList();
    }

    /**
     * Empties the cached sensor list. The field's sensor is dropped when it matches the selected
     * sensor by id and name, or when no sensor is selected. A different selection leaves both in
     * place. The rows are rebuilt, so the select row no longer shows a dropped sensor.
     */
    public void trellisLogout() {
        // The cache is emptied before the field's sensor is checked, so it is emptied even when
        // that sensor is kept.
        appDelegate.setTrellisSensors(new ArrayList<>());

        if (appDelegate.getTempField().getTrellisSensor() != null) {
            if (appDelegate.getSensorSelected() != null) {
                if (appDelegate.getTempField().getTrellisSensor().getTrellisId().equals(appDelegate.getSensorSelected().getTrellisId()) &&
                        appDelegate.getTempField().getTrellisSensor().getName().equals(appDelegate.getSensorSelected().getName())) {
                    appDelegate.getTempField().setTrellisSensor(null);
                    appDelegate.setSensorSelected(null);
                }
            } else {
                appDelegate.getTempField().setTrellisSensor(null);
            }
        }

        setupList();
    }

    /**
     * Follows the same rule as trellisLogout, but for Metos: it empties the Metos cache and drops
     * the field's sensor when it matches the pick by Metos id and name, or when nothing is picked.
     */
    public void metosLogout() {
        appDelegate.setMetosSensors(new ArrayList<MetosSensor>());

        if (appDelegate.getTempField().getMetosSensor() != null) {
            if (appDelegate.getMetosSensorSelected() != null) {
                if (appDelegate.getTempField().getMetosSensor().getMetosId().equals(appDelegate.getMetosSensorSelected().getMetosId()) &&
                        appDelegate.getTempField().getMetosSensor().getName().equals(appDelegate.getMetosSensorSelected().getName())) {
                    appDelegate.getTempField().setMetosSensor(null);
                    appDelegate.setMetosSensorSelected(null);
                }
            } else {
                appDelegate.getTempField().setMetosSensor(null);
            }
        }

        setupList();
    }

    /**
     * Follows the same rule for Davis, matching by Davis id and name before dropping the field's
     * sensor and the pick.
     */
    public void davisLogout() {
        appDelegate.setDavisSensors(new ArrayList<>());

        if (appDelegate.getTempField().getDavisSensor() != null) {
            if (appDelegate.getDavisSensorSelected() != null) {
                if (appDelegate.getTempField().getDavisSensor().getDavisId().equals(appDelegate.getDavisSensorSelected().getDavisId()) &&
                        appDelegate.getTempField().getDavisSensor().getName().equals(appDelegate.getDavisSensorSelected().getName())) {
                    appDelegate.getTempField().setDavisSensor(null);
                    appDelegate.setDavisSensorSelected(null);
                }
            } else {
                appDelegate.getTempField().setDavisSensor(null);
            }
        }

        setupList();
    }

    /**
     * Back closes the screen and clears the static instance, as the up arrow does. A field that
     * has not been saved is left in the temp field.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        AddFieldViewController.setActivityInstance(null);
    }

    public void setNewTime() {
        // The planting-date row holds a text made in setupList, so the rows are rebuilt.
        setupList();
    }

    /**
     * A redraw is enough because stepper rows read their numbers from the temp field each time
     * getView runs.
     */
    public void areaValueChanged() {
        // refresh the list
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws so the threshold rows show the temp field's current values through stepperText.
     */
    public void thresholdValueChanged() {
        // refresh the list
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws so the SWHC row shows the field's current value. Its stored range is not rebuilt.
     */
    public void swhcValueChanged() {
        // refresh the list
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws so the efficiency row shows the field's current value.
     */
    public void irrEfValueChanged() {
        // refresh the list
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the visible rows. No row data is rebuilt.
     */
    public void timezoneSelected() {
        // refresh the list
        adapter.notifyDataSetChanged();
    }

    /* Flags touches within 100sp of the right edge so the following row click is ignored */
    View.OnTouchListener handleTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // x is measured from the touched view's left edge. With a width of 1000 px and a
            // scaledDensity of 2.0 the strip is 200 px, so an x of 850 sets the flag and an x of
            // 700 clears it.
            int x = (int) event.getX();

            float width = v.getWidth();
            // scaledDensity includes the user's font scale, so the strip widens when larger text
            // is chosen.
            float densityMultiplier = getResources().getDisplayMetrics().scaledDensity;
            float scaledPx = 100 * densityMultiplier;

            if (x > width - scaledPx){
                shouldCancelClick = true;
            } else {
                shouldCancelClick = false;
            }
            // Returns false so the edit text still handles the touch itself, including focus and
            // cursor placement.
            return false;
        }
    };

    /**
     * Builds a usage log entry from AppDelegate's device, language and OS version and the current
     * user's id, with the given type and content id, and hands it to SetLog. AppDelegate must hold
     * an OS version and a current user when this runs.
     */
    public void prepareLog(String type, Integer contentId) {
        LogData logData = new LogData();
        logData.setContentId(contentId);
        logData.setDevice(appDelegate.getDevice());
        logData.setLanguageUser(appDelegate.getLanguageUser());
        logData.setOs(appDelegate.getOsVersion().toString());
        logData.setType(type);
        logData.setPlatform(2);
        logData.setUser(appDelegate.getCurrentUser().getUserId());

        SetLog setLog = new SetLog();
        setLog.set(logData);
    }

    /**
     * Returns the live screen, or null after the up button, back or fieldSet has cleared it.
     */
    public static AddFieldViewController getActivityInstance() {
        return activityInstance;
    }

    /**
     * Used by the close paths to clear the reference with null.
     */
    public static void setActivityInstance(AddFieldViewController activityInstance) {
        AddFieldViewController.activityInstance = activityInstance;
    }
}
