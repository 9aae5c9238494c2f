/*
 * Davis sign-in screen, built on SensorLoginViewController and supplying its hooks: the network
 * name, whether sensors are already held, how the load is started and which message a refused
 * login shows. Its own static instance is set in onCreate and cleared through
 * clearActivityInstance.
 */
package org.valtebex.cotton.view;

import android.os.Bundle;

import org.valtebex.cotton.R;
import org.valtebex.cotton.get.GetDavisSensors;

/**
 * Controller of the screen to sign in to Davis with an API key and secret and load its sensors
 */
public class DavisLoginViewController extends SensorLoginViewController {

    private static final String TAG = DavisLoginViewController.class.getSimpleName();
    private static DavisLoginViewController activityInstance;

    /**
     * When creating this screen
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_davis_login);
        // Set before configureView runs, so the screen can already be reached while the shared
        // setup works.
        activityInstance = this;
        // The two ids name the key and secret inputs in this layout.
        configureView(getString(R.string.Davis), R.id.api_key, R.id.api_secret);
    }

    @Override
    String sensorNetwork() {
        return "Davis";
    }

    @Override
    boolean sensorsHeld() {
        // True once AppDelegate holds at least one Davis sensor.
        return !appDelegate.getDavisSensors().isEmpty();
    }

    @Override
    void load(String apiKey, String apiSecret) {
        GetDavisSensors getDavisSensors = new GetDavisSensors();
        // The secret is stripped of surrounding spaces; the key is passed as it was given.
        getDavisSensors.get(mContext, apiKey, apiSecret.trim());
    }

    @Override
    int refusedMessage() {
        return R.string.wrong_davis_login;
    }

    @Override
    void clearActivityInstance() {
        setActivityInstance(null);
    }

    public static DavisLoginViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(DavisLoginViewController activityInstance) {
        DavisLoginViewController.activityInstance = activityInstance;
    }
}
