/*
 * Drives the add-field screen through the Trellis, Davis and OnSet rain gauge sources, then checks
 * what reaches the server's stored field and the delegate's field list. Each test signs in the
 * seeded user and opens a new field first. It then flips a source's switch before tapping that
 * source's select row. The sign-in helpers type credentials, click sign in and return the login
 * screen, so tests can check the message and what was started. The last test calls the add
 * screen's logout methods directly to pin down when a field loses its sensor.
 */
package org.valtebex.cotton;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.valtebex.cotton.model.DavisSensor;
import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.model.Timezone;
import org.valtebex.cotton.model.TrellisSensor;
import org.valtebex.cotton.view.*;

/** Trellis, Davis and OnSet rain gauges chosen on the add screen, saved and read back. */
public class SensorNetworksTest extends AppTestBase {

    @Test
    public void savesTrellisDavisAndOnSetSensorsAndReadsThemBackAfterReload() throws Exception {
        signInSeededUser();
        AddFieldViewController add = openNewField();
        for (String source : new String[]{"Trellis rain gauge", "Davis rain gauge", "OnSet rain gauge"}) {
            setSwitch(add, source, true);
        }
        pickSensor(signInTrellis(add, "trellis123"), "East probe");
        pickSensor(signInDavis(add, "davis-secret-1"), "Sensor 502");
        OnSetSensorViewController onSet = openOnSet(add);
        // The time zones arrive later, so the test waits until the spinner holds three entries
        // before choosing position 1.
        waitFor(() -> ((Spinner) onSet.findViewById(R.id.timezone)).getCount() == 3);
        ((Spinner) onSet.findViewById(R.id.timezone)).setSelection(1);
        // The selection must reach the delegate as the current time zone named Central Time, whose
        // zone id America/Chicago shows up later in the saved sensor.
        waitFor(() -> appDelegate.getCurrentTimezone() != null && appDelegate.getCurrentTimezone().getName().equals("Central Time"));
        // type takes view id and text pairs, filling all four OnSet fields in one call.
        type(onSet, R.id.logger_id, "L-77", R.id.client_id, "client-1", R.id.client_secret, "secret-1", R.id.user_id, "u-9");
        onSet.findViewById(R.id.save).performClick();
        // A complete OnSet form closes its screen on save.
        assertTrue(onSet.isFinishing());
        // The add list shows the picked names, and the OnSet sensor as Sensor plus its logger id,
        // for example Sensor L-77.
        assertTrue(texts(addList(add)).containsAll(Arrays.asList("East probe", "Sensor 502", "Sensor L-77")));

        typeFieldName(add, "Three Gauges");
        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The user already had two fields, so a third in the delegate's list marks the save as
        // done; the server gave it id 3.
        waitFor(() -> appDelegate.getFields().size() == 3);
        // server.field returns a copy of the stored request body, so these checks see what the app
        // sent.
        JSONObject stored = server.field(3);
        // T-1001 and 502 are the ids behind the picked names East probe and Sensor 502, while
        // oSensor holds the typed logger id.
        assertEquals(Arrays.asList("T-1001", "502", "L-77"),
                Arrays.asList(stored.getString("tSensor"), stored.getString("dSensor"), stored.getString("oSensor")));
        JSONObject sensor = stored.getJSONObject("sensor");
        // The six values of the nested OnSet sensor are joined into one string, so a single assert
        // compares source id 9, the typed credentials and the chosen zone id.
        assertEquals("9 L-77 client-1 secret-1 u-9 America/Chicago", sensor.getInt("sourceId") + " " + sensor.getString("sensorId")
                + " " + sensor.getString("apiKey") + " " + sensor.getString("apiSecret") + " " + sensor.getString("uId")
                + " " + sensor.getString("timezone"));
        // Index 2 is the third field, the one just saved, read back through the app's model.
        Field saved = appDelegate.getFields().get(2);
        assertEquals("Three Gauges", saved.getName());
        assertEquals("T-1001", saved.getTrellisSensor().getTrellisId());
        assertEquals("502", saved.getDavisSensor().getDavisId());
        assertEquals("L-77", saved.getOnSetSensor().getLoggerId());
        assertEquals("client-1", saved.getOnSetSensor().getClientId());
        assertEquals("America/Chicago", saved.getOnSetSensor().getTimezone().getZoneId());
    }

    @Test
    public void wrongTrellisPasswordShowsMessageAndSelectsNothing() throws Exception {
        signInSeededUser();
        AddFieldViewController add = openNewField();
        setSwitch(add, "Trellis rain gauge", true);
        TrellisLoginViewController login = signInTrellis(add, "wrong");
        // Sign-in shows a progress dialog; once the latest dialog is no longer one, the answer has
        // come back and the message dialog is up.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(login.getString(R.string.wrong_trellis_login), message());
        // A refused login starts nothing and stays open, leaving both the held sensor list and the
        // temporary field's sensor empty.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertTrue(appDelegate.getTrellisSensors().isEmpty());
        assertNull(appDelegate.getTempField().getTrellisSensor());
    }

    @Test
    public void savingWithDavisOnButNoSensorShowsValidationMessage() throws Exception {
        signInSeededUser();
        AddFieldViewController add = openNewField();
        setSwitch(add, "Davis rain gauge", true);
        typeFieldName(add, "No Gauge");
        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // Davis switched on with no sensor picked blocks the save with this message.
        assertEquals(add.getString(R.string.validation_davis_sensor_missing), message());
        // The save never reaches the server, so no field with id 3 exists.
        assertNull(server.field(3));
    }

    @Test
    public void trellisReopenedSkipsSignInAndSignOutDropsFieldSensor() throws Exception {
        signInSeededUser();
        AddFieldViewController add = openNewField();
        setSwitch(add, "Trellis rain gauge", true);
        pickSensor(signInTrellis(add, "trellis123"), "West probe");
        // Tapping the row of an already picked sensor goes back to the Trellis login screen.
        tapRow(add, "West probe");
        TrellisLoginViewController login = startedScreen(TrellisLoginViewController.class, add);
        // With sensors still held from the first sign-in, the login screen finishes at once and
        // starts the sensor list.
        assertTrue("sensors held: straight to the list", login.isFinishing());
        SelectSensorViewController select = startedScreen(SelectSensorViewController.class, login);
        assertEquals(Arrays.asList("East probe", "West probe"), texts(select.findViewById(R.id.list)));
        // Signing out from the list empties its adapter, the held sensors, the field's Trellis
        // sensor and the selected sensor.
        select.onOptionsItemSelected(new RoboMenuItem(R.id.action_sign_out));
        assertTrue(select.isFinishing());
        assertEquals(0, ((ListView) select.findViewById(R.id.list)).getAdapter().getCount());
        assertTrue(appDelegate.getTrellisSensors().isEmpty());
        assertNull(appDelegate.getTempField().getTrellisSensor());
        assertNull(appDelegate.getSensorSelected());
    }

    @Test
    public void davisRefusedKeyShowsMessage() throws Exception {
        signInSeededUser();
        AddFieldViewController add = openNewField();
        setSwitch(add, "Davis rain gauge", true);
        DavisLoginViewController login = signInDavis(add, "wrong-secret");
        // The refused key shows its message only after the progress dialog is replaced.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(login.getString(R.string.wrong_davis_login), message());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(appDelegate.getDavisSensors().isEmpty());
    }

    @Test
    public void onSetUsesHeldTimezonesAndNeedsLoggerId() throws Exception {
        signInSeededUser();
        Timezone zone = new Timezone();
        zone.setZoneId("Pacific/Honolulu");
        zone.setName("Hawaii Time");
        // A time zone already held in the delegate is used as is, so the spinner below holds only
        // this one.
        appDelegate.getTimezones().add(zone);
        AddFieldViewController add = openNewField();
        setSwitch(add, "OnSet rain gauge", true);
        OnSetSensorViewController onSet = openOnSet(add);
        assertEquals(1, ((Spinner) onSet.findViewById(R.id.timezone)).getCount());
        // Saving with an empty logger id shows the required message, keeps the screen open and
        // selects no OnSet sensor.
        onSet.findViewById(R.id.save).performClick();
        assertEquals(onSet.getString(R.string.logger_id_required), message());
        assertFalse(onSet.isFinishing());
        assertNull(appDelegate.getOnSetSensorSelected());
        assertNull(appDelegate.getTempField().getOnSetSensor());
    }

    @Test
    public void switchingSourceOffDropsItsSensorFromTheSave() throws Exception {
        signInSeededUser();
        AddFieldViewController add = openNewField();
        setSwitch(add, "Davis rain gauge", true);
        pickSensor(signInDavis(add, "davis-secret-1"), "Sensor 501");
        // Switching Davis off removes the picked sensor's row from the add list.
        setSwitch(add, "Davis rain gauge", false);
        assertFalse(texts(addList(add)).contains("Sensor 501"));
        typeFieldName(add, "Davis Off");
        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        waitFor(() -> appDelegate.getFields().size() == 3);
        // The saved field then has JSON null for dSensor, no Davis sensor, and a Davis rain data
        // flag of false.
        assertTrue(server.field(3).isNull("dSensor"));
        assertNull(appDelegate.getFields().get(2).getDavisSensor());
        assertFalse(appDelegate.getFields().get(2).getAdditionalRainDataSource().getDavis());
    }

    @Test
    public void logoutDropsFieldSensorOnlyWhenItIsTheSelectedOne() throws Exception {
        signInSeededUser();
        AddFieldViewController add = openNewField();
        // The delegate's temporary field is changed in place, so trellisLogout and davisLogout act
        // on the object checked below.
        Field field = appDelegate.getTempField();
        // another sensor selected: the field keeps its own
        field.setTrellisSensor(trellis("T-1001", "East probe"));
        appDelegate.setSensorSelected(trellis("T-1002", "West probe"));
        // T-1002 differs from the field's T-1001, so the field keeps its own sensor and the
        // selection stays.
        add.trellisLogout();
        assertEquals("T-1001", field.getTrellisSensor().getTrellisId());
        assertNotNull(appDelegate.getSensorSelected());
        // the selected one: both dropped
        appDelegate.setSensorSelected(trellis("T-1001", "East probe"));
        // A new object with the same id and name counts as the selected sensor, so the match is by
        // value, not by reference.
        add.trellisLogout();
        assertNull(field.getTrellisSensor());
        assertNull(appDelegate.getSensorSelected());
        // none selected: the field's sensor is dropped
        field.setTrellisSensor(trellis("T-1001", "East probe"));
        add.trellisLogout();
        assertNull(field.getTrellisSensor());

        // Davis follows the same rule: a selected 502 leaves the field's 501, and a selected 501
        // drops both.
        field.setDavisSensor(davis("501"));
        appDelegate.setDavisSensorSelected(davis("502"));
        add.davisLogout();
        assertEquals("501", field.getDavisSensor().getDavisId());
        appDelegate.setDavisSensorSelected(davis("501"));
        add.davisLogout();
        assertNull(field.getDavisSensor());
        assertNull(appDelegate.getDavisSensorSelected());
    }

    // ---- helpers ----

    /** Taps the Davis select row and signs in with the seeded key on the screen it opens. */
    DavisLoginViewController signInDavis(AddFieldViewController add, String secret) {
        // The Davis select row is found by its label from the string resources.
        tapRow(add, add.getString(R.string.select_davis_rain_gauge));
        DavisLoginViewController login = startedScreen(DavisLoginViewController.class, add);
        // The API key is fixed at davis-key-1; tests pass davis-secret-1 to be let in and
        // wrong-secret to be refused.
        type(login, R.id.api_key, "davis-key-1", R.id.api_secret, secret);
        login.findViewById(R.id.sign_in).performClick();
        return login;
    }

    OnSetSensorViewController openOnSet(AddFieldViewController add) {
        // The OnSet row opens the sensor form directly, with no sign-in step before it.
        tapRow(add, add.getString(R.string.select_onset_rain_gauge));
        return startedScreen(OnSetSensorViewController.class, add);
    }

    /**
     * Reads the message of the most recent alert dialog, failing the test when none was shown.
     */
    static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no message shown", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Sets only the id and name, which is enough for the logout matching checks.
     */
    static TrellisSensor trellis(String id, String name) {
        TrellisSensor sensor = new TrellisSensor();
        sensor.setTrellisId(id);
        sensor.setName(name);
        return sensor;
    }

    /**
     * The name is Sensor plus the id, the form the add list shows; davis("501") gives Sensor 501.
     */
    static DavisSensor davis(String id) {
        DavisSensor sensor = new DavisSensor();
        sensor.setDavisId(id);
        sensor.setName("Sensor " + id);
        return sensor;
    }
}
