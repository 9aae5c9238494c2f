/*
 * Lists the sensors of one network, named by the "sensorNetwork" intent extra, and passes the
 * tapped one to whichever field screen is open. Any extra other than "Metos" or "Trellis", null
 * included, is treated as Davis in every branch. Sensors come from AppDelegate's lists; only Metos
 * ones are fetched here when that list is empty, with GetMetosSensors calling back sensorsLoaded
 * or sensorsLoadFailed. A selection or a sign-out is stored or cleared, then reported to the add
 * screen if its static instance is set, otherwise to the edit screen, and this screen closes and
 * clears its own static field.
 */
package org.valtebex.cotton.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.valtebex.cotton.R;
import org.valtebex.cotton.get.GetMetosSensors;
import org.valtebex.cotton.model.DavisSensor;
import org.valtebex.cotton.model.MetosSensor;
import org.valtebex.cotton.model.TrellisSensor;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.MessageMethods;
import org.valtebex.cotton.util.SavePreferencesMethods;

/**
 * Controller of the screen to pick a sensor of one network (extra "sensorNetwork": "Metos",
 * "Trellis" or "Davis") for the field open on the add or edit screen
 */
public class SelectSensorViewController extends AppCompatActivity {

    private static final String TAG = SelectSensorViewController.class.getSimpleName();
    /**
     * Set while the screen is open so callbacks such as GetMetosSensors' can reach it; reset to
     * null on select, sign-out, home and back.
     */
    private static SelectSensorViewController activityInstance;

    Context mContext;
    ListView listView;
    ArrayAdapter<String> adapter;
    AppDelegate appDelegate = AppDelegate.getInstance();
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();
    String sensorNetwork;
    /**
     * sensors and names are parallel: names.get(i) is the name of sensors.get(i), so a tapped
     * row's position indexes sensors directly. Both are only cleared and refilled together, in
     * sensorsLoaded and signOut.
     */
    ArrayList<Object> sensors = new ArrayList<>();
    /**
     * The adapter is built on this same list object, so it is changed in place and followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<String> names = new ArrayList<>();

    /**
     * When creating this screen
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_select_sensor);
        configureView();
    }

    /**
     * configure the view elements; Metos sensors are loaded from the server when none are held
     */
    public void configureView() {

        mContext = this;
        activityInstance = this;
        listView = (ListView) findViewById(R.id.list);
        // Read before the loading branch and before sensorsLoaded, which choose the sensor type
        // and title by it.
        sensorNetwork = getIntent().getStringExtra("sensorNetwork");
        ActionBar actionBar = getSupportActionBar();

        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The adapter must exist before sensorsLoaded runs, since sensorsLoaded ends with
        // adapter.notifyDataSetChanged.
        setupList();

        if ("Metos".equals(sensorNetwork)) {
            changeTitle(mContext.getString(R.string.select_metos_rain_gauge));
            // An empty Metos list triggers a server load whose callback fills the rows later; a
            // non-empty one is shown at once. Trellis and Davis sensors are only read from
            // AppDelegate here; for Trellis, the sign-in screen loads them before opening this
            // one.
            if (appDelegate.getMetosSensors().isEmpty()) {
                GetMetosSensors getMetosSensors = new GetMetosSensors();
                getMetosSensors.get(mContext);
            } else {
                sensorsLoaded();
            }
        } else if ("Trellis".equals(sensorNetwork)) {
            changeTitle(mContext.getString(R.string.select_trellis_rain_gauge));
            sensorsLoaded();
        } else {
            changeTitle(mContext.getString(R.string.select_davis_rain_gauge));
            sensorsLoaded();
        }
    }

    /**
     * configure the list view: each row shows a sensor's name
     */
    public void setupList() {

        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes sensors because both lists were filled in the same order.
                selectSensor(sensors.get(position));
            }
        });
    }

    /**
     * When the sensors are loaded (called by GetMetosSensors; also used to fill the list)
     */
    public void sensorsLoaded() {

        // Clearing first keeps a second call, such as a later load callback, from listing each
        // sensor twice.
        sensors.clear();
        names.clear();
        if ("Metos".equals(sensorNetwork)) {
            for (MetosSensor sensor : appDelegate.getMetosSensors()) {
                sensors.add(sensor);
                names.add(sensor.getName());
            }
        } else if ("Trellis".equals(sensorNetwork)) {
            for (TrellisSensor sensor : appDelegate.getTrellisSensors()) {
                sensors.add(sensor);
                names.add(sensor.getName());
            }
        } else {
            for (DavisSensor sensor : appDelegate.getDavisSensors()) {
                sensors.add(sensor);
                names.add(sensor.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * When the sensors could not be loaded (called by GetMetosSensors)
     */
    public void sensorsLoadFailed() {

        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Hand the tapped sensor to the open add or edit screen and close
     * @param sensor
     */
    public void selectSensor(Object sensor) {

        // Both screens are looked up; if both are open only the add screen is told, and if neither
        // is, the choice is still stored in AppDelegate before this screen closes.
        AddFieldViewController addField = AddFieldViewController.getActivityInstance();
        EditFieldViewController editField = EditFieldViewController.getActivityInstance();

        if ("Metos".equals(sensorNetwork)) {
            // The cast holds because sensors was filled from the same network's list in
            // sensorsLoaded; with "Metos" each element is a MetosSensor.
            appDelegate.setMetosSensorSelected((MetosSensor) sensor);
            if (addField != null) {
                addField.metosSensorSelected();
            } else if (editField != null) {
                editField.metosSensorSelected();
            }
        } else if ("Trellis".equals(sensorNetwork)) {
            // Trellis uses setSensorSelected and sensorSelected, without a network prefix, unlike
            // Metos and Davis.
            appDelegate.setSensorSelected((TrellisSensor) sensor);
            if (addField != null) {
                addField.sensorSelected();
            } else if (editField != null) {
                editField.sensorSelected();
            }
        } else {
            appDelegate.setDavisSensorSelected((DavisSensor) sensor);
            if (addField != null) {
                addField.davisSensorSelected();
            } else if (editField != null) {
                editField.davisSensorSelected();
            }
        }

        finish();
        setActivityInstance(null);
    }

    /**
     * Sign out of the network: empty the list, tell the open add or edit screen, and close
     */
    public void signOut() {

        // The rows are emptied before closing so no sensor of the signed-out network stays listed.
        sensors.clear();
        names.clear();
        adapter.notifyDataSetChanged();

        AddFieldViewController addField = AddFieldViewController.getActivityInstance();
        EditFieldViewController editField = EditFieldViewController.getActivityInstance();

        if ("Metos".equals(sensorNetwork)) {
            // Only Metos clears a saved preference here; Trellis and Davis just notify the field
            // screen, and no AppDelegate sensor list is cleared in this method.
            savePreferences.SavePreferencesBoolean("metosLogged", false, mContext);
            if (addField != null) {
                addField.metosLogout();
            } else if (editField != null) {
                editField.metosLogout();
            }
        } else if ("Trellis".equals(sensorNetwork)) {
            if (addField != null) {
                addField.trellisLogout();
            } else if (editField != null) {
                editField.trellisLogout();
            }
        } else {
            if (addField != null) {
                addField.davisLogout();
            } else if (editField != null) {
                editField.davisLogout();
            }
        }

        finish();
        setActivityInstance(null);
    }

    /**
     * When creating the menu
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_select_sensor, menu);
        return true;
    }

    /**
     * When an option menu is selected
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home and sign-out both end with finish and a cleared static field; other items go to the
        // superclass, whose result is returned.
        switch (item.getItemId()) {

            case android.R.id.home:

                finish();
                setActivityInstance(null);
                break;
            case R.id.action_sign_out:

                signOut();
                break;
            default:

                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * When back is pressed the static instance is cleared
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the static field is then cleared like on the
        // other exits.
        super.onBackPressed();
        setActivityInstance(null);
    }

    /**
     * Change the title of the action bar
     * @param title
     */
    public void changeTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
    }

    public static SelectSensorViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SelectSensorViewController activityInstance) {
        SelectSensorViewController.activityInstance = activityInstance;
    }
}
