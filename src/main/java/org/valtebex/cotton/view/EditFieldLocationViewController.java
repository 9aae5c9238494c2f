package org.valtebex.cotton.view;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import org.valtebex.cotton.model.Field;

/**
 * Controller of the screen to change the location of the selected field, starting at its own
 * coordinate
 */
public class EditFieldLocationViewController extends FieldLocationViewController {

    private static final String TAG = EditFieldLocationViewController.class.getSimpleName();
    private static EditFieldLocationViewController activityInstance;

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
        return appDelegate.getFieldSelected().getLatitude();
    }

    @Override
    Double startLongitude() {
        return appDelegate.getFieldSelected().getLongitude();
    }

    /**
     * Set a copy of the selected field at the typed location as temp field and open the edit field
     * screen
     */
    @Override
    void openField(double latitude, double longitude) {

        Field field = appDelegate.getFieldSelected().copy();
        field.setLatitude(latitude);
        field.setLongitude(longitude);
        field.setCoordinate(new LatLng(latitude, longitude));
        appDelegate.setTempField(field);
        // The saved field's own grid choice holds through the nearest-station rule; one made in an
        // edit that was cancelled does not carry over to this one
        appDelegate.setGridDataInitializedManually(field.getGridData());

        Intent intent = new Intent(mContext, EditFieldViewController.class);
        startActivity(intent);
    }

    @Override
    void clearActivityInstance() {
        setActivityInstance(null);
    }

    public static EditFieldLocationViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(EditFieldLocationViewController activityInstance) {
        EditFieldLocationViewController.activityInstance = activityInstance;
    }
}
