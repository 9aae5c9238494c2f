package org.valtebex.cotton.view;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import org.valtebex.cotton.model.Field;

/**
 * Controller of the screen to type the location of a new field, starting at the default coordinate
 */
public class SelectFieldLocationViewController extends FieldLocationViewController {

    private static final String TAG = SelectFieldLocationViewController.class.getSimpleName();
    private static SelectFieldLocationViewController activityInstance;

    /**
     * When creating this screen
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityInstance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    Double startLatitude() {
        return appDelegate.getDefaultInitialLatitude();
    }

    @Override
    Double startLongitude() {
        return appDelegate.getDefaultInitialLongitude();
    }

    /**
     * Set a new temp field at the typed location, planted today, and open the add field screen
     */
    @Override
    void openField(double latitude, double longitude) {

        Field field = new Field();
        field.setLatitude(latitude);
        field.setLongitude(longitude);
        field.setCoordinate(new LatLng(latitude, longitude));
        field.setPlantingDate(new Date());
        appDelegate.setTempField(field);
        appDelegate.setLocationSelected(true);

        Intent intent = new Intent(mContext, AddFieldViewController.class);
        startActivity(intent);
    }

    @Override
    void clearActivityInstance() {
        setActivityInstance(null);
    }

    public static SelectFieldLocationViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(SelectFieldLocationViewController activityInstance) {
        SelectFieldLocationViewController.activityInstance = activityInstance;
    }
}
