package org.valtebex.cotton.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.valtebex.cotton.R;
import org.valtebex.cotton.get.GetTrellisSensors;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.MessageMethods;

/**
 * Controller of the screen to sign in to Trellis and load its sensors
 */
public class TrellisLoginViewController extends AppCompatActivity {

    private static final String TAG = TrellisLoginViewController.class.getSimpleName();
    private static TrellisLoginViewController activityInstance;

    Context mContext;
    EditText emailText, passwordText;
    Button signInButton;
    ProgressDialog pg;
    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * When creating this screen
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_trellis_login);
        configureView();
    }

    /**
     * configure the view elements; with sensors already loaded it goes straight to the selection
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
        changeTitle(mContext.getString(R.string.Trellis));

        emailText = (EditText) findViewById(R.id.email);
        passwordText = (EditText) findViewById(R.id.password);
        signInButton = (Button) findViewById(R.id.sign_in);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        if (!appDelegate.getTrellisSensors().isEmpty()) {
            openSelectSensor();
        }
    }

    /**
     * Sign in to Trellis and load the sensors
     */
    public void getData() {

        pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.signing_in));
        pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pg.show();

        GetTrellisSensors getTrellisSensors = new GetTrellisSensors();
        getTrellisSensors.get(mContext, emailText.getText().toString().trim(), passwordText.getText().toString());
    }

    /**
     * Open the sensor selection for Trellis and close this screen
     */
    public void openSelectSensor() {

        Intent intent = new Intent(mContext, SelectSensorViewController.class);
        intent.putExtra("sensorNetwork", "Trellis");
        startActivity(intent);
        finish();
        setActivityInstance(null);
    }

    /**
     * When the sensors are loaded (called by GetTrellisSensors)
     */
    public void sensorsLoaded() {

        if (pg != null) {
            pg.dismiss();
        }
        openSelectSensor();
    }

    /**
     * When the e-mail or password was refused (called by GetTrellisSensors)
     */
    public void loginRefused() {

        if (pg != null) {
            pg.dismiss();
        }
        MessageMethods.showMessage(mContext, mContext.getString(R.string.wrong_trellis_login));
    }

    /**
     * When the sensors could not be loaded (called by GetTrellisSensors)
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

    public static TrellisLoginViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(TrellisLoginViewController activityInstance) {
        TrellisLoginViewController.activityInstance = activityInstance;
    }
}
