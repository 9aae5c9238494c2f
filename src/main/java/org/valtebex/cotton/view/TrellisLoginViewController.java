/*
 * Supplies the Trellis parts of the shared sign-in screen: the network name passed to the sensor
 * list, the held-sensors check, the loader called with the trimmed e-mail and typed password, and
 * the refusal message.
 */
package org.valtebex.cotton.view;

import android.os.Bundle;

import org.valtebex.cotton.R;
import org.valtebex.cotton.get.GetTrellisSensors;

/**
 * Controller of the screen to sign in to Trellis with an e-mail and password and load its sensors
 */
public class TrellisLoginViewController extends SensorLoginViewController {

    private static final String TAG = TrellisLoginViewController.class.getSimpleName();
    private static TrellisLoginViewController activityInstance;

    /**
     * When creating this screen
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_trellis_login);
        // Set before configureView because configureView may go straight to the sensor list and
        // clear it; set after, the field would point to a finished screen.
        activityInstance = this;
        configureView(getString(R.string.Trellis), R.id.email, R.id.password);
    }

    @Override
    String sensorNetwork() {
        return "Trellis";
    }

    @Override
    boolean sensorsHeld() {
        // A non-empty list makes configureView skip sign-in and open the sensor list at once.
        return !appDelegate.getTrellisSensors().isEmpty();
    }

    @Override
    void load(String email, String password) {
        GetTrellisSensors getTrellisSensors = new GetTrellisSensors();
        getTrellisSensors.get(mContext, email, password);
    }

    @Override
    int refusedMessage() {
        return R.string.wrong_trellis_login;
    }

    @Override
    void clearActivityInstance() {
        setActivityInstance(null);
    }

    public static TrellisLoginViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(TrellisLoginViewController activityInstance) {
        TrellisLoginViewController.activityInstance = activityInstance;
    }
}
