/*
 * Shows the field selected in AppDelegate: its name, planting date, weather source, soil and
 * irrigation types, and one schedule. showField reads everything again from AppDelegate on each
 * call, so refreshData and fieldsLoaded only redraw the screen. The edit menu item opens the
 * screen that changes the field's location. The static activityInstance is set in configureView
 * and cleared when the screen is left by the home button or back.
 */
package org.valtebex.cotton.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.valtebex.cotton.R;
import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.model.Schedule;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.DateMethods;
import org.valtebex.cotton.util.DescriptionMethods;
import org.valtebex.cotton.util.MessageMethods;

/**
 * Controller of the screen that shows the selected field and its latest schedule
 */
public class DetailViewController extends AppCompatActivity {

    private static final String TAG = DetailViewController.class.getSimpleName();
    /**
     * Set in configureView and set to null on home or back; other classes reach the open detail
     * screen through getActivityInstance.
     */
    private static DetailViewController activityInstance;

    Context mContext;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * The six labels that showField fills on each redraw.
     */
    TextView nameText, plantingDateText, stationText, soilTypeText, irrigationTypeText, scheduleText;

    /**
     * When creating this screen
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_detail);
        configureView();
    }

    /**
     * configure the view elements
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
        // Both helpers are built from the context and must exist before showField formats the
        // dates and numbers.
        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);

        nameText = (TextView) findViewById(R.id.name);
        plantingDateText = (TextView) findViewById(R.id.plantingDate);
        stationText = (TextView) findViewById(R.id.station);
        soilTypeText = (TextView) findViewById(R.id.soilType);
        irrigationTypeText = (TextView) findViewById(R.id.irrigationType);
        scheduleText = (TextView) findViewById(R.id.schedule);

        // Runs last, because it needs the labels and helpers set up above.
        showField();
    }

    /**
     * Fill the texts from the selected field
     */
    public void showField() {

        // The fields list sets this field on a tap before it opens this screen; a null field would
        // fail at getName.
        Field field = appDelegate.getFieldSelected();
        changeTitle(field.getName());
        nameText.setText(field.getName());

        // With no planting date, the label ends with nothing after its colon.
        String plantingDate = "";
        if (field.getPlantingDate() != null) {
            plantingDate = dateMethods.dateToString(field.getPlantingDate(), appDelegate.getDateFormatMonthDayYear());
        }
        plantingDateText.setText(mContext.getString(R.string.planting_date) + ": " + plantingDate);

        String station = "";
        // Grid data takes precedence: when it is on, the grid text is shown even if a station is
        // also set.
        if (field.getGridData()) {
            station = mContext.getString(R.string.national_weather_data_grid);
        } else if (field.getStation() != null) {
            station = field.getStation().getName();
        }
        stationText.setText(mContext.getString(R.string.weather_data) + ": " + station);

        // A missing soil type, and below a missing irrigation type, leaves the value after the
        // label empty.
        String soilType = field.getSoilType() != null ? field.getSoilType().getName() : "";
        soilTypeText.setText(mContext.getString(R.string.soil_type) + ": " + soilType);

        String irrigationType = field.getIrrigationType() != null ? field.getIrrigationType().getName() : "";
        irrigationTypeText.setText(mContext.getString(R.string.irrigation_type_label) + ": " + irrigationType);

        // A null list and an empty list both lead to the no-schedule text. Otherwise only the
        // element at index 0 is shown, so which schedule appears depends on the order of the list.
        if (field.getSchedules() != null && field.getSchedules().size() > 0) {
            Schedule schedule = field.getSchedules().get(0);
            // The date uses the month-day-year format held in AppDelegate; a missing date leaves
            // it empty.
            String date = schedule.getDate() != null ? dateMethods.dateToString(schedule.getDate(), appDelegate.getDateFormatMonthDayYear()) : "";
            // Three lines joined by line breaks: the date, the water deficit and the rain
            // observed, each number formatted with the three-digit precision format from
            // AppDelegate.
            scheduleText.setText(mContext.getString(R.string.latest_schedule) + ": " + date + "\n"
                    + mContext.getString(R.string.water_deficit_label) + ": " + descriptionMethods.setDescriptionDouble(schedule.getWaterDeficit(), appDelegate.getPrecisionFormatThree()) + "\n"
                    + mContext.getString(R.string.rain_observed) + ": " + descriptionMethods.setDescriptionDouble(schedule.getRainObserved(), appDelegate.getPrecisionFormatThree()));
        } else {
            scheduleText.setText(mContext.getString(R.string.no_schedule));
        }
    }

    /**
     * When creating the menu
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    /**
     * When an option menu is selected
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                finish();
                // Clears the static reference after finishing, so no callback reaches a closed
                // screen.
                setActivityInstance(null);
                break;
            case R.id.action_edit_field:

                // The screen that opens starts at the selected field's own coordinates and works
                // on a copy of that field.
                Intent intent = new Intent(mContext, EditFieldLocationViewController.class);
                startActivity(intent);
                break;
            default:

                // Any other item is left to the base class, which decides the result.
                return super.onOptionsItemSelected(item);
        }

        // Reached only for items handled above, which marks them as consumed.
        return true;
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
     * Redraw the selected field
     */
    public void refreshData() {

        // Redraws from AppDelegate without asking the server again.
        showField();
    }

    /**
     * When the fields are loaded (called by GetFields)
     */
    public void fieldsLoaded() {

        // Redraws from getFieldSelected; the text shows whatever field AppDelegate holds as
        // selected when this runs.
        showField();
    }

    /**
     * When the fields could not be loaded (called by GetFields)
     */
    public void fieldsLoadFailed() {

        // Only a message is shown; the texts already drawn stay as they are.
        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Change the title of the action bar
     * @param title
     */
    public void changeTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
    }

    public static DetailViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(DetailViewController activityInstance) {
        DetailViewController.activityInstance = activityInstance;
    }
}
