package org.valtebex.cotton;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.valtebex.cotton.model.User;
import org.valtebex.cotton.stubs.StandInServer;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.view.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free port for each test, points a fresh AppDelegate at it and
 * clears the screens' static instances.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;
    protected AppDelegate appDelegate;

    @Before
    public void startServer() throws Exception {
        resetScreens();
        AppDelegate.setInstance(null);
        server = new StandInServer(new File("stubs/seed.json"));
        server.start(0);
        appDelegate = pointAppAt(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        resetScreens();
        AppDelegate.setInstance(null);
    }

    /** Points the app at a server by AppDelegate's URL setters, as the start command does. */
    public static AppDelegate pointAppAt(String base) {
        AppDelegate appDelegate = AppDelegate.getInstance();
        appDelegate.setDefaultServer(base);
        appDelegate.setDefaultGlobalUrl(base + "/global/api/v1");
        appDelegate.setDefaultWeatherUrl(base + "/weather/api/v1");
        appDelegate.setDefaultGeoUrl(base + "/geo/api/v1");
        appDelegate.setDefaultAppUrl(base + "/si/cotton/api/v1");
        appDelegate.setFieldClimateUrl(base + "/fieldclimate/v1");
        appDelegate.setDefaultTrellisUrl(base + "/trellis/rest/v1");
        return appDelegate;
    }

    static void resetScreens() {
        FieldsViewController.setActivityInstance(null);
        DetailViewController.setActivityInstance(null);
        LoginViewController.setActivityInstance(null);
        AddFieldViewController.setActivityInstance(null);
        EditFieldViewController.setActivityInstance(null);
        SelectFieldLocationViewController.setActivityInstance(null);
        EditFieldLocationViewController.setActivityInstance(null);
        MetosLoginViewController.setActivityInstance(null);
        AboutViewController.setActivityInstance(null);
        ContactViewController.setActivityInstance(null);
        RegisterViewController.setActivityInstance(null);
        SelectSensorViewController.setActivityInstance(null);
        TrellisLoginViewController.setActivityInstance(null);
        DavisLoginViewController.setActivityInstance(null);
        OnSetSensorViewController.setActivityInstance(null);
    }

    /** Idles the main looper until the condition holds, while background tasks talk to the server. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The seeded grower, signed in as GetUser leaves it. */
    protected User signInSeededUser() {
        User user = new User();
        user.setUserId(1);
        user.setEmail("grower@example.com");
        user.setPassword(new org.valtebex.cotton.util.Md5Encrypt().md5("cotton123"));
        appDelegate.setUser(user);
        return user;
    }

    // ---- add screen (MetosTest, SensorNetworksTest) ----

    /** Signed in: the fields list, its "add a field", Next on the location screen, then the add screen with its lists loaded. */
    protected AddFieldViewController openNewField() throws Exception {
        FieldsViewController fields = Robolectric.buildActivity(FieldsViewController.class).setup().get();
        waitFor(() -> appDelegate.getFields().size() > 0);
        fields.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_field));
        SelectFieldLocationViewController location = startedScreen(SelectFieldLocationViewController.class, fields);
        location.findViewById(R.id.next).performClick();
        AddFieldViewController add = startedScreen(AddFieldViewController.class, location);
        waitFor(() -> appDelegate.getTempField().getSoilType() != null
                && appDelegate.getTempField().getIrrigationType() != null && appDelegate.getTempField().getStation() != null);
        return add;
    }

    /** Builds the screen that the given one started last, checking its class. */
    public static <T extends Activity> T startedScreen(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The add or edit screen's list, laid out. */
    public static ListView addList(Activity add) {
        ListView list = (ListView) add.findViewById(R.id.listview);
        layOut(list);
        return list;
    }

    /** Position of the add or edit screen's row whose item reads the text. */
    public static int rowPosition(Activity add, String text) {
        ListView list = addList(add);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    public static void tapRow(Activity add, String text) {
        tapRow(add, rowPosition(add, text));
    }

    public static void tapRow(Activity add, int position) {
        ListView list = addList(add);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** Flips the switch of the row with the text. */
    public static void setSwitch(Activity add, String text, boolean on) {
        ListView list = addList(add);
        View row = list.getChildAt(rowPosition(add, text) - list.getFirstVisiblePosition());
        ((Switch) row.findViewById(R.id.toggleSwitch)).setChecked(on);
    }

    /** Types the field's name into the name row. */
    public static void typeFieldName(Activity add, String name) {
        ((EditText) addList(add).getChildAt(1).findViewById(R.id.editText)).setText(name);
    }

    /** Taps the Trellis select row and signs in on the screen it opens. */
    TrellisLoginViewController signInTrellis(Activity add, String password) {
        tapRow(add, add.getString(R.string.select_trellis_rain_gauge));
        TrellisLoginViewController login = startedScreen(TrellisLoginViewController.class, add);
        type(login, R.id.email, "grower@example.com", R.id.password, password);
        login.findViewById(R.id.sign_in).performClick();
        return login;
    }

    /** After a sign-in: waits for the sensor list it opens and taps the named sensor there. */
    void pickSensor(Activity login, String name) throws Exception {
        waitFor(login::isFinishing);
        SelectSensorViewController select = startedScreen(SelectSensorViewController.class, login);
        ListView list = select.findViewById(R.id.list);
        List<String> names = texts(list);
        list.performItemClick(list.getChildAt(names.indexOf(name)), names.indexOf(name), 0);
        assertTrue(select.isFinishing());
    }

    static void type(Activity screen, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Lays a list out at phone size so that its rows exist as views. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** The texts of the shown TextViews under a view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            if (view instanceof ListView) {
                layOut(view);
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
