/*
 * Drives the field detail, location, edit and delete screens end to end under Robolectric, against
 * the two seeded fields that `server` reports. Each test signs in, opens the launcher list and
 * taps a row (openDetail), then goes from the detail's edit menu to the location screen and on to
 * the edit screen (openEdit, next). Each hop is checked by start, which reads the intent the
 * previous screen fired and builds the next screen from it. The fields fields, detail, location
 * and edit hold those screens in that order, so rows, tap and selectedRows need openEdit to have
 * run first. Outcomes are checked in the detail's shown text, the app delegate and the JSON the
 * server stores.
 */
package org.valtebex.cotton;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.valtebex.cotton.util.DateMethods;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Field detail, editing a field and deleting it, against the stand-in server's seeded fields.
 */
public class EditFieldTest extends AppTestBase {

    /**
     * Failed requests are expected to show exactly this message; the tests compare dialog messages
     * with it by equality.
     */
    static final String CONNECTION_ERROR = "Could not connect to the server. Please check your internet connection and try again.";
    /**
     * The launcher screen stays open under the others, so its list can be read again after a save,
     * delete or reload.
     */
    FieldsViewController fields;
    DetailViewController detail;
    EditFieldLocationViewController location;
    EditFieldViewController edit;

    /** Signs in, loads the seeded fields on the launcher and taps the row at position. */
    void openDetail(int position) throws Exception {
        signInSeededUser();
        fields = Robolectric.buildActivity(FieldsViewController.class).setup().get();
        ListView list = (ListView) fields.findViewById(R.id.list);
        // The list fills in the background; the seeded data holds two fields, so a count of 2
        // means loading has finished.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Lays the list out first, so that getChildAt(position) has a row view to click.
        layOut(list);
        list.performItemClick(list.getChildAt(position), position, position);
        // The click only queues an intent; start checks it and builds the detail screen from it.
        detail = (DetailViewController) start(fields, DetailViewController.class);
    }

    /** From the detail's edit menu, through the location screen (a typed coordinate, or null), to the edit screen. */
    void openEdit(String lat, String lng) throws Exception {
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_field));
        location = (EditFieldLocationViewController) start(detail, EditFieldLocationViewController.class);
        // With null the coordinates the location screen filled in are kept, which for a saved
        // field are its stored ones (31.3101 in the test below).
        if (lat != null) {
            ((EditText) location.findViewById(R.id.latitude)).setText(lat);
            ((EditText) location.findViewById(R.id.longitude)).setText(lng);
        }
        next();
    }

    /** Next on the location screen; waits until the edit screen has its lists. */
    void next() throws Exception {
        location.findViewById(R.id.next).performClick();
        edit = (EditFieldViewController) start(location, EditFieldViewController.class);
        // The edit rows are built from these three lists, so all three must be non-empty before
        // rows or tap can find anything.
        waitFor(() -> appDelegate.getStations().size() > 0 && appDelegate.getSoilTypes().size() > 0
                && appDelegate.getIrrigationTypes().size() > 0);
    }

    /**
     * Checks that `from` asked for the expected screen, then builds and sets up that activity with
     * the same intent so that its extras reach it. getNextStartedActivity takes the intent off the
     * queue, so each hop can be started only once.
     */
    android.app.Activity start(android.app.Activity from, Class<? extends android.app.Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads every adapter item through toString, not only the rows that have views, so rows
     * scrolled out of sight are included.
     */
    List<String> rows() {
        ListView list = (ListView) edit.findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(list.getAdapter().getItem(i).toString());
        }
        return out;
    }

    /** Taps the first edit row whose text starts with the given text. */
    void tap(String text) {
        ListView list = (ListView) edit.findViewById(R.id.listview);
        List<String> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(text)) {
                layOut(list);
                // The list only has child views for visible rows, so the adapter position i minus
                // the first visible position gives the child index to click.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                // Runs the work the click posted, such as dialogs and list redraws, before the
                // caller checks anything.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // The message lists every row text, so a failing test shows what was there.
        fail("no row " + text + " in " + rows);
    }

    /** Types a value into the stepper dialog that tapping the row opened. */
    void typeValue(String rowText, String value) {
        tap(rowText);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        // The positive button commits the typed value; idling the looper afterwards lets the rows
        // redraw.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The first text of each edit row whose select button reads Selected. */
    List<String> selectedRows() {
        // Unlike rows, this reads child views, so only rows that currently have views are seen;
        // the first text of a child is taken as its label.
        ListView list = addList(edit);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = texts(list.getChildAt(i));
            if (row.contains("Selected")) {
                out.add(row.get(0));
            }
        }
        return out;
    }

    String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    void tapSave() {
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        ShadowLooper.idleMainLooper();
    }

    void saveAndWait() throws Exception {
        tapSave();
        // The edit screen's static instance goes back to null once the screen is gone, which these
        // tests take as the save having finished.
        waitFor(() -> EditFieldViewController.getActivityInstance() == null);
    }

    String detailText() {
        // All texts of the detail's content view joined by newlines, so contains finds a line
        // anywhere on the screen.
        return String.join("\n", texts(detail.findViewById(android.R.id.content)));
    }

    @Test
    public void tappingAFieldShowsItsValuesAndLatestSchedule() throws Exception {
        openDetail(0);
        DateMethods dateMethods = new DateMethods(detail);
        // The expected dates are formatted with the same DateMethods call and pattern, so they
        // match on any run date or time zone.
        String planted = dateMethods.dateToString(appDelegate.getFieldSelected().getPlantingDate(), "MMM dd, yyyy");
        String scheduled = dateMethods.dateToString(appDelegate.getFieldSelected().getSchedules().get(0).getDate(), "MMM dd, yyyy");
        assertEquals("North Pivot", detail.getSupportActionBar().getTitle());
        // The content texts in layout order; the last one is a single multi-line text for the
        // latest schedule.
        assertEquals(Arrays.asList("North Pivot", "Planting date: " + planted, "Weather data: Nashville North",
                "Soil type: Loamy sand", "Irrigation type: Center pivot",
                "Latest schedule: " + scheduled + "\nWater deficit: 0.62\nRain observed: 0.00"), texts(detail.findViewById(android.R.id.content)));
    }

    @Test
    public void griddedFieldAndFailedReloadShowGridAndConnectionError() throws Exception {
        // The second seeded field uses the national grid instead of a station.
        openDetail(1);
        assertTrue(detailText().contains("Weather data: National weather data grid"));
        // Nothing listens on port 1 of the loopback address, so the reload that follows fails to
        // connect.
        appDelegate.setDefaultAppUrl("http://127.0.0.1:1/si/cotton/api/v1");
        fields.refreshData();
        // Waits for two shown dialogs, and each of them must carry the connection message.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertEquals(CONNECTION_ERROR, shadowOf((AlertDialog) dialog).getMessage().toString());
        }
        // After the failed reload the detail still shows the second field's name, so the data
        // loaded earlier is kept.
        assertTrue(detailText().contains("Creek Field"));
    }

    @Test
    public void editingIrrigationThresholdAndStationIsSavedAndShown() throws Exception {
        openDetail(0);
        openEdit(null, null);
        // No coordinate was typed, so the location screen shows the field's saved latitude.
        assertEquals("31.3101", ((EditText) location.findViewById(R.id.latitude)).getText().toString());
        List<String> rows = rows();
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("North Pivot", "National weather data grid",
                "Sand - WHC: 0.06 in/in", "Loam - WHC: 0.15 in/in", "Center pivot", "Drip", "Furrow", "0.5", "85%", "50 % water deficit", "40 % water deficit")));
        // Row 5 is the nearest station, shown with a distance suffix after " - ".
        assertTrue(rows.get(5).startsWith("Nashville North - "));
        // The chosen rows come in screen order: weather source, soil type, irrigation type.
        assertEquals(Arrays.asList("Nashville North", "Loamy sand", "Center pivot"), selectedRows());

        tap("Drip");
        // The 75 typed into the second threshold row ends up as 60, both in the rows and as
        // deficitThresholdR on the server, so the screen does not keep the typed value as it is.
        typeValue("50 % water deficit", "55");
        typeValue("40 % water deficit", "75");
        assertTrue(rows().containsAll(Arrays.asList("55 % water deficit", "60 % water deficit")));
        tap("Adel West");
        // These rows read 0.5 and 85% when the screen opened; the saved irrigationRate below is
        // 0.3.
        assertTrue(rows().containsAll(Arrays.asList("0.3", "90%")));
        assertEquals(Arrays.asList("Adel West", "Loamy sand", "Drip"), selectedRows());
        saveAndWait();

        // A save finishes both the edit and the location screens, which leaves the detail on top.
        assertTrue(edit.isFinishing());
        assertTrue(location.isFinishing());
        // The detail redraws in the background, so the test waits for the new irrigation type.
        waitFor(() -> detailText().contains("Irrigation type: Drip"));
        assertTrue(detailText().contains("Weather data: Adel West"));
        assertEquals("Drip", appDelegate.getFields().get(0).getIrrigationType().getName());
        // The field with id 1 as the server now stores it.
        JSONObject saved = server.field(1);
        assertEquals(2, saved.getInt("irrigationTypeId"));
        assertEquals(2, saved.getInt("stationId"));
        assertEquals(55.0, saved.getDouble("deficitThresholdV"), 0.0);
        assertEquals(60.0, saved.getDouble("deficitThresholdR"), 0.0);
        assertEquals(0.3, saved.getDouble("irrigationRate"), 0.0);
        // Only the station and settings changed, not the location, so redownload stays false.
        assertFalse(saved.getBoolean("redownload"));
    }

    @Test
    public void renamingWithTrellisSwitchedOnAndThenOffIsSaved() throws Exception {
        openDetail(0);
        openEdit(null, null);
        typeFieldName(edit, "North Pivot East");
        setSwitch(edit, "Trellis rain gauge", true);
        // Signs in to Trellis and picks the sensor labelled East probe; the server stores its id
        // T-1001 as tSensor.
        pickSensor(signInTrellis(edit, "trellis123"), "East probe");
        assertTrue(rows().contains("East probe"));
        saveAndWait();
        assertEquals("North Pivot East", server.field(1).getString("name"));
        assertEquals("T-1001", server.field(1).getString("tSensor"));
        ListView list = (ListView) fields.findViewById(R.id.list);
        // The launcher list reloads after the save and shows the new name.
        waitFor(() -> texts(list).contains("North Pivot East"));

        // The detail screen is still open, so its edit menu can be used again.
        openEdit(null, null);
        // The name is read from the editText of the second child of the add list.
        assertEquals("North Pivot East", ((EditText) addList(edit).getChildAt(1).findViewById(R.id.editText)).getText().toString());
        setSwitch(edit, "Trellis rain gauge", false);
        assertFalse(rows().contains("East probe"));
        saveAndWait();
        // With the switch off, the saved field has no Trellis sensor, and tSensor is stored as
        // null.
        assertTrue(server.field(1).isNull("tSensor"));
    }

    @Test
    public void aSavedGridChoiceStaysThroughAMove() throws Exception {
        openDetail(1);
        // A typed coordinate moves the field away from its saved location.
        openEdit("31.40", "-83.50");
        // After the move, the grid choice, the soil type and the irrigation type are all still
        // selected.
        assertEquals(Arrays.asList("National weather data grid", "Sandy loam", "Drip"), selectedRows());
        saveAndWait();
        assertEquals(31.40, server.field(2).getDouble("lat"), 0.0);
        assertTrue(server.field(2).getBoolean("gridData"));
    }

    @Test
    public void cancellingTheEditLeavesTheSavedField() throws Exception {
        openDetail(0);
        openEdit(null, null);
        tap("Furrow");
        // Both changes are made only on the copy being edited; Home throws them away.
        tap("National weather data grid");
        edit.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(edit.isFinishing());
        assertEquals("Center pivot", appDelegate.getFieldSelected().getIrrigationType().getName());
        assertFalse(appDelegate.getFieldSelected().getGridData());
        assertTrue(detailText().contains("Irrigation type: Center pivot"));
        // Neither the selected field in the app delegate nor the stored field took the cancelled
        // irrigation type.
        assertEquals(1, server.field(1).getInt("irrigationTypeId"));

        // Next again: a fresh copy of the saved field, without the cancelled grid choice
        next();
        // The location screen is still open, so next opens a fresh edit screen, and saving it
        // stores the original irrigation type, station and grid flag.
        saveAndWait();
        assertEquals(1, server.field(1).getInt("irrigationTypeId"));
        assertFalse(server.field(1).getBoolean("gridData"));
        assertEquals(1, server.field(1).getInt("stationId"));
    }

    @Test
    public void deletingAfterConfirmingRemovesTheField() throws Exception {
        openDetail(0);
        openEdit(null, null);
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Delete first asks for confirmation; the positive button below confirms it.
        assertEquals("Are you sure you want to delete this field? This cannot be undone.", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> EditFieldViewController.getActivityInstance() == null);

        // A delete closes the edit, location and detail screens, which leaves the launcher on top.
        assertTrue(edit.isFinishing() && location.isFinishing() && detail.isFinishing());
        ListView list = (ListView) fields.findViewById(R.id.list);
        // The launcher reloads in the background and ends with only the other seeded field.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Creek Field", texts(list).get(0));
        // The server no longer has a field with id 1.
        assertNull(server.field(1));
    }

    @Test
    public void serverErrorsOnSaveAndDeleteShowTheConnectionError() throws Exception {
        openDetail(0);
        openEdit(null, null);
        // Points the app at a closed port, so both the save and the delete below fail.
        appDelegate.setDefaultAppUrl("http://127.0.0.1:1/si/cotton/api/v1");
        tapSave();
        waitFor(() -> CONNECTION_ERROR.equals(latestMessage()));
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> CONNECTION_ERROR.equals(latestMessage()));
        // After both failures the edit screen is still the live instance and is not finishing, and
        // the field is still on the server.
        assertSame(edit, EditFieldViewController.getActivityInstance());
        assertFalse(edit.isFinishing());
        assertNotNull(server.field(1));
    }

    @Test
    public void goingBackToTheOwnSoilTypeRestoresTheSavedSwhc() throws Exception {
        JSONObject stored = server.field(1).put("swhc", 0.09);
        // Stores a swhc of 0.09 on the server through a direct PUT before the app loads the
        // fields, so the field's own value differs from its soil type's.
        new HTTPDataHandler().SendHTTPData(server.baseUrl() + "/si/cotton/api/v1/fields/1", "PUT", stored.toString());
        openDetail(0);
        openEdit(null, null);
        // The edit screen shows the field's stored value, not a value from the soil type list.
        assertTrue(rows().contains("0.09"));
        tap("Loam - ");
        // Choosing another soil type takes that type's WHC, 0.15 for Loam.
        assertEquals(0.15, appDelegate.getTempField().getSwhc(), 1e-9);
        tap("Loamy sand");
        // Going back to the field's saved soil type brings back the stored 0.09, not a value from
        // the list.
        assertEquals(0.09, appDelegate.getTempField().getSwhc(), 1e-9);
        assertTrue(rows().contains("0.09"));
    }

    @Test
    public void aMovedLocationNeedsANearStationOrTheGridAndIsRedownloaded() throws Exception {
        openDetail(0);
        // The typed location is far from every seeded station.
        openEdit("45.0", "-120.0");
        tap("Plains Lone - ");
        tapSave();
        // The save is refused with this message, and the stored latitude is unchanged.
        assertEquals("The nearest weather stations are too far from this field. Choose the national weather data grid instead.", latestMessage());
        assertEquals(31.3101, server.field(1).getDouble("lat"), 0.0);

        tap("National weather data grid");
        saveAndWait();
        JSONObject saved = server.field(1);
        assertEquals(45.0, saved.getDouble("lat"), 0.0);
        assertTrue(saved.getBoolean("gridData"));
        // The grid is accepted for the far location, and redownload is set because the field
        // moved.
        assertTrue(saved.getBoolean("redownload"));

        // the nearest station is near, though the fourth is far away
        openEdit("36.0", "-97.0");
        assertTrue(rows().get(8).startsWith("Adel West - 1"));
        // Plains Lone is at 0 km from the new location, so it is near enough to save.
        tap("Plains Lone - 0 km");
        saveAndWait();
        // The server stores the chosen station's id, 5, and clears the grid flag.
        assertEquals(5, server.field(1).getInt("stationId"));
        assertFalse(server.field(1).getBoolean("gridData"));
    }

    @Test
    public void aPlantingDateOver90DaysAgoIsSavedAfterSaveAnyway() throws Exception {
        openDetail(0);
        openEdit(null, null);
        Calendar old = Calendar.getInstance();
        // A date 120 days back, past the 90-day limit the save checks.
        old.add(Calendar.DAY_OF_YEAR, -120);
        // The planting-date row is found by its formatted date text.
        tap(new DateMethods(edit).dateToString(appDelegate.getTempField().getPlantingDate(), "MMM dd, yyyy"));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from 0, as DatePicker's updateDate does too, so the value is
        // passed on as it is.
        picker.updateDate(old.get(Calendar.YEAR), old.get(Calendar.MONTH), old.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String oldText = new DateMethods(edit).dateToString(old.getTime(), "MMM dd, yyyy");
        assertTrue(rows().contains(oldText));

        tapSave();
        // A date this old makes the save stop and ask first.
        assertEquals("The planting date is more than 90 days ago. Save the field anyway?", latestMessage());
        // Keeps the stored date so the test can show that confirming changes it.
        String before = server.field(1).getString("plantingDate");
        // The positive button, Save anyway, goes on with the save.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> EditFieldViewController.getActivityInstance() == null);
        assertNotEquals(before, server.field(1).getString("plantingDate"));
        waitFor(() -> detailText().contains("Planting date: " + oldText));
    }
}
