/*
 * Lets the user change a saved field through an edited copy (the temp field) held in AppDelegate,
 * then sends it with EditField or deletes the saved field with DeleteField. onCreate starts
 * fetches for any empty station, soil-type or irrigation-type cache, works out the nearest
 * stations from the temp field's coordinate and builds the rows in setupList. Row clicks, switches
 * and the public callbacks (loaded lists, chosen sensors, dialog values, logouts) write to the
 * temp field and then redraw or rebuild the rows. save() checks the field before sending it, and
 * fieldEdited or fieldDeleted clears the shared selection state and closes related screens. The
 * static activityInstance lets other classes reach the running screen to call these callbacks.
 */
package org.valtebex.cotton.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import org.valtebex.cotton.delete.DeleteField;
import org.valtebex.cotton.edit.EditField;
import org.valtebex.cotton.edit.EditUserAccess;
import org.valtebex.cotton.get.GetIrrigationTypes;
import org.valtebex.cotton.get.GetSoilTypes;
import org.valtebex.cotton.get.GetStations;
import org.valtebex.cotton.get.GetUserAccess;
import org.valtebex.cotton.get.RefreshMetosToken;
import org.valtebex.cotton.list_setup.Item;
import org.valtebex.cotton.list_setup.ListItem;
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
import org.valtebex.cotton.model.AdditionalRainDataSource;
import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.model.IrrigationType;
import org.valtebex.cotton.model.LogData;
import org.valtebex.cotton.model.SoilType;
import org.valtebex.cotton.model.StationList;
import org.valtebex.cotton.model.ValidationReturn;
import org.valtebex.cotton.set.SetLog;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.DateMethods;
import org.valtebex.cotton.util.DescriptionMethods;
import org.valtebex.cotton.util.LocationAndDistanceMethods;
import org.valtebex.cotton.util.MessageMethods;
import org.valtebex.cotton.util.PickerMethods;
import org.valtebex.cotton.util.ValidationMethods;

public class EditFieldViewController extends AppCompatActivity {
    /**
     * The view controller for editing a field.  It shows a list for setting all the field values,
     * along with the save and delete buttons.
     */
    private static EditFieldViewController activityInstance;
    /**
     * Created on the first setupList call and kept afterwards; later builds refill it instead of
     * replacing it, so the ListView keeps one adapter for the life of the screen.
     */
    ArrayAdapter adapter;
    /**
     * Shared state for the whole screen: getTempField() is the copy being edited,
     * getFieldSelected() keeps the saved values for comparison, and the cached station, soil and
     * irrigation lists feed the rows.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;
    Double distanceFromStation;
    ListView listView;
    LocationAndDistanceMethods locationAndDistanceMethods;
    Context mContext;
    Menu mainMenu;
    MessageMethods messageMethods;
    /**
     * One progress dialog reference shared by save, delete and the Metos token refresh. Each
     * result callback dismisses whatever it points to, and a new show replaces the reference.
     */
    ProgressDialog pg;
    PickerMethods pickerMethods;
    ProgressBar progress;
    private static final String TAG = "EditFieldViewController";
    SharedPreferences sharedPreferences;
    ValidationMethods validationMethods;
    /**
     * Rebuilt by every setupList call. Positions match the adapter's rows, so getView and the
     * click listener both look up rows by position in this list.
     */
    ArrayList<Item> items = new ArrayList<>();
    /**
     * Filled by getNearestStations. Index 0 is treated as the nearest station, both for the grid
     * decision there and for the distance that save() checks.
     */
    ArrayList<StationList> nearestStations = new ArrayList<>();
    Handler repeatUpdateHandler = new Handler();
    boolean mAutoIncrement = false, mAutoDecrement = false;
    /**
     * Written by handleTouch on each touch and read by the stepper clicks, which open their input
     * dialog only while it is false.
     */
    Boolean shouldCancelClick = false;

    //Cancel the row click when the touch lands within 100sp of the right edge of the row
    View.OnTouchListener handleTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Example: with a scaledDensity of 3 the strip is 300 px, so on a 1080 px wide row a
            // touch at x = 800 is beyond 780 and marks the click to be cancelled.
            int x = (int) event.getX();
            float width = v.getWidth();
            float rightArea = getResources().getDisplayMetrics().scaledDensity * 100.0f;
            if (x > width - rightArea)
                shouldCancelClick = true;
            else
                shouldCancelClick = false;
            // Returning false leaves the touch unconsumed, so the view still gets it (focus,
            // cursor, typing) while the flag is recorded.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_edit_field);
        //Force Portrait orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //Make context accessible
        mContext = this;
        //Set activity data
        activityInstance = EditFieldViewController.this;
        //Get the ActionBar and change the color of it
        ActionBar actionBar = getSupportActionBar();
        //Change the color of the status bar for Android Marshmallow and up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag draws dark icons, which keeps them visible on the white
            // bar set on the next line.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));

        //Setup the actionbar
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        //Initialize classes
        pickerMethods = new PickerMethods();
        descriptionMethods = new DescriptionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        locationAndDistanceMethods = new LocationAndDistanceMethods(mContext);
        messageMethods = new MessageMethods(mContext);
        validationMethods = new ValidationMethods(mContext);
        // Read only for the metosLogged flag when the Metos select row is tapped.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        //Initialize ui items
        progress = (ProgressBar) findViewById(R.id.progressBar);

        //Set title
        setTitle(mContext.getString(R.string.action_edit_field));

        //Setup ui elements
        listView = (ListView) findViewById(R.id.listview);

        // getData only starts fetches; their results come back later through stationsLoaded,
        // soilTypesLoaded and irrigationTypesLoaded. initializeData already ends in setupList, so
        // the rows are built once there and again on the next line.
        getData();
        initializeData();
        setupList();

        //Create log entry
        prepareLog("E_fi", appDelegate.getFieldSelected().getFieldId());

    }

    /**
     * Builds every row from the temp field and the cached lists. It runs again after any change
     * that alters which rows exist, their ranges or their texts.
     */
    public void setupList()
    {
        // Hidden as soon as rows exist, including rows that only say no data is available.
        progress.setVisibility(View.GONE);
        items = new ArrayList<Item>();
        Item item;
        ListItemSection listItemSection;
        ListItemInputCentered listItemInputCentered;

        /*****NAME*****/
        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.name).toUpperCase());
        listItemSection.setHideTapEffect(true);
        item = new Item(listItemSection, listItemSection.getType());
        items.add(item);

        listItemInputCentered = new ListItemInputCentered();
        // A new or unnamed field leaves the second text unset; getView reads the name from the
        // temp field anyway.
        if(appDelegate.getTempField().getName() != null)
            listItemInputCentered.setSecondText(appDelegate.getTempField().getName());
        // Tags tell rows of the same type apart. The click code reads them only for stepper,
        // sensor-select and station/grid rows.
        listItemInputCentered.setTag(0);
        item = new Item(listItemInputCentered, listItemInputCentered.getType());
        items.add(item);

        /*****PLANTING DATE*****/
        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.planting_date).toUpperCase());
        listItemSection.setHideTapEffect(true);
        item = new Item(listItemSection, listItemSection.getType());
        items.add(item);

        ListItemOptionActionPlantingDate listItemOptionActionPlantingDate = new ListItemOptionActionPlantingDate();
        // Shown with the app's month-day-year format; setNewTime rebuilds the rows, so this text
        // follows a newly picked date.
        listItemOptionActionPlantingDate.setFirstText(dateMethods.dateToString(appDelegate.getTempField().getPlantingDate(), appDelegate.getDateFormatMonthDayYear()));
        listItemOptionActionPlantingDate.setTag(1);
        item = new Item(listItemOptionActionPlantingDate, listItemOptionActionPlantingDate.getType());
        items.add(item);

        /*****WEATHER SOURCE*****/
        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.select_weather_data_source));
        listItemSection.setHideTapEffect(true);
        item = new Item(listItemSection, listItemSection.getType());
        items.add(item);

        // Each station row keeps its index into appDelegate.getStations(), which getView and the
        // click listener use to find the station.
        if(nearestStations.size() > 0) {
            for (int i = 0; i < 4; i++) {
                StationList stationList = nearestStations.get(i);
                // "#.#" keeps at most one decimal and drops a trailing zero: 12.345 becomes "12.3"
                // and 5.0 becomes "5".
                DecimalFormat decimalFormat = new DecimalFormat("#.#");

                ListItemTextOption listItemTextOption = new ListItemTextOption();
                listItemTextOption.setFirstText(stationList.getDescription());
                listItemTextOption.setSecondText(decimalFormat.format(stationList.getDistance()) + " " + appDelegate.getDistanceUnit());
                listItemTextOption.setStation(stationList.getStation());
                listItemTextOption.setIndex(stationList.getIndex());
                listItemTextOption.setTag(2);
                item = new Item(listItemTextOption, listItemTextOption.getType());
                items.add(item);
                // The distance of the first station listed, the nearest one. save() checks it
                // against 250. It stays null while no stations are loaded.
                distanceFromStation = nearestStations.get(0).getDistance();
            }

            // The grid row follows the station rows and is told apart from them by tag 4. Its null
            // second text keeps text2 hidden in showSelectButton.
            ListItemTextOption listItemTextOption = new ListItemTextOption();
            listItemTextOption.setFirstText(mContext.getString(R.string.national_weather_data_grid));
            listItemTextOption.setSecondText(null);
            listItemTextOption.setTag(4);
            item = new Item(listItemTextOption, listItemTextOption.getType());
            items.add(item);
        }
        else{
            // With no stations loaded, the section has a single no-data row and
            // distanceFromStation is not set here.
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_weather_stations_available));
            item = new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType());
            items.add(item);
        }

        /*****ADDITIONAL RAIN DATA SOURCE*****/
        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.additional_rain_data_source).toUpperCase());
        listItemSection.setHideTapEffect(true);
        item = new Item(listItemSection, listItemSection.getType());
        items.add(item);

        /***Trellis***/
        ListItemSwitch listItemSwitch = new ListItemSwitch();
        listItemSwitch.setFirstText(mContext.getString(R.string.trellis_rain_gauge));
        item = new Item(listItemSwitch, listItemSwitch.getType());
        items.add(item);

        if (appDelegate.getTempField().getAdditionalRainDataSource().getTrellis())
        {
            ListItemOptionSelectTrellisSensor listItemOptionSelectTrellisSensor = new ListItemOptionSelectTrellisSensor();
            // Falls back to the select prompt when no sensor is set or the sensor has no name.
            if(appDelegate.getTempField().getTrellisSensor() != null && appDelegate.getTempField().getTrellisSensor().getName() != null)
                listItemOptionSelectTrellisSensor.setFirstText(appDelegate.getTempField().getTrellisSensor().getName());
            else
                listItemOptionSelectTrellisSensor.setFirstText(mContext.getResources().getString(R.string.select_trellis_rain_gauge));

            // Tag 1 is what makes a tap on a select row open the login or sensor screen; a tag 0
            // row would do nothing.
            listItemOptionSelectTrellisSensor.setTag(1);
            item = new Item(listItemOptionSelectTrellisSensor, listItemOptionSelectTrellisSensor.getType());
            items.add(item);
        }

        /***Metos***/
        ListItemMetosSwitch listItemMetosSwitch = new ListItemMetosSwitch();
        listItemMetosSwitch.setFirstText(mContext.getString(R.string.metos_rain_gauge));
        item = new Item(listItemMetosSwitch, listItemMetosSwitch.getType());
        items.add(item);

        if (appDelegate.getTempField().getAdditionalRainDataSource().getMetos())
        {
            ListItemOptionSelectMetosSensor listItemOptionSelectMetosSensor = new ListItemOptionSelectMetosSensor();
            // The Metos, Davis and OnSet rows show "Sensor" plus the sensor's id, while the
            // Trellis row shows the sensor's name.
            if(appDelegate.getTempField().getMetosSensor() != null && appDelegate.getTempField().getMetosSensor().getMetosId() != null)
                listItemOptionSelectMetosSensor.setFirstText(mContext.getString(R.string.sensor) + " " + appDelegate.getTempField().getMetosSensor().getMetosId());
            else
                listItemOptionSelectMetosSensor.setFirstText(mContext.getResources().getString(R.string.select_metos_rain_gauge));

            listItemOptionSelectMetosSensor.setTag(1);
            item = new Item(listItemOptionSelectMetosSensor, listItemOptionSelectMetosSensor.getType());
            items.add(item);
        }

        /***Davis***/
        ListItemDavisSwitch listItemDavisSwitch = new ListItemDavisSwitch();
        listItemDavisSwitch.setFirstText(mContext.getString(R.string.davis_rain_gauge));
        item = new Item(listItemDavisSwitch, listItemDavisSwitch.getType());
        items.add(item);

        if (appDelegate.getTempField().getAdditionalRainDataSource().getDavis())
        {
            ListItemOptionSelectDavisSensor listItemOptionSelectDavisSensor = new ListItemOptionSelectDavisSensor();
            if(appDelegate.getTempField().getDavisSensor() != null && appDelegate.getTempField().getDavisSensor().getDavisId() != null)
                listItemOptionSelectDavisSensor.setFirstText(mContext.getString(R.string.sensor) + " " + appDelegate.getTempField().getDavisSensor().getDavisId());
            else
                listItemOptionSelectDavisSensor.setFirstText(mContext.getString(R.string.select_davis_rain_gauge));

            listItemOptionSelectDavisSensor.setTag(1);
            item = new Item(listItemOptionSelectDavisSensor, listItemOptionSelectDavisSensor.getType());
            items.add(item);
        }

        /***OnSet***/
        ListItemOnSetSwitch listItemOnSetSwitch = new ListItemOnSetSwitch();
        listItemOnSetSwitch.setFirstText(mContext.getString(R.string.onset_rain_gauge));
        item = new Item(listItemOnSetSwitch, listItemOnSetSwitch.getType());
        items.add(item);

        if (appDelegate.getTempField().getAdditionalRainDataSource().getOnset())
        {
            ListItemOptionSelectOnSetSensor listItemOptionSelectOnSetSensor = new ListItemOptionSelectOnSetSensor();
            if(appDelegate.getTempField().getOnSetSensor() != null && appDelegate.getTempField().getOnSetSensor().getLoggerId() != null)
                listItemOptionSelectOnSetSensor.setFirstText(mContext.getString(R.string.sensor) + " " + appDelegate.getTempField().getOnSetSensor().getLoggerId());
            else
                listItemOptionSelectOnSetSensor.setFirstText(mContext.getString(R.string.select_onset_rain_gauge));

            listItemOptionSelectOnSetSensor.setTag(1);
            item = new Item(listItemOptionSelectOnSetSensor, listItemOptionSelectOnSetSensor.getType());
            items.add(item);
        }

        /*****SOIL TYPE*****/
        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.soil_type).toUpperCase());
        listItemSection.setHideTapEffect(true);
        item = new Item(listItemSection, listItemSection.getType());
        items.add(item);

        // One row per cached soil type, each holding its index into appDelegate.getSoilTypes().
        if(appDelegate.getSoilTypes().size() > 0) {
            for (int i = 0; i < appDelegate.getSoilTypes().size(); i++) {

                SoilType soilType = appDelegate.getSoilTypes().get(i);
                // On the first pass the first type is assigned if the field has none.
                // soilTypesLoaded then sees a type already set and keeps it instead of its own
                // default.
                if (appDelegate.getTempField().getSoilType() == null) {
                    appDelegate.getTempField().setSoilType(soilType);
                }

                ListItemTextOptionSoilType listItemTextOptionSoilType = new ListItemTextOptionSoilType();
                listItemTextOptionSoilType.setFirstText(soilType.getName());
                // The second text shows the type's water holding capacity with three decimals, for
                // comparison with the field's own value in the stepper below.
                listItemTextOptionSoilType.setSecondText(mContext.getString(R.string.WHC) + ": " + descriptionMethods.setDescriptionDouble(soilType.getSwhc(), appDelegate.getPrecisionFormatThree()) + " " + mContext.getString(R.string.in_in));
                listItemTextOptionSoilType.setSoilType(soilType);
                listItemTextOptionSoilType.setIndex(soilType.getIndex());
                item = new Item(listItemTextOptionSoilType, listItemTextOptionSoilType.getType());
                items.add(item);
            }
        }
        else{
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_soil_types_available));
            item = new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType());
            items.add(item);
        }

        /*****SOIL WATER HOLDING CAPACITY*****/
        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.SWHC).toUpperCase());
        listItemSection.setHideTapEffect(true);
        item = new Item(listItemSection, listItemSection.getType());
        items.add(item);

        // The stepper allows 0.05 either side of the field's value, in steps of 0.01. Example:
        // 0.30 gives a range of 0.25 to 0.35.
        if(appDelegate.getTempField().getSwhc() != null) {
            ListItemStepper listItemStepper = new ListItemStepper();
            listItemStepper.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getSwhc(), appDelegate.getPrecisionFormatTwo()));
            listItemStepper.setMaximumValue(round(appDelegate.getTempField().getSwhc() + 0.05, 2));
            // Keeps the lower end positive. Example: 0.04 - 0.05 = -0.01 is below 0.01, so the
            // minimum becomes 0.01 instead of round(-0.01, 2).
            if(appDelegate.getTempField().getSwhc() - 0.05 < 0.01){
                listItemStepper.setMinimumValue(0.01);
            }
            else {
                listItemStepper.setMinimumValue(round(appDelegate.getTempField().getSwhc() - 0.05, 2));
            }
            listItemStepper.setValue(appDelegate.getTempField().getSwhc());
            listItemStepper.setStepValue(0.01);
            listItemStepper.setDecimals("0.00");
            listItemStepper.setTag(5);
            item = new Item(listItemStepper, listItemStepper.getType());
            items.add(item);
        }
        else{
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_soil_water_holding_capacity_available));
            item = new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType());
            items.add(item);
        }


        /*****IRRIGATION TYPE*****/
        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.irrigation_type));
        listItemSection.setHideTapEffect(true);
        item = new Item(listItemSection, listItemSection.getType());
        items.add(item);

        // The default assigned below sets only the irrigation type, not its rate or efficiency. If
        // those are null, their sections show the no-data rows.
        if(appDelegate.getIrrigationTypes().size() > 0) {
            for (int i = 0; i < appDelegate.getIrrigationTypes().size(); i++) {

                IrrigationType irrigationType = appDelegate.getIrrigationTypes().get(i);
                if(appDelegate.getTempField().getIrrigationType() == null){
                    appDelegate.getTempField().setIrrigationType(irrigationType);
                }

                ListItemTextOptionIrrigationType listItemTextOptionIrrigationType = new ListItemTextOptionIrrigationType();
                listItemTextOptionIrrigationType.setFirstText(irrigationType.getName());
                listItemTextOptionIrrigationType.setIrrigationType(irrigationType);
                listItemTextOptionIrrigationType.setIndex(irrigationType.getIndex());
                item = new Item(listItemTextOptionIrrigationType, listItemTextOptionIrrigationType.getType());
                items.add(item);
            }
        }
        else{
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_irrigation_types_available));
            item = new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType());
            items.add(item);
        }

        /*****IRRIGATION EFFICIENCY*****/
        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.irrigation_efficiency).toUpperCase());
        listItemSection.setHideTapEffect(true);
        item = new Item(listItemSection, listItemSection.getType());
        items.add(item);

        // The range comes from the field's irrigation type, so an efficiency value also needs a
        // type set. The stepper moves in steps of 5.
        if(appDelegate.getTempField().getIrrEf() != null) {
            ListItemStepper listItemStepper = new ListItemStepper();
            listItemStepper.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getIrrEf(), appDelegate.getPrecisionFormatZero()) + mContext.getString(R.string.per));
            listItemStepper.setMaximumValue(appDelegate.getTempField().getIrrigationType().getMaxEf());
            listItemStepper.setMinimumValue(appDelegate.getTempField().getIrrigationType().getMinEf());
            listItemStepper.setValue(appDelegate.getTempField().getIrrEf());
            listItemStepper.setStepValue(5.0);
            listItemStepper.setDecimals("0");
            listItemStepper.setTag(4);
            item = new Item(listItemStepper, listItemStepper.getType());
            items.add(item);
        }
        else{
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_irrigation_efficiency_available));
            item = new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType());
            items.add(item);
        }

        /*****DEFAULT RATE*****/
        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.default_rate));
        listItemSection.setHideTapEffect(true);
        item = new Item(listItemSection, listItemSection.getType());
        items.add(item);

        // The default rate follows the same pattern as the efficiency stepper, with the type's min
        // and max rate and steps of 0.05.
        if(appDelegate.getTempField().getIrrRate() != null) {
            ListItemStepper listItemStepper = new ListItemStepper();
            listItemStepper.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getIrrRate(), appDelegate.getPrecisionFormatTwo()));
            listItemStepper.setMaximumValue(appDelegate.getTempField().getIrrigationType().getMaxRate());
            listItemStepper.setMinimumValue(appDelegate.getTempField().getIrrigationType().getMinRate());
            listItemStepper.setValue(appDelegate.getTempField().getIrrRate());
            listItemStepper.setStepValue(0.05);
            listItemStepper.setDecimals("0.00");
            listItemStepper.setTag(1);
            item = new Item(listItemStepper, listItemStepper.getType());
            items.add(item);
        }
        else{
            ListItemTextOptionNoData listItemTextOptionNoData = new ListItemTextOptionNoData();
            listItemTextOptionNoData.setFirstText(mContext.getString(R.string.no_default_rate_available));
            item = new Item(listItemTextOptionNoData, listItemTextOptionNoData.getType());
            items.add(item);
        }

        /*****NOTIFICATION THRESHOLD [V]*****/
        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.notification_threshold_v).toUpperCase());
        listItemSection.setHideTapEffect(true);
        item = new Item(listItemSection, listItemSection.getType());
        items.add(item);

        // Both threshold steppers are always added; their limits and step come from app-wide
        // values in AppDelegate, not from the field.
        ListItemStepper listItemStepper = new ListItemStepper();
        listItemStepper.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getDeficitThresholdV(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getString(R.string.per) + " " + mContext.getString(R.string.water_deficit));
        listItemStepper.setMaximumValue(appDelegate.getvMaxThresholdValue());
        listItemStepper.setMinimumValue(appDelegate.getvMinThresholdValue());
        listItemStepper.setValue(appDelegate.getTempField().getDeficitThresholdV());
        listItemStepper.setStepValue(appDelegate.getvThresholdStepValue());
        listItemStepper.setDecimals("0");
        listItemStepper.setTag(2);
        item = new Item(listItemStepper, listItemStepper.getType());
        items.add(item);

        /*****NOTIFICATION THRESHOLD [R]*****/
        listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.notification_threshold_r).toUpperCase());
        listItemSection.setHideTapEffect(true);
        item = new Item(listItemSection, listItemSection.getType());
        items.add(item);

        // The stepper variable is reused for the R threshold, tag 3, which the click code maps to
        // the "NTR" input.
        listItemStepper = new ListItemStepper();
        listItemStepper.setFirstText(descriptionMethods.setDescriptionDouble(appDelegate.getTempField().getDeficitThresholdR(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getString(R.string.per) + " " + mContext.getString(R.string.water_deficit));
        listItemStepper.setMaximumValue(appDelegate.getrMaxThresholdValue());
        listItemStepper.setMinimumValue(appDelegate.getrMinThresholdValue());
        listItemStepper.setValue(appDelegate.getTempField().getDeficitThresholdR());
        listItemStepper.setStepValue(appDelegate.getrThresholdStepValue());
        listItemStepper.setDecimals("0");
        listItemStepper.setTag(3);
        item = new Item(listItemStepper, listItemStepper.getType());
        items.add(item);

        // The adapter keeps the list it was first built with. On later builds, clear and addAll
        // refill that list with the new rows, which getView reads back through the items field at
        // the same positions.
        if(listView.getAdapter() == null) {
            adapter = new ArrayAdapter<Item>(mContext, R.layout.list_item_section, R.id.text1, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // All rows share the list_item_section layout, as on the add screen. A
                    // recycled row keeps the parts and the switch listener of the row it showed
                    // before, so the optional parts start hidden and each case shows its own.
                    View v = super.getView(position, convertView, parent);
                    Item item = items.get(position);
                    ListItem listItem = (ListItem) item.getItem();
                    for (int id : new int[]{R.id.editText, R.id.divider, R.id.arrow, R.id.toggleSwitch, R.id.selectButton, R.id.calendar}) {
                        v.findViewById(id).setVisibility(View.GONE);
                    }
                    Switch toggleSwitch = (Switch) v.findViewById(R.id.toggleSwitch);
                    // Removing the listener before setChecked matters: setChecked would otherwise
                    // fire the recycled row's old listener, which writes to a rain source and
                    // rebuilds the list.
                    toggleSwitch.setOnCheckedChangeListener(null);
                    TextView textView = (TextView) v.findViewById(R.id.text1);
                    textView.setText(listItem.getFirstText());
                    // Rows use 17 sp text and section headers drop to 15 sp; a recycled header row
                    // is reset here first.
                    textView.setTextSize(17);
                    textView.setVisibility(View.VISIBLE);
                    TextView secondText = (TextView) v.findViewById(R.id.text2);
                    secondText.setVisibility(View.GONE);
                    // Captured once per row, so a switch listener writes to the source object the
                    // field held when the row was drawn.
                    final AdditionalRainDataSource source = appDelegate.getTempField().getAdditionalRainDataSource();
                    final int type = item.getType();

                    switch (type) {
                        case R.integer.list_item_section:
                            v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                            textView.setTextSize(15);
                            break;

                        case R.integer.list_item_input_centered:
                            textView.setVisibility(View.GONE);
                            EditText editText = (EditText) v.findViewById(R.id.editText);
                            editText.setVisibility(View.VISIBLE);
                            editText.setOnTouchListener(handleTouch);
                            // The name is read from the temp field, so a rebuild keeps what was typed.
                            editText.setText(appDelegate.getTempField().getName() != null ? appDelegate.getTempField().getName() : "");
                            editText.setHint(mContext.getString(R.string.enter_name_here));
                            // A recycled row drops the watcher it got before (kept in its tag).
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
                            editText.removeTextChangedListener((TextWatcher) editText.getTag());
                            editText.setTag(nameWatcher);
                            editText.addTextChangedListener(nameWatcher);
                            break;

                        case R.integer.list_item_option_action_planting_date:
                            v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                            v.findViewById(R.id.calendar).setVisibility(View.VISIBLE);
                            break;

                        case R.integer.list_item_select_trellis_sensor:
                        case R.integer.list_item_select_metos_sensor:
                        case R.integer.list_item_select_davis_sensor:
                        case R.integer.list_item_select_onset_sensor:
                            // Only the Trellis select row shows the divider; the other three
                            // select rows show none.
                            v.findViewById(R.id.divider).setVisibility(type == R.integer.list_item_select_trellis_sensor ? View.VISIBLE : View.GONE);
                            secondText.setText(mContext.getString(R.string.requires_online_service_and_registered_account));
                            secondText.setVisibility(View.VISIBLE);
                            v.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                            break;

                        case R.integer.list_item_switch:
                        case R.integer.list_item_switch_metos:
                        case R.integer.list_item_switch_davis:
                        case R.integer.list_item_switch_onset:
                            // The Trellis switch has its own subtitle; the Metos, Davis and OnSet
                            // switches share the internet-connection text.
                            secondText.setText(mContext.getString(type == R.integer.list_item_switch ? R.string.requires_online_service_and_paired_sensor : R.string.requires_internet_connection_and_paired_sensor));
                            secondText.setVisibility(View.VISIBLE);
                            toggleSwitch.setVisibility(View.VISIBLE);
                            toggleSwitch.setChecked(type == R.integer.list_item_switch ? source.getTrellis()
                                    : type == R.integer.list_item_switch_metos ? source.getMetos()
                                    : type == R.integer.list_item_switch_davis ? source.getDavis() : source.getOnset());
                            // As on the add screen, turning a source off also sets otherVisible, and
                            // the rebuild shows or drops the source's select row.
                            toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (type == R.integer.list_item_switch)
                                        source.setTrellis(b);
                                    else if (type == R.integer.list_item_switch_metos)
                                        source.setMetos(b);
                                    else if (type == R.integer.list_item_switch_davis)
                                        source.setDavis(b);
                                    else
                                        source.setOnset(b);
                                    if (!b)
                                        source.setOtherVisible(true);
                                    setupList();
                                }
                            });
                            break;

                        case R.integer.list_item_text_option:
                            // Stations are matched by description ignoring case, so two stations
                            // with the same description would both show Selected.
                            ListItemTextOption listItemTextOption = (ListItemTextOption) listItem;
                            // Tag 4 is the grid row, chosen while grid data is on. A station row is
                            // chosen while it is off and the station is the temp field's.
                            showSelectButton(v, listItem, listItemTextOption.getTag().equals(4) ? appDelegate.getTempField().getGridData()
                                    : !appDelegate.getTempField().getGridData() && appDelegate.getStations().get(listItemTextOption.getIndex()).getDescription().equalsIgnoreCase(appDelegate.getTempField().getStation().getDescription()));
                            break;

                        case R.integer.list_item_text_option_soil_type:
                            SoilType soilType = appDelegate.getSoilTypes().get(((ListItemTextOptionSoilType) listItem).getIndex());
                            // By id, as the soil row click compares it, since a saved field's soil
                            // type is read without a description.
                            showSelectButton(v, listItem, soilType.getSoilId().equals(appDelegate.getTempField().getSoilType().getSoilId()));
                            break;

                        case R.integer.list_item_text_option_irrigation_type:
                            IrrigationType irrigationType = appDelegate.getIrrigationTypes().get(((ListItemTextOptionIrrigationType) listItem).getIndex());
                            // Irrigation types are matched by name ignoring case against the
                            // field's irrigation type name.
                            showSelectButton(v, listItem, irrigationType.getName().equalsIgnoreCase(appDelegate.getTempField().getIrrigationTypeName()));
                            break;

                        case R.integer.list_item_text_option_no_data:
                            v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                            break;
                    }
                    return v;
                }
            };
            listView.setAdapter(adapter);
        }
        else{
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }

        // A new click listener is attached on every build and replaces the previous one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Section, name, switch and no-data rows match none of the cases, so tapping them
                // does nothing.
                Item item = items.get(position);
                int tag;

                switch(item.getType())
                {
                    case R.integer.list_item_select_trellis_sensor:
                        ListItemOptionSelectTrellisSensor listItemOptionSelectTrellisSensor = (ListItemOptionSelectTrellisSensor) item.getItem();
                        tag = listItemOptionSelectTrellisSensor.getTag();
                        switch(tag)
                        {
                            case 0:
                                break;
                            case 1:
                                Intent intent = new Intent(mContext, TrellisLoginViewController.class);
                                startActivity(intent);
                                break;
                        }
                        break;

                    case R.integer.list_item_select_metos_sensor:
                        ListItemOptionSelectMetosSensor listItemOptionSelectMetosSensor = (ListItemOptionSelectMetosSensor) item.getItem();
                        tag = listItemOptionSelectMetosSensor.getTag();
                        switch(tag)
                        {
                            case 0:
                                break;
                            case 1:
                                Intent intent;
                                // A missing preference counts as logged in, so only a stored false
                                // sends the user to the Metos login.
                                Boolean metosLogged = sharedPreferences.getBoolean("metosLogged", true);
                                // A refresh token that is null or only whitespace also goes to the
                                // login screen instead of a refresh.
                                if(appDelegate.getCurrentUser().getMetosRefreshToken() != null && !appDelegate.getCurrentUser().getMetosRefreshToken().trim().isEmpty() && metosLogged)
                                {
                                    pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.connecting));
                                    pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    pg.show();
                                    // The progress dialog opened above is dismissed by
                                    // refreshMetosAccessTokenLoaded or
                                    // refreshMetosAccessTokenLoadFailed.
                                    new RefreshMetosToken().get(mContext, appDelegate.getCurrentUser().getMetosRefreshToken());
                                }
                                else
                                {
                                    intent = new Intent(mContext, MetosLoginViewController.class);
                                    startActivity(intent);
                                }
                                break;
                        }
                        break;

                    case R.integer.list_item_select_davis_sensor:
                        ListItemOptionSelectDavisSensor listItemOptionSelectDavisSensor = (ListItemOptionSelectDavisSensor) item.getItem();
                        tag = listItemOptionSelectDavisSensor.getTag();
                        switch(tag)
                        {
                            case 0:
                                break;
                            case 1:
                                Intent intent = new Intent(mContext, DavisLoginViewController.class);
                                startActivity(intent);
                                break;
                        }
                        break;

                    case R.integer.list_item_select_onset_sensor:
                        ListItemOptionSelectOnSetSensor listItemOptionSelectOnSetSensor = (ListItemOptionSelectOnSetSensor) item.getItem();
                        tag = listItemOptionSelectOnSetSensor.getTag();
                        switch(tag)
                        {
                            case 0:
                                break;
                            case 1:
                                Intent intent = new Intent(mContext, OnSetSensorViewController.class);
                                startActivity(intent);
                                break;
                        }
                        break;

                    case R.integer.list_item_text_option:
                        ListItemTextOption listItemTextOption = (ListItemTextOption)item.getItem();
                        if(listItemTextOption.getTag().equals(4))
                        {
                            // The manual flag makes getNearestStations keep grid data on after its
                            // next recompute. Picking a station clears the flag, so the distance
                            // rule decides again.
                            appDelegate.setGridDataInitializedManually(true);
                            appDelegate.getTempField().setGridData(true);
                        }
                        else
                        {
                            appDelegate.setGridDataInitializedManually(false);
                            appDelegate.getTempField().setGridData(false);
                            // The index points into the full cached station list, not into
                            // nearestStations.
                            appDelegate.getTempField().setStation(appDelegate.getStations().get(listItemTextOption.getIndex()));

                        }
                        // Only the select buttons change here, so a redraw is enough and the rows
                        // are not rebuilt.
                        adapter.notifyDataSetChanged();
                        break;

                    case R.integer.list_item_text_option_irrigation_type:
                        ListItemTextOptionIrrigationType listItemTextOptionIrrigationType = (ListItemTextOptionIrrigationType) item.getItem();
                        // Rate and efficiency are replaced by the new type's defaults, and the
                        // rebuild takes the stepper bounds from the new type.
                        appDelegate.getTempField().setIrrigationType(appDelegate.getIrrigationTypes().get(listItemTextOptionIrrigationType.getIndex()));
                        appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getDefRate());
                        appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getDefEf());
                        setupList();
                        break;

                    case R.integer.list_item_text_option_soil_type:
                        ListItemTextOptionSoilType listItemTextOptionSoilType = (ListItemTextOptionSoilType)item.getItem();
                        appDelegate.getTempField().setSoilType(appDelegate.getSoilTypes().get(listItemTextOptionSoilType.getIndex()));
                        // Going back to the saved field's soil type restores its saved SWHC; any
                        // other type takes that type's SWHC. Example: saved type id 3 with SWHC
                        // 0.28 and type default 0.30 → choosing type 3 again gives 0.28.
                        if(appDelegate.getTempField().getSoilType().getSoilId().equals(appDelegate.getFieldSelected().getSoilType().getSoilId()) && appDelegate.getFieldSelected().getSwhc() != null) {
                            appDelegate.getTempField().setSwhc(appDelegate.getFieldSelected().getSwhc());
                        }
                        else {
                            appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc());
                        }
                        setupList();
                        break;

                    case R.integer.list_item_option_action_planting_date:
                        // The chosen date is shown after setNewTime rebuilds the rows.
                        PickerMethods.DatePickerEditPlantingDateFragment datePickerFragment = new PickerMethods.DatePickerEditPlantingDateFragment();
                        datePickerFragment.show(getFragmentManager(), "datePickerPlantingDate");
                        break;

                    case R.integer.list_item_stepper:
                        ListItemStepper listItemStepper = (ListItemStepper)item.getItem();
                        // Stepper tags map to input keys: 1 default rate "DR", 2 V threshold
                        // "NTV", 3 R threshold "NTR", 4 efficiency "IE" and 5 SWHC "SWHC", the
                        // same keys inputDataValueSet switches on.
                        switch(listItemStepper.getTag())
                        {
                            case 1:
                                // The dialog opens only while this screen's window is shown and
                                // the last touch recorded by handleTouch was not in the right-hand
                                // strip.
                                if (appDelegate.getTempField().getIrrRate() != null && EditFieldViewController.activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick)
                                    messageMethods.inputDataMessage(mContext, "DR", appDelegate.getTempField().getIrrigationType(), listItemStepper);
                                break;
                            case 2:
                                if (EditFieldViewController.activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick)
                                    messageMethods.inputDataMessage(mContext, "NTV", null, listItemStepper);
                                break;
                            case 3:
                                if (EditFieldViewController.activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick)
                                    messageMethods.inputDataMessage(mContext, "NTR", null, listItemStepper);
                                break;
                            case 4:
                                // Efficiency and SWHC also need a value on the field, as the
                                // default rate does above; the threshold cases do not check for
                                // one.
                                if (appDelegate.getTempField().getIrrEf() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick)
                                    messageMethods.inputDataMessage(mContext, "IE", appDelegate.getTempField().getIrrigationType(), listItemStepper);
                                break;
                            case 5:
                                if (appDelegate.getTempField().getSwhc() != null && activityInstance.getWindow().getDecorView().getRootView().isShown() && !shouldCancelClick)
                                    messageMethods.inputDataMessage(mContext, "SWHC", appDelegate.getTempField().getSoilType(), listItemStepper);
                                break;
                        }
                        break;
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_field, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_save:
                save();
                return true;

            case R.id.action_delete:

                deleteField();
                return true;

            case android.R.id.home:

                // The static instance is cleared after finish, so other screens stop calling into
                // this one.
                finish();
                setActivityInstance(null);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Called after a successful delete. It clears the selected sensors and the temp field,
     * dismisses the dialog, drops the cached forecast and weather so they are fetched again,
     * closes the location and detail screens of the deleted field, reloads the field list and
     * closes this screen.
     */
    public void fieldDeleted()
    {
        //Clear sensors
        appDelegate.setSensorSelected(null);
        appDelegate.setMetosSensorSelected(null);
        appDelegate.setDavisSensorSelected(null);
        appDelegate.setOnSetSensorSelected(null);

        //Clear variables
        appDelegate.setTempField(new Field());
        appDelegate.setAddingNewField(false);
        appDelegate.setGridDataInitializedManually(false);

        if(pg != null){
            pg.dismiss();
            pg.cancel();
        }

        //Clear forecast data to update it
        appDelegate.setFieldSelectedForecast(null);
        appDelegate.setCurrentWeather(null);
        appDelegate.setForecasts(new ArrayList<>());
        appDelegate.setHourlyForecast(new ArrayList<>());

        if(EditFieldLocationViewController.getActivityInstance() != null)
        {
            EditFieldLocationViewController.getActivityInstance().finish();
            EditFieldLocationViewController.setActivityInstance(null);
        }

        if(DetailViewController.getActivityInstance() != null)
        {
            DetailViewController.getActivityInstance().finish();
            DetailViewController.setActivityInstance(null);
        }
        FieldsViewController.getActivityInstance().getData();
        finish();
        setActivityInstance(null);
        //Create log entry
        prepareLog("Fi_del", appDelegate.getFieldSelected().getFieldId());
    }

    /**
     * Called after a failed delete. The error shows only while this screen is visible, and the
     * field stays open for another try.
     */
    public void fieldDeleteFailed()
    {
        if(pg != null){
            pg.dismiss();
            pg.cancel();
        }

        if(EditFieldViewController.activityInstance.getWindow().getDecorView().getRootView().isShown()) {
            messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    /**
     * Called after a successful save. It refreshes the field list, closes the location editor,
     * clears the selected sensors and the user's OnSet logger id and timezone, reloads the user's
     * access with GetUserAccess, resets the temp field, refreshes the detail screen and closes
     * this screen.
     */
    public void fieldEdited()
    {
        if(pg != null){
            pg.dismiss();
            pg.cancel();
        }
        FieldsViewController.getActivityInstance().refreshData();

        if(EditFieldLocationViewController.getActivityInstance() != null)
        {
            EditFieldLocationViewController.getActivityInstance().finish();
            EditFieldLocationViewController.setActivityInstance(null);
        }

        appDelegate.setSensorSelected(null);
        appDelegate.setMetosSensorSelected(null);
        appDelegate.setDavisSensorSelected(null);
        appDelegate.setOnSetSensorSelected(null);

        // Both OnSet values are cleared on the current user before GetUserAccess is called with
        // that user.
        appDelegate.getCurrentUser().setOnSetLoggerId(null);
        appDelegate.getCurrentUser().setOnSetTimezone(null);
        new GetUserAccess().get(mContext, appDelegate.getCurrentUser());

        appDelegate.setAddingNewField(false);
        appDelegate.setGridDataInitializedManually(false);
        // The temp field is replaced only after the save went through, so a failed save keeps all
        // edits.
        appDelegate.setTempField(new Field());
        DetailViewController.getActivityInstance().refreshData();
        //Create log entry
        prepareLog("Fi_e", appDelegate.getFieldSelected().getFieldId());
        finish();
        setActivityInstance(null);
    }

    /**
     * Called after a failed save. It dismisses the dialog and shows the error only while this
     * screen is visible; the temp field keeps the edits for a retry.
     */
    public void fieldEditedFailed()
    {
        if(pg != null){
            pg.dismiss();
            pg.cancel();
        }

        if(EditFieldViewController.activityInstance.getWindow().getDecorView().getRootView().isShown()) {
            messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    /**
     * With an empty station list or no temp field the call does nothing, so the no-stations row
     * stays until stations arrive.
     */
    public void stationsLoaded()
    {
        if(appDelegate.getStations().size() > 0 && appDelegate.getTempField() != null) {
            getNearestStations();
        }
    }

    /**
     * Called when soil types arrive. Nothing happens with an empty list or a null temp field.
     */
    public void soilTypesLoaded()
    {
        if(appDelegate.getSoilTypes().size() > 0 && appDelegate.getTempField() != null) {

            // The third soil type becomes the default, and the field takes that type's SWHC. A
            // saved field keeps its own soil type.
            if (appDelegate.getTempField().getSoilType() == null) {
                appDelegate.getTempField().setSoilType(appDelegate.getSoilTypes().get(2));
                appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc());
            }
            setupList();
        }
    }

    /**
     * Called when irrigation types arrive. Unlike the default in setupList, this default also sets
     * efficiency and rate, so their steppers appear.
     */
    public void irrigationTypesLoaded()
    {
        if(appDelegate.getIrrigationTypes().size() > 0 && appDelegate.getTempField() != null) {

            // The first irrigation type becomes the default, along with its default efficiency and
            // rate. A saved field keeps its own irrigation type.
            if (appDelegate.getTempField().getIrrigationType() == null) {
                appDelegate.getTempField().setIrrigationType(appDelegate.getIrrigationTypes().get(0));
                appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getDefEf());
                appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getDefRate());
            }

            setupList();
        }
    }

    /**
     * After a token refresh, the current user is sent through EditUserAccess, the field's Metos
     * sensor is preselected for the selection screen, and that screen opens for the Metos network.
     */
    public void refreshMetosAccessTokenLoaded()
    {
        new EditUserAccess().edit(mContext, appDelegate.getCurrentUser(), 5, true);

        //Setup temp sensor selected
        if(appDelegate.getTempField().getMetosSensor() != null)
        {
            appDelegate.setMetosSensorSelected(appDelegate.getTempField().getMetosSensor());
        }

        Intent intent = new Intent(mContext, SelectSensorViewController.class);
        intent.putExtra("sensorNetwork", "Metos");
        startActivity(intent);

        if(pg != null){
            pg.dismiss();
            pg.cancel();
        }
    }

    public void refreshMetosAccessTokenLoadFailed()
    {
        Intent intent = new Intent(mContext, MetosLoginViewController.class);
        startActivity(intent);

        if(pg != null){
            pg.dismiss();
            pg.cancel();
        }

        // The one-second delay lets the login screen started above register its instance before it
        // is told a login is required; if it has not registered by then, nothing is called.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(MetosLoginViewController.getActivityInstance() != null)
                    MetosLoginViewController.getActivityInstance().metosLoginIsRequired();
            }
        }, 1000);
    }

    /**
     * Opens the Metos sensor selection without touching the progress dialog.
     */
    public void metosAccessTokenLoaded()
    {
        Intent intent = new Intent(mContext, SelectSensorViewController.class);
        intent.putExtra("sensorNetwork", "Metos");
        startActivity(intent);
    }

    /**
     * Stores a value typed in a stepper dialog on the temp field, clamps it to that setting's
     * bounds, mirrors it into the stepper row and rebuilds. Example for "DR": with a type rate
     * range of 0.1 to 1.0, an entry of 1.3 is stored as 1.0.
     */
    public void inputDataValueSet(String type, Double newValue, ListItemStepper listItemStepper)
    {
        switch(type) {
            case "DR":
                appDelegate.getTempField().setIrrRate(newValue);
                //Check the boundaries
                if (appDelegate.getTempField().getIrrRate() > appDelegate.getTempField().getIrrigationType().getMaxRate())
                    appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getMaxRate());
                else if (appDelegate.getTempField().getIrrRate() < appDelegate.getTempField().getIrrigationType().getMinRate())
                    appDelegate.getTempField().setIrrRate(appDelegate.getTempField().getIrrigationType().getMinRate());
                listItemStepper.setValue(appDelegate.getTempField().getIrrRate());
                break;
            case "NTV":
                appDelegate.getTempField().setDeficitThresholdV(newValue);
                //Check the boundaries
                if (appDelegate.getTempField().getDeficitThresholdV() > appDelegate.getvMaxThresholdValue())
                    appDelegate.getTempField().setDeficitThresholdV(appDelegate.getvMaxThresholdValue());
                else if (appDelegate.getTempField().getDeficitThresholdV() < appDelegate.getvMinThresholdValue())
                    appDelegate.getTempField().setDeficitThresholdV(appDelegate.getvMinThresholdValue());
                listItemStepper.setValue(appDelegate.getTempField().getDeficitThresholdV());
                break;
            case "NTR":
                appDelegate.getTempField().setDeficitThresholdR(newValue);
                //Check the boundaries
                if (appDelegate.getTempField().getDeficitThresholdR() > appDelegate.getrMaxThresholdValue())
                    appDelegate.getTempField().setDeficitThresholdR(appDelegate.getrMaxThresholdValue());
                else if (appDelegate.getTempField().getDeficitThresholdR() < appDelegate.getrMinThresholdValue())
                    appDelegate.getTempField().setDeficitThresholdR(appDelegate.getrMinThresholdValue());
                listItemStepper.setValue(appDelegate.getTempField().getDeficitThresholdR());
                break;
            case "IE":
                appDelegate.getTempField().setIrrEf(newValue);
                //Check the boundaries
                if (appDelegate.getTempField().getIrrEf() > appDelegate.getTempField().getIrrigationType().getMaxEf())
                    appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getMaxEf());
                else if (appDelegate.getTempField().getIrrEf() < appDelegate.getTempField().getIrrigationType().getMinEf())
                    appDelegate.getTempField().setIrrEf(appDelegate.getTempField().getIrrigationType().getMinEf());
                listItemStepper.setValue(appDelegate.getTempField().getIrrEf());
                break;
            // SWHC is clamped to 0.05 around the soil type's value, not around the field's earlier
            // value as in the stepper range. Example: type 0.30 and entry 0.40 → 0.35.
            case "SWHC":
                appDelegate.getTempField().setSwhc(newValue);
                //Check the boundaries
                if (appDelegate.getTempField().getSwhc() > appDelegate.getTempField().getSoilType().getSwhc() + 0.05)
                    appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc() + 0.05);
                else if (appDelegate.getTempField().getSwhc() < appDelegate.getTempField().getSoilType().getSwhc() - 0.05)
                    appDelegate.getTempField().setSwhc(appDelegate.getTempField().getSoilType().getSwhc() - 0.05);
                // Applied after the clamp, so even a soil type below 0.06 cannot give a zero or
                // negative value. Example: type 0.04 and entry 0.00 → 0.01.
                if(appDelegate.getTempField().getSwhc() < 0.01){
                    appDelegate.getTempField().setSwhc(0.01);
                }
                listItemStepper.setValue(appDelegate.getTempField().getSwhc());
                break;
        }
        // The rows show texts made in setupList, so they are rebuilt with the new value.
        setupList();
    }

    public void save()
    {
        // Field values are checked first; a failed check shows its message and no distance or date
        // rules are applied.
        ValidationReturn validationReturn = validationMethods.validateField(appDelegate.getTempField());
        if(validationReturn.getValid()){
            // Saving needs either gridded data or a nearest station closer than 250 in the
            // app's distance unit. A null distance blocks the save unless grid data is set.
            if( (distanceFromStation != null && distanceFromStation < 250) || appDelegate.getTempField().getGridData()){
                // Coordinates are compared with equals, so any change in latitude or longitude,
                // however small, marks the field for redownload.
                if(!appDelegate.getFieldSelected().getLatitude().equals(appDelegate.getTempField().getLatitude())
                        || !appDelegate.getFieldSelected().getLongitude().equals(appDelegate.getTempField().getLongitude()))
                {
                    appDelegate.getTempField().setRedownload(true);
                }
                //Only save when the planting date is at most 90 days ago
                if (dateMethods.getDifferenceDays(appDelegate.getTempField().getPlantingDate(), new Date()) <= 90) {
                    pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.saving));
                    pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pg.setCancelable(false);
                    pg.show();
                    // fieldEdited and fieldEditedFailed both dismiss the dialog opened here.
                    new EditField().edit(mContext, appDelegate.getTempField(), false);
                }
                else{
                    messageMethods.showMessage90Days(mContext);
                }

            }
            else{
                // Shown when neither rule holds, including when no stations were loaded and grid
                // data is off.
                messageMethods.showMessage(mContext,messageMethods.getSystemIsTooFar());
            }
        }
        else {
            messageMethods.showMessage(mContext,validationReturn.getMessage());
        }
    }

    /**
     * Sends the temp field the same way save() does, but without its validation, distance and
     * 90-day checks.
     */
    public void editField()
    {
        pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.saving));
        pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pg.setCancelable(false);
        pg.show();
        new EditField().edit(mContext, appDelegate.getTempField(), false);
    }

    /**
     * Runs before any soil or irrigation data may have loaded, so the rows it builds can show
     * no-data entries until those callbacks arrive.
     */
    public void initializeData()
    {
        getNearestStations();
    }

    /**
     * Each fetch runs only while its cache is empty, so reopening the screen reuses lists already
     * loaded.
     */
    public void getData()
    {
        //Get the weather stations
        if(appDelegate.getStations().size() == 0){
            new GetStations().get(mContext);
        }

        //Get the soil types
        if(appDelegate.getSoilTypes().size() == 0){
            new GetSoilTypes().get(mContext);
        }

        //Get the irrigation types
        if(appDelegate.getIrrigationTypes().size() == 0){
            new GetIrrigationTypes().get(mContext);
        }
    }

    /**
     * Finds the stations near the temp field's coordinate, sets grid data from the nearest
     * distance and a manual grid choice, keeps or picks a station, and rebuilds the rows. Example:
     * a nearest station 120 away turns grid data on; one 80 away leaves it off unless the grid row
     * was chosen.
     */
    public void getNearestStations()
    {
        nearestStations = locationAndDistanceMethods.nearestStations(appDelegate.getTempField().getCoordinate().latitude, appDelegate.getTempField().getCoordinate().longitude);

        // Grid data is reset before each recompute, so it reflects only the current distance
        // unless the grid was chosen, on the saved field or in the grid row.
        appDelegate.getTempField().setGridData(false);
        if(nearestStations.size() > 0){
            if(nearestStations.get(0).getDistance() > 100.0){
                appDelegate.getTempField().setGridData(true);
            }
        }

        if(appDelegate.getTempField().getStation() != null)
        {
            if (nearestStations != null && nearestStations.size() > 0) {
                // An existing station is passed to setStationSelected with the new list, and its
                // result replaces the field's station.
                appDelegate.getTempField().setStation(locationAndDistanceMethods.setStationSelected(nearestStations, appDelegate.getTempField().getStation()));
            }
        }
        else {
            if (nearestStations != null && nearestStations.size() > 0) {
                // A field with no station takes the first one in the list.
                appDelegate.getTempField().setStation(nearestStations.get(0).getStation());
            }
        }

        if (appDelegate.getGridDataInitializedManually()) {
            appDelegate.getTempField().setGridData(true);
        }

        setupList();
    }

    /**
     * Clears the cached Trellis sensors. The field's sensor is dropped if nothing is selected, or
     * if it matches the selected one by id and name (both are then cleared); a field sensor that
     * differs from the selection is kept.
     */
    public void trellisLogout()
    {
        appDelegate.setTrellisSensors(new ArrayList<>());

        if(appDelegate.getTempField().getTrellisSensor() != null) {
            if (appDelegate.getSensorSelected() != null) {
                if (appDelegate.getTempField().getTrellisSensor().getTrellisId().equals(appDelegate.getSensorSelected().getTrellisId()) && appDelegate.getTempField().getTrellisSensor().getName().equals(appDelegate.getSensorSelected().getName())) {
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
     * Metos logout follows the Trellis rule: compared by Metos id and name.
     */
    public void metosLogout()
    {
        appDelegate.setMetosSensors(new ArrayList<>());
        if(appDelegate.getTempField().getMetosSensor() != null) {
            if (appDelegate.getMetosSensorSelected() != null) {
                if (appDelegate.getTempField().getMetosSensor().getMetosId().equals(appDelegate.getMetosSensorSelected().getMetosId()) && appDelegate.getTempField().getMetosSensor().getName().equals(appDelegate.getMetosSensorSelected().getName())) {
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
     * Davis logout follows the same rule, compared by Davis id and name.
     */
    public void davisLogout()
    {
        appDelegate.setDavisSensors(new ArrayList<>());
        if(appDelegate.getTempField().getDavisSensor() != null) {
            if (appDelegate.getDavisSensorSelected() != null) {
                if (appDelegate.getTempField().getDavisSensor().getDavisId().equals(appDelegate.getDavisSensorSelected().getDavisId()) && appDelegate.getTempField().getDavisSensor().getName().equals(appDelegate.getDavisSensorSelected().getName())) {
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
     * Shows an option row's second text and its select button: "Selected" for the temp field's
     * choice and "Select" for the others, as on the add screen.
     */
    void showSelectButton(View v, ListItem listItem, boolean selected)
    {
        v.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        TextView secondText = (TextView) v.findViewById(R.id.text2);
        secondText.setText(listItem.getSecondText());
        secondText.setVisibility(listItem.getSecondText() != null ? View.VISIBLE : View.GONE);
        Button selectButton = (Button) v.findViewById(R.id.selectButton);
        selectButton.setVisibility(View.VISIBLE);
        if (selected) {
            selectButton.setText(mContext.getString(R.string.selected));
            selectButton.setBackgroundColor(Color.TRANSPARENT);
            selectButton.setTextColor(ContextCompat.getColor(mContext, R.color.Grey));
        } else {
            selectButton.setText(mContext.getString(R.string.select));
            selectButton.setBackgroundResource(R.drawable.customborder);
            selectButton.setTextColor(ContextCompat.getColor(mContext, R.color.Blue));
        }
    }

    //Rounds a value half up to the given number of decimals
    public static double round(double value, int decimals) {
        if (decimals < 0) throw new IllegalArgumentException();
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(decimals, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Asks for confirmation first. Only the positive button starts the delete, and it deletes the
     * saved field, not the temp copy.
     */
    public void deleteField()
    {
        AlertDialog.Builder alertDialogBuilder;
        //Create the dialog
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.are_you_sure_delete));
        alertDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.delete_field),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.deleting_field));
                pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pg.setCancelable(false);
                pg.show();
                // fieldDeleted and fieldDeleteFailed both dismiss the dialog opened here.
                new DeleteField().delete(mContext, appDelegate.getFieldSelected());
            }
        });
        alertDialogBuilder.setNegativeButton(mContext.getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        alertDialogBuilder.setTitle(mContext.getResources().getString(R.string.warning));
        alertDialogBuilder.setIcon(mContext.getResources().getDrawable(R.mipmap.ic_launcher_round));
        alertDialogBuilder.show();
    }

    /**
     * The four sensorSelected callbacks copy the sensor chosen on another screen into the temp
     * field and rebuild, so the select row shows its name or id.
     */
    public void sensorSelected()
    {
        appDelegate.getTempField().setTrellisSensor(appDelegate.getSensorSelected());
        setupList();
    }

    public void metosSensorSelected()
    {
        appDelegate.getTempField().setMetosSensor(appDelegate.getMetosSensorSelected());
        setupList();
    }

    public void davisSensorSelected()
    {
        appDelegate.getTempField().setDavisSensor(appDelegate.getDavisSensorSelected());
        setupList();
    }

    public void onSetSensorSelected()
    {
        appDelegate.getTempField().setOnSetSensor(appDelegate.getOnSetSensorSelected());
        setupList();
    }

    @Override
    public void onBackPressed() {
        // The static instance is also cleared on back, as it is for the home button.
        super.onBackPressed();
        finish();
        setActivityInstance(null);
    }

    /**
     * The planting-date row holds a text made in setupList, so the rows are rebuilt. The other
     * callbacks come from screens that changed the temp field directly, so a redraw is enough.
     */
    public void setNewTime()
    {
        setupList();
    }

    public void areaValueChanged()
    {
        adapter.notifyDataSetChanged();
    }

    public void thresholdValueChanged()
    {
        adapter.notifyDataSetChanged();
    }

    public void swhcValueChanged()
    {
        adapter.notifyDataSetChanged();
    }

    public void irrEfValueChanged()
    {
        adapter.notifyDataSetChanged();
    }

    public void timezoneSelected()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a log entry for the given type and content id (the field id in every call here) with
     * device, language, OS and user details, and sends it with SetLog.
     */
    public void prepareLog(String type, Integer contentId)
    {
        LogData logData = new LogData();

        logData.setContentId(contentId);
        logData.setDevice(appDelegate.getDevice());
        logData.setLanguageUser(appDelegate.getLanguageUser());
        logData.setOs(appDelegate.getOsVersion().toString());
        logData.setType(type);
        logData.setPlatform(2);
        logData.setUser(appDelegate.getCurrentUser().getUserId());

        new SetLog().set(logData);
    }

    /**
     * Null before onCreate and after any finishing path here, so callers must check for null
     * before calling into this screen.
     */
    public static EditFieldViewController getActivityInstance()
    {
        return activityInstance;
    }

    /**
     * onCreate sets the instance, and every finishing path here passes null.
     */
    public static void setActivityInstance(EditFieldViewController act)
    {
        activityInstance = act;
    }
}
