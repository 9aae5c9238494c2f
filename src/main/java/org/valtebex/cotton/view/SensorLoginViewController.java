package org.valtebex.cotton.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.valtebex.cotton.R;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.MessageMethods;

/**
 * Shared part of the screens that sign in to a sensor network with two typed values, load its
 * sensors and open SelectSensorViewController for that network
 */
public abstract class SensorLoginViewController extends AppCompatActivity {

    Context mContext;
    EditText firstText, secondText;
    Button signInButton;
    ProgressDialog pg;
    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * configure the view elements; with sensors already loaded it goes straight to the selection
     * @param title
     * @param firstTextId
     * @param secondTextId
     */
    public void configureView(String title, int firstTextId, int secondTextId) {

        mContext = this;
        ActionBar actionBar = getSupportActionBar();

        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        changeTitle(title);

        firstText = (EditText) findViewById(firstTextId);
        secondText = (EditText) findViewById(secondTextId);
        signInButton = (Button) findViewById(R.id.sign_in);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        if (sensorsHeld()) {
            openSelectSensor();
        }
    }

    /**
     * Sign in to the network and load the sensors
     */
    public void getData() {

        pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.signing_in));
        pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pg.show();

        load(firstText.getText().toString().trim(), secondText.getText().toString());
    }

    /**
     * The network name that SelectSensorViewController takes, such as "Trellis"
     */
    abstract String sensorNetwork();

    /**
     * Whether the network's sensors are already loaded
     */
    abstract boolean sensorsHeld();

    /**
     * Start the task that signs in with the two typed values and loads the sensors
     */
    abstract void load(String first, String second);

    /**
     * The message shown when the network refuses the typed values
     */
    abstract int refusedMessage();

    /**
     * Clear the static instance of the screen
     */
    abstract void clearActivityInstance();

    /**
     * Open the sensor selection for the network and close this screen
     */
    public void openSelectSensor() {

        Intent intent = new Intent(mContext, SelectSensorViewController.class);
        intent.putExtra("sensorNetwork", sensorNetwork());
        startActivity(intent);
        finish();
        clearActivityInstance();
    }

    /**
     * When the sensors are loaded (called by the loading task)
     */
    public void sensorsLoaded() {

        if (pg != null) {
            pg.dismiss();
        }
        openSelectSensor();
    }

    /**
     * When the typed values were refused (called by the loading task)
     */
    public void loginRefused() {

        if (pg != null) {
            pg.dismiss();
        }
        MessageMethods.showMessage(mContext, mContext.getString(refusedMessage()));
    }

    /**
     * When the sensors could not be loaded (called by the loading task)
     */
    public void sensorsLoadFailed() {

        if (pg != null) {
            pg.dismiss();
        }
        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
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
            clearActivityInstance();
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
        clearActivityInstance();
    }

    /**
     * Change the title of the action bar
     * @param title
     */
    public void changeTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
    }
}
