/*
 * Form for an OnSet logger: a logger id, client id and secret, user id, and a time zone picked
 * from a list. Picking a time zone and saving both store the result in AppDelegate and then tell
 * whichever field screen is open, checking the add screen before the edit screen, through their
 * static instances. Time zones come from AppDelegate when it holds any, otherwise from
 * GetTimezones, whose load ends in timezonesLoaded or timezonesLoadFailed. timezonesLoaded refills
 * the spinner's backing list in place.
 */
package org.valtebex.cotton.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import org.valtebex.cotton.R;
import org.valtebex.cotton.get.GetTimezones;
import org.valtebex.cotton.model.OnSetSensor;
import org.valtebex.cotton.model.Timezone;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.MessageMethods;

/**
 * Controller of the screen to enter an OnSet logger and its account data
 */
public class OnSetSensorViewController extends AppCompatActivity {

    private static final String TAG = OnSetSensorViewController.class.getSimpleName();
    /**
     * Set in configureView, and set to null on save, home or back; other classes reach the open
     * form through getActivityInstance.
     */
    private static OnSetSensorViewController activityInstance;

    Context mContext;
    EditText loggerIdText, clientIdText, clientSecretText, userIdText;
    Spinner timezoneSpinner;
    Button saveButton;
    ArrayAdapter<Timezone> adapter;
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * The spinner's adapter holds this same list, so it is only cleared and refilled.
     */
    ArrayList<Timezone> timezones = new ArrayList<>();

    /**
     * When creating this screen
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_onset_sensor);
        // The layout must be set first, because configureView looks up every input with
        // findViewById.
        configureView();
    }

    /**
     * configure the view elements; the time zones are loaded from the server when none are held
     */
    public void configureView() {

        mContext = this;
        activityInstance = this;
        ActionBar actionBar = getSupportActionBar();

        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        changeTitle(mContext.getString(R.string.onset_rain_gauge));

        loggerIdText = (EditText) findViewById(R.id.logger_id);
        clientIdText = (EditText) findViewById(R.id.client_id);
        clientSecretText = (EditText) findViewById(R.id.client_secret);
        userIdText = (EditText) findViewById(R.id.user_id);
        timezoneSpinner = (Spinner) findViewById(R.id.timezone);
        saveButton = (Button) findViewById(R.id.save);

        // ArrayAdapter shows each Timezone by its toString.
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, timezones);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timezoneSpinner.setAdapter(adapter);
        // A spinner also reports its first item once the list is filled, so a time zone is set
        // without a tap.
        timezoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stored before the open screen is told, so that screen reads the new time zone
                // from AppDelegate.
                appDelegate.setCurrentTimezone(timezones.get(position));
                // The add screen is checked first; when neither screen is open, only AppDelegate
                // is updated.
                if (AddFieldViewController.getActivityInstance() != null) {
                    AddFieldViewController.getActivityInstance().timezoneSelected();
                } else if (EditFieldViewController.getActivityInstance() != null) {
                    EditFieldViewController.getActivityInstance().timezoneSelected();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Time zones already held in AppDelegate are reused; only an empty list starts a request
        // to the server.
        if (appDelegate.getTimezones().isEmpty()) {
            GetTimezones getTimezones = new GetTimezones();
            getTimezones.get(mContext);
        } else {
            timezonesLoaded();
        }
    }

    /**
     * When the time zones are loaded (called by GetTimezones)
     */
    public void timezonesLoaded() {

        // Clearing before addAll stops a second load from doubling the entries.
        timezones.clear();
        timezones.addAll(appDelegate.getTimezones());
        adapter.notifyDataSetChanged();
    }

    /**
     * When the time zones could not be loaded (called by GetTimezones)
     */
    public void timezonesLoadFailed() {

        // Only a message is shown; the spinner keeps the entries it already has.
        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Hand the typed sensor to the open add or edit screen and close; a logger id is required
     */
    public void save() {

        // Trimmed before the check, so an id made only of spaces counts as missing and nothing is
        // saved.
        String loggerId = loggerIdText.getText().toString().trim();
        if (loggerId.isEmpty()) {
            MessageMethods.showMessage(mContext, mContext.getString(R.string.logger_id_required));
            return;
        }

        OnSetSensor sensor = new OnSetSensor();
        sensor.setLoggerId(loggerId);
        // The name is the sensor text followed by a space and the id; for the id 123 it ends in "
        // 123".
        sensor.setName(mContext.getString(R.string.sensor) + " " + loggerId);
        // The other three inputs are optional and may be stored as empty strings.
        sensor.setClientId(clientIdText.getText().toString().trim());
        sensor.setClientSecret(clientSecretText.getText().toString().trim());
        sensor.setUserId(userIdText.getText().toString().trim());
        // getSelectedItem gives null while the spinner has no entries, so the sensor then has no
        // time zone.
        sensor.setTimezone((Timezone) timezoneSpinner.getSelectedItem());
        // Stored before the open screen is told, so that screen reads the new sensor from
        // AppDelegate.
        appDelegate.setOnSetSensorSelected(sensor);

        // The add screen is checked first; when neither screen is open, the sensor stays only in
        // AppDelegate.
        if (AddFieldViewController.getActivityInstance() != null) {
            AddFieldViewController.getActivityInstance().onSetSensorSelected();
        } else if (EditFieldViewController.getActivityInstance() != null) {
            EditFieldViewController.getActivityInstance().onSetSensorSelected();
        }

        finish();
        // Cleared after finishing, the same as on home or back, so no callback reaches a closed
        // form.
        setActivityInstance(null);
    }

    /**
     * When an option menu is selected
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            // Leaving by the home button saves nothing; only the static reference is cleared.
            setActivityInstance(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When back is pressed the static instance is cleared
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back also saves nothing; only the static reference is cleared.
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

    public static OnSetSensorViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(OnSetSensorViewController activityInstance) {
        OnSetSensorViewController.activityInstance = activityInstance;
    }
}
