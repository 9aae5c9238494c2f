package org.valtebex.cotton.view;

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

import com.google.android.gms.maps.model.LatLng;

import org.valtebex.cotton.R;
import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.MessageMethods;

/**
 * Controller of the screen to change the location of the selected field
 */
public class EditFieldLocationViewController extends AppCompatActivity {

    private static final String TAG = EditFieldLocationViewController.class.getSimpleName();
    private static EditFieldLocationViewController activityInstance;

    Context mContext;
    EditText latitudeText, longitudeText;
    Button nextButton;
    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * When creating this screen
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_edit_field_location);
        configureView();
    }

    /**
     * configure the view elements, starting at the field's own coordinate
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
        changeTitle(mContext.getString(R.string.field_location));

        latitudeText = (EditText) findViewById(R.id.latitude);
        longitudeText = (EditText) findViewById(R.id.longitude);
        nextButton = (Button) findViewById(R.id.next);
        latitudeText.setText(String.valueOf(appDelegate.getFieldSelected().getLatitude()));
        longitudeText.setText(String.valueOf(appDelegate.getFieldSelected().getLongitude()));

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    /**
     * Set a copy of the selected field at the typed location as temp field and open the edit field screen
     */
    public void next() {

        double lat, lng;
        try {
            lat = Double.parseDouble(latitudeText.getText().toString());
            lng = Double.parseDouble(longitudeText.getText().toString());
        } catch (NumberFormatException e) {
            MessageMethods.showMessage(mContext, mContext.getString(R.string.invalid_location));
            return;
        }

        Field field = appDelegate.getFieldSelected().copy();
        field.setLatitude(lat);
        field.setLongitude(lng);
        field.setCoordinate(new LatLng(lat, lng));
        appDelegate.setTempField(field);
        // A grid row chosen in an edit that was cancelled must not carry over to this one
        appDelegate.setGridDataInitializedManually(false);

        Intent intent = new Intent(mContext, EditFieldViewController.class);
        startActivity(intent);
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

    public static EditFieldLocationViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(EditFieldLocationViewController activityInstance) {
        EditFieldLocationViewController.activityInstance = activityInstance;
    }
}
