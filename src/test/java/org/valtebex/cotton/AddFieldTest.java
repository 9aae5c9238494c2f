package org.valtebex.cotton;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.valtebex.cotton.list_setup.Item;
import org.valtebex.cotton.list_setup.ListItem;
import org.valtebex.cotton.model.Station;
import org.valtebex.cotton.view.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a field: the location screen, the add screen's rows, steppers and pickers, and the save
 * rules, against the stand-in server.
 */
public class AddFieldTest extends AppTestBase {

    /**
     * The screens in the order the flow opens them, filled by `typeLocation` and `openAdd`; `list`
     * is the add screen's ListView that `rows`, `row` and `text` read.
     */
    FieldsViewController fields;
    SelectFieldLocationViewController select;
    AddFieldViewController add;
    ListView list;

    /** Signed in: the fields list, its add menu, the location (null keeps the default) and Next. */
    void openAdd(String lat, String lng) throws Exception {
        typeLocation(lat, lng);
        // The add screen is built from the intent that Next on the location screen started, so
        // this fails if Next showed a message instead.
        add = startedScreen(AddFieldViewController.class, select);
        list = (ListView) add.findViewById(R.id.listview);
        // Waits until soil and irrigation types are loaded and a station is chosen, except when
        // fewer than four stations are held; the three-station test relies on this, since no
        // station is ever chosen there and waiting for one would hit the 15-second timeout.
        waitFor(() -> appDelegate.getTempField().getSoilType() != null && appDelegate.getTempField().getIrrigationType() != null
                && (appDelegate.getTempField().getStation() != null || appDelegate.getStations().size() < 4));
    }

    void typeLocation(String lat, String lng) throws Exception {
        signInSeededUser();
        fields = Robolectric.buildActivity(FieldsViewController.class).setup().get();
        // "North Pivot" comes from the seeded data; waiting for it ensures the fields list has
        // loaded before the add menu is used.
        waitFor(() -> texts(fields.findViewById(R.id.list)).contains("North Pivot"));
        fields.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_field));
        select = startedScreen(SelectFieldLocationViewController.class, fields);
        // A null latitude leaves the location screen's default coordinate; the longitude is only
        // typed together with a latitude.
        if (lat != null) {
            ((EditText) select.findViewById(R.id.latitude)).setText(lat);
            ((EditText) select.findViewById(R.id.longitude)).setText(lng);
        }
        select.findViewById(R.id.next).performClick();
    }

    /** Positions of the rows of a kind, in list order. */
    List<Integer> rows(int type) {
        // Compares each adapter item's type with the row-kind resource id, so the positions come
        // out ascending and the list is empty when no row of that kind exists.
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (((Item) list.getItemAtPosition(i)).getType() == type) {
                out.add(i);
            }
        }
        return out;
    }

    /** The stepper row of a tag: 1 rate, 2 threshold V, 3 threshold R, 4 efficiency, 5 SWHC. */
    int stepper(int tag) {
        // Among the stepper rows, picks the first whose ListItem tag matches; `get()` throws if no
        // stepper has that tag.
        return rows(R.integer.list_item_stepper).stream()
                .filter(i -> ((ListItem) ((Item) list.getItemAtPosition(i)).getItem()).getTag() == tag).findFirst().get();
    }

    View row(int position) {
        // The list is laid out at 480×4000 before each lookup so rows exist as child views; the
        // adapter position minus the first visible position gives the child index.
        layOut(list);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    void tap(int position) {
        tapRow(add, position);
        // Idling runs the work the tap posted before any assertion reads the rows.
        ShadowLooper.idleMainLooper();
    }

    void press(int position, int button, int times) {
        // The row is looked up again for every click; with `times` of 0 nothing is pressed, which
        // `step` uses to check a typed value on its own.
        for (int i = 0; i < times; i++) row(position).findViewById(button).performClick();
    }

    /** Taps the stepper's value, types into the dialog and presses OK. */
    void type(int position, String value) {
        // Tapping the value opens an input dialog, taken here as the most recent alert dialog.
        row(position).findViewById(R.id.inputText).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        // OK applies the typed text, and idling lets the row rebind before it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types a value into a stepper (unless null), presses a button, and checks the row's text. */
    void step(int tag, String typed, int button, int times, String shown) {
        // The order is type, then press, then read, so `shown` reflects any limit applied to the
        // typed value and to the presses together.
        if (typed != null) type(stepper(tag), typed);
        press(stepper(tag), button, times);
        assertEquals(shown, text(stepper(tag), R.id.text1));
    }

    /** Opens the date picker from the planting-date row and sets the day `daysAgo` before today. */
    void pickPlantingDate(int daysAgo) {
        tap(rows(R.integer.list_item_option_action_planting_date).get(0));
        // The planting-date row opens a DatePickerDialog, which is the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = daysAgo(daysAgo);
        // Calendar months are zero-based, as DatePickerDialog expects, so they are passed through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Calling onClick with the positive button sends the chosen date to the screen as OK
        // would.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
    }

    static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        // Keeps the current time of day in the local zone; `add` rolls across months, so 10 days
        // before 5 March gives 23 February (24 in a leap year).
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    /** The local day of a stored field's planting date (sent as UTC ISO), as yyyy-MM-dd. */
    static String plantedDay(JSONObject field) throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The `'Z'` in the pattern is literal text, so without setting UTC the stamp would be read
        // as local time.
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // `%tF` prints the parsed instant as yyyy-MM-dd in the default zone, matching the local
        // day built by `daysAgo`.
        return String.format("%tF", iso.parse(field.getString("plantingDate")));
    }

    void save() {
        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Idling lets the save checks show their dialog or start the upload before the test looks.
        ShadowLooper.idleMainLooper();
    }

    String latestMessage() {
        // Reads the latest alert's message; this throws if no alert has been shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void addsAFieldNearTheDefaultCoordinate() throws Exception {
        openAdd(null, null);
        // Five rows: the four nearest stations at indexes 0–3, then the grid row at index 4.
        List<Integer> stations = rows(R.integer.list_item_text_option);
        assertEquals(5, stations.size());
        assertEquals("Nashville North", text(stations.get(0), R.id.text1));
        assertEquals("Selected", text(stations.get(0), R.id.selectButton));
        // Distances must not decrease; `last` starts at 0, and each text such as "3.2 km" is
        // parsed as 3.2.
        double last = 0;
        for (int i = 0; i < 4; i++) {
            String distance = text(stations.get(i), R.id.text2);
            assertTrue(distance, distance.endsWith(" km") && Double.parseDouble(distance.replace(" km", "")) >= last);
            last = Double.parseDouble(distance.replace(" km", ""));
        }
        assertEquals("National weather data grid", text(stations.get(4), R.id.text1));
        List<Integer> soils = rows(R.integer.list_item_text_option_soil_type);
        assertTrue(soils.size() >= 3);
        // The fourth soil row, WHC 0.15, is the one chosen below; it is saved as soil type id 4.
        assertEquals("WHC: 0.15 in/in", text(soils.get(3), R.id.text2));
        assertEquals(3, rows(R.integer.list_item_text_option_irrigation_type).size());

        typeFieldName(add, "South Block");
        // Threshold V (tag 2) is pressed up twice from its default and must read 52.
        step(2, null, R.id.increment, 2, "52 % water deficit");
        // Row 1 is the name row; the typed name must survive the rebinds caused by stepping.
        assertEquals("South Block", ((EditText) row(1).findViewById(R.id.editText)).getText().toString());
        tap(soils.get(3));
        assertEquals("Selected", text(soils.get(3), R.id.selectButton));
        // Soil choice is single: selecting row 3 leaves row 2 showing "Select".
        assertEquals("Select", text(soils.get(2), R.id.selectButton));
        int drip = rows(R.integer.list_item_text_option_irrigation_type).get(1);
        tap(drip);
        assertEquals("Selected", text(drip, R.id.selectButton));
        // With drip chosen, a typed 120 with no presses shows 98%, so the typed value is limited.
        step(4, "120", R.id.increment, 0, "98%");
        pickPlantingDate(10);
        // Row text is an abbreviated month, a two-digit day and a four-digit year, in US format.
        assertEquals(String.format(Locale.US, "%1$tb %1$td, %1$tY", daysAgo(10)),
                text(rows(R.integer.list_item_option_action_planting_date).get(0), R.id.text1));
        save();
        // The add screen clears its static instance on closing; the new name in the fields list
        // shows the upload finished.
        waitFor(() -> AddFieldViewController.getActivityInstance() == null && texts(fields.findViewById(R.id.list)).contains("South Block"));
        assertTrue(select.isFinishing());
        JSONObject saved = server.field(appDelegate.getFieldSet().getFieldId());
        assertEquals("South Block", saved.getString("name"));
        assertEquals(4, saved.getInt("soilTypeId"));
        assertEquals(2, saved.getInt("irrigationTypeId"));
        assertEquals(52.0, saved.getDouble("deficitThresholdV"), 1e-9);
        assertEquals(98.0, saved.getDouble("irrigationEf"), 1e-9);
        // The rate was never stepped, so 0.3 is the value the screen gave it.
        assertEquals(0.3, saved.getDouble("irrigationRate"), 1e-9);
        assertEquals(0.15, saved.getDouble("swhc"), 1e-9);
        assertEquals(1, saved.getInt("stationId"));
        // No location was typed, so the saved latitude is the delegate's default.
        assertEquals(appDelegate.getDefaultInitialLatitude(), saved.getDouble("lat"), 1e-9);
        assertEquals(String.format("%tF", daysAgo(10)), plantedDay(saved));
    }

    @Test
    public void anUnreadableLocationShowsAMessageAndStays() throws Exception {
        // "north" cannot be read as a latitude, so the screen shows its message and starts
        // nothing.
        typeLocation("north", "-83.3");
        assertEquals(select.getString(R.string.invalid_location), latestMessage());
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void rainSourceSwitchesShowAndHideTheirSelectRows() throws Exception {
        openAdd(null, null);
        // Each entry holds the switch row kind, the select-row kind it reveals, and that row's
        // expected text.
        int[][] sources = {
                {R.integer.list_item_switch, R.integer.list_item_select_trellis_sensor, R.string.select_trellis_rain_gauge},
                {R.integer.list_item_switch_metos, R.integer.list_item_select_metos_sensor, R.string.select_metos_rain_gauge},
                {R.integer.list_item_switch_davis, R.integer.list_item_select_davis_sensor, R.string.select_davis_rain_gauge},
                {R.integer.list_item_switch_onset, R.integer.list_item_select_onset_sensor, R.string.select_onset_rain_gauge}};
        for (int[] source : sources) {
            int position = rows(source[0]).get(0);
            row(position).findViewById(R.id.toggleSwitch).performClick();
            assertTrue(((Switch) row(position).findViewById(R.id.toggleSwitch)).isChecked());
            // Turning a switch on inserts exactly one select row, directly below it.
            assertEquals(Collections.singletonList(position + 1), rows(source[1]));
            assertEquals(add.getString(source[2]), text(position + 1, R.id.text1));
            // A second click turns the switch off and removes that select row again.
            row(position).findViewById(R.id.toggleSwitch).performClick();
            assertTrue(rows(source[1]).isEmpty());
        }
    }

    @Test
    public void steppersStayWithinTheirBoundsByButtonAndByTypedValue() throws Exception {
        openAdd(null, null);
        // Typed 10 and one step down still shows 20, so 20 is the floor.
        step(2, "10", R.id.decrement, 1, "20 % water deficit");
        // Typed 75 and one step up shows 60, the ceiling; one step down from there gives 59.
        step(3, "75", R.id.increment, 1, "60 % water deficit");
        step(3, null, R.id.decrement, 1, "59 % water deficit");
        // Center pivot: rate 0.1 to 1.5, efficiency 70 to 95
        step(1, "9", R.id.increment, 1, "1.5");
        step(1, "0", R.id.decrement, 1, "0.1");
        step(4, null, R.id.increment, 3, "95%");
        step(4, "10", R.id.decrement, 1, "70%");
        // Sandy loam 0.10: SWHC within 0.05 of it
        step(5, "0.3", R.id.increment, 1, "0.15");
        step(5, "0", R.id.decrement, 0, "0.05");
        // Sand 0.06: its lower bound is under the 0.01 floor
        tap(rows(R.integer.list_item_text_option_soil_type).get(0));
        step(5, null, R.id.decrement, 7, "0.01");
        // The limit holds in the temp field, not only in the shown text.
        assertEquals(0.01, appDelegate.getTempField().getSwhc(), 1e-9);
    }

    @Test
    public void holdingAStepperRepeatsUntilReleased() throws Exception {
        openAdd(null, null);
        View plus = row(stepper(3)).findViewById(R.id.increment);
        // A long press starts the repeat; 200 ms of main-looper time lets it step several times.
        plus.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // ACTION_UP ends the hold; the value must have risen by at least 2 from 40 and stay a
        // whole number.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        double held = appDelegate.getTempField().getDeficitThresholdR();
        assertTrue("rose by " + (held - 40), held >= 42 && held == Math.rint(held));
        // A further 500 ms with no change shows the repeat stopped on release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(held, appDelegate.getTempField().getDeficitThresholdR(), 1e-9);
        assertEquals((int) held + " % water deficit", text(stepper(3), R.id.text1));
    }

    @Test
    public void savingWithoutANameShowsTheMessage() throws Exception {
        openAdd(null, null);
        save();
        assertEquals("Enter a name for the field.", latestMessage());
        assertEquals(add, AddFieldViewController.getActivityInstance());
        // Field 3 is where other tests find a newly saved field, so null means nothing was stored.
        assertNull(server.field(3));
    }

    @Test
    public void aStationTooFarAwayIsRefusedButTheGridSaves() throws Exception {
        openAdd("45.0", "-120.0");
        List<Integer> stations = rows(R.integer.list_item_text_option);
        assertEquals("Plains Lone", text(stations.get(0), R.id.text1));
        // The nearest station is at least 250 km away, yet it is listed and can be selected.
        assertTrue(Double.parseDouble(text(stations.get(0), R.id.text2).replace(" km", "")) >= 250);
        tap(stations.get(0));
        typeFieldName(add, "Far Field");
        save();
        assertEquals(add.getString(R.string.msg_system_is_too_far), latestMessage());
        assertNull(server.field(3));

        // Choosing the grid row (index 4) moves the selection off the station and keeps the typed
        // name.
        tap(stations.get(4));
        assertEquals("Selected", text(stations.get(4), R.id.selectButton));
        assertEquals("Select", text(stations.get(0), R.id.selectButton));
        assertEquals("Far Field", appDelegate.getTempField().getName());
        save();
        waitFor(() -> server.field(3) != null);
        // A grid save is stored with `gridData` true.
        assertTrue(server.field(3).getBoolean("gridData"));
        assertEquals("Far Field", server.field(3).getString("name"));
    }

    @Test
    public void aNearStationSavesThoughTheFourthIsFarAway() throws Exception {
        openAdd("36.0", "-97.0");
        List<Integer> stations = rows(R.integer.list_item_text_option);
        assertEquals("0 km", text(stations.get(0), R.id.text2));
        // The fourth station is at least 250 km away, but the selected station at 0 km still
        // saves.
        assertTrue(Double.parseDouble(text(stations.get(3), R.id.text2).replace(" km", "")) >= 250);
        typeFieldName(add, "Plains Field");
        save();
        waitFor(() -> server.field(3) != null);
        assertEquals(5, server.field(3).getInt("stationId"));
    }

    @Test
    public void aPlantingDateOver90DaysAgoAsksBeforeSaving() throws Exception {
        openAdd(null, null);
        typeFieldName(add, "Old Planting");
        pickPlantingDate(120);
        save();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(add.getString(R.string.msg_planting_date_90_days), latestMessage());
        // The 120-day date raises a question first, and nothing is stored until it is answered.
        assertNull(server.field(3));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> AddFieldViewController.getActivityInstance() == null && server.field(3) != null);
        // The stored date is still the picked day after confirming.
        assertEquals(String.format("%tF", daysAgo(120)), plantedDay(server.field(3)));
    }

    @Test
    public void withoutFourStationsOnlyTheNoStationsRowShowsAndSavingIsRefused() throws Exception {
        // Three stations at one point, fewer than four, so `openAdd` waits without a chosen
        // station.
        for (int i = 1; i <= 3; i++) {
            Station station = new Station();
            station.setStationId(i);
            station.setLatitude(31.0);
            station.setLongitude(-83.0);
            appDelegate.getStations().add(station);
        }
        openAdd(null, null);
        int none = rows(R.integer.list_item_text_option_no_data).get(0);
        assertEquals("No weather stations available", text(none, R.id.text1));
        assertTrue(rows(R.integer.list_item_text_option).isEmpty());
        // Tapping the no-stations row chooses nothing that can be saved, and saving shows the
        // too-far message.
        tap(none);
        typeFieldName(add, "No Station");
        save();
        assertEquals(add.getString(R.string.msg_system_is_too_far), latestMessage());
        assertNull(server.field(3));
    }
}
