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
import android.widget.Button;
import android.widget.EditText;

import org.valtebex.cotton.R;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.MessageMethods;

/**
 * Shared part of the screens that take a field's location. No map runs here, so the latitude and
 * longitude are typed; Next hands them to the add or edit field screen.
 */
public abstract class FieldLocationViewController extends AppCompatActivity {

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
        setContentView(R.layout.view_field_location);
        configureView();
    }

    /**
     * configure the view elements, starting at the coordinate given by startLatitude/Longitude
     */
    public void configureView() {

        mContext = this;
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
        latitudeText.setText(String.valueOf(startLatitude()));
        longitudeText.setText(String.valueOf(startLongitude()));

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    /**
     * Read the typed location and open the field screen at it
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
        openField(lat, lng);
    }

    abstract Double startLatitude();

    abstract Double startLongitude();

    /**
     * Set the temp field at the location and open the add or edit field screen
     */
    abstract void openField(double latitude, double longitude);

    /**
     * Clear the static instance of the screen
     */
    abstract void clearActivityInstance();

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
