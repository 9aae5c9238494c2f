package org.valtebex.cotton;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.model.User;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.Md5Encrypt;
import org.valtebex.cotton.util.ValidationMethods;
import org.valtebex.cotton.view.FieldsViewController;
import org.valtebex.cotton.view.LoginViewController;
import org.valtebex.cotton.view.RegisterViewController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts: sign in, stay signed in, sign out, forgotten password, new account, and the fields
 * list the sign-in leads to.
 */
public class AccountsTest extends AppTestBase {

    /**
     * Kept so tests can read its list and find the sign-in screen it started.
     */
    FieldsViewController fields;

    /** Starts the launcher signed out (or with saved credentials) and returns the sign-in screen it opens. */
    LoginViewController startSignedOut() {
        fields = Robolectric.buildActivity(FieldsViewController.class).setup().get();
        // The sign-in screen is not built directly; it is the one the fields screen started.
        return startedScreen(LoginViewController.class, fields);
    }

    /** The shown EditTexts under a view, in screen order. */
    static List<EditText> inputs(View view) {
        // Walks the tree depth first, so the order follows the layout's child order; only each
        // view's own visibility is checked, not its parents'.
        List<EditText> out = new ArrayList<>();
        if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
            out.add((EditText) view);
        }
        // The instanceof test sits in the loop condition, so a view that is not a group skips the
        // loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(inputs(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static ListView list(android.app.Activity activity) {
        ListView listView = (ListView) activity.findViewById(R.id.list);
        // Laid out so the list creates its row views; before layout getChildCount returns 0.
        layOut(listView);
        return listView;
    }

    /** Types into the e-mail and password rows and taps Sign in. */
    void signIn(LoginViewController login, String email, String password) {
        // The sign-in inputs live in list rows, so the first two visible EditTexts are the e-mail
        // and the password.
        List<EditText> rows = inputs(list(login));
        rows.get(0).setText(email);
        rows.get(1).setText(password);
        // Sign-in is a menu action on this screen, not a button.
        login.onOptionsItemSelected(new RoboMenuItem(R.id.action_sign_in));
    }

    /** Waits for the fields list to show rows, then returns their texts. */
    List<String> shownFields() throws Exception {
        waitFor(() -> list(fields).getChildCount() > 0);
        return texts(list(fields));
    }

    /** Waits for a message (not a spinner) and returns its text. */
    static String message() throws Exception {
        // ProgressDialog is an AlertDialog, so the latest dialog may be the spinner; the wait
        // skips it until a shown message appears.
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Uses the app's own hashing so saved preference values compare equal.
     */
    static String md5(String text) { return new Md5Encrypt().md5(text); }

    @Test
    public void seededUserSignsInAndSeesTheirFields() throws Exception {
        signIn(startSignedOut(), "grower@example.com", "cotton123");
        List<String> shown = shownFields();
        assertTrue(shown.toString(), shown.contains("North Pivot") && shown.contains("Creek Field"));
        // A successful sign-in closes the sign-in screen and clears its static field.
        assertNull(LoginViewController.getActivityInstance());
        assertTrue(prefs().getBoolean("hasLoginKey", false));
        // The saved e-mail and password hash are what a later start signs in with, as
        // secondStartSignsInByItself checks.
        assertEquals("grower@example.com", prefs().getString("kSecAttrService", null));
        assertEquals(md5("cotton123"), prefs().getString("kSecValueData", null));
        assertTrue("no push token under Robolectric", server.tokens().isEmpty());
    }

    @Test
    public void wrongPasswordOrUnknownEmailIsUserNotFound() throws Exception {
        LoginViewController login = startSignedOut();
        signIn(login, "grower@example.com", "wrong");
        assertEquals("The e-mail or password is not correct.", message());
        // Dismissing the first message makes message wait for the second, since it only returns a
        // dialog that is showing.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        signIn(login, "nobody@example.com", "cotton123");
        assertEquals("The e-mail or password is not correct.", message());
        assertFalse(prefs().getBoolean("hasLoginKey", false));
    }

    @Test
    public void emptyEmailShowsTheValidationMessageWithoutARequest() throws Exception {
        signIn(startSignedOut(), "", "cotton123");
        assertEquals("Enter your e-mail address.", message());
        // The sign-in spinner only appears once a request is sent, so no ProgressDialog among the
        // shown dialogs means validation stopped the attempt.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("no sign-in spinner, so no request", dialog instanceof ProgressDialog);
        }
    }

    @Test
    public void serverDownIsAConnectionError() throws Exception {
        LoginViewController login = startSignedOut();
        server.stop();
        signIn(login, "grower@example.com", "cotton123");
        assertEquals(login.getString(R.string.connection_error_message), message());
    }

    @Test
    public void secondStartSignsInByItself() throws Exception {
        signIn(startSignedOut(), "grower@example.com", "cotton123");
        shownFields();
        // a new process: fresh AppDelegate and screens, the saved preferences kept
        resetScreens();
        // Clearing the singleton and the screens while keeping the preferences stands for a
        // restart; the new launcher must sign in from the saved values without any typing.
        AppDelegate.setInstance(null);
        appDelegate = pointAppAt(server.baseUrl());
        startSignedOut();
        assertTrue(shownFields().contains("North Pivot"));
        assertNull(LoginViewController.getActivityInstance());
        assertEquals("grower@example.com", appDelegate.getCurrentUser().getEmail());
    }

    @Test
    public void signOutReturnsToSignInWithTheEmailKept() throws Exception {
        signIn(startSignedOut(), "grower@example.com", "cotton123");
        shownFields();
        fields.onOptionsItemSelected(new RoboMenuItem(R.id.action_sign_out));
        LoginViewController login = startedScreen(LoginViewController.class, fields);
        List<EditText> rows = inputs(list(login));
        // The first row is refilled with the signed-out e-mail, while the saved password becomes
        // an empty string and the key flag false.
        assertEquals("grower@example.com", rows.get(0).getText().toString());
        assertEquals(0, list(fields).getChildCount());
        assertFalse(prefs().getBoolean("hasLoginKey", true));
        assertEquals("", prefs().getString("kSecValueData", null));
    }

    /** Taps "Forgot password?", types the e-mail into the dialog and presses Send. */
    void recoverPassword(LoginViewController login, String email) {
        ListView listView = list(login);
        // Rows are picked by position and need the list laid out first, so reordering the sign-in
        // list changes what these taps open.
        listView.performItemClick(listView.getChildAt(4), 4, 4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's first visible EditText takes the e-mail.
        inputs(dialog.getWindow().getDecorView()).get(0).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog hands the click on through the main looper
    }

    @Test
    public void forgottenPasswordForKnownUnknownEmailAndServerDown() throws Exception {
        LoginViewController login = startSignedOut();
        recoverPassword(login, "grower@example.com");
        assertEquals("An e-mail was sent to grower@example.com. Please check your inbox.", message());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        recoverPassword(login, "nobody@example.com");
        assertEquals("No account uses this e-mail address.", message());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        server.stop();
        recoverPassword(login, "grower@example.com");
        assertEquals(login.getString(R.string.connection_error_message), message());
        // After the connection error no spinner may be left showing.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse("no spinner left open", dialog instanceof android.app.ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void usageLogsAreStoredOnTheServer() throws Exception {
        LoginViewController login = startSignedOut();
        signIn(login, "grower@example.com", "wrong");
        message();
        signIn(login, "grower@example.com", "cotton123");
        shownFields();
        // The failed and the successful sign-in each store one log, in that order, so the first
        // has no userId and the second carries the seeded user's id.
        waitFor(() -> server.logs().size() == 2);
        JSONObject notFound = server.logs().get(0), signedIn = server.logs().get(1);
        assertTrue("L_n".equals(notFound.getString("type")) && notFound.isNull("userId"));
        assertEquals("L_s", signedIn.getString("type"));
        assertEquals(1, signedIn.getInt("userId"));
        assertEquals(0, signedIn.getInt("contentId"));
        assertEquals(2, signedIn.getInt("platform"));
        assertEquals(appDelegate.getDevice(), signedIn.getString("device"));
        assertEquals(appDelegate.getOsVersion().toString(), signedIn.getString("os"));
    }

    /** Taps "Create account" and fills the register screen. */
    RegisterViewController register(LoginViewController login, String email, String password) {
        ListView listView = list(login);
        listView.performItemClick(listView.getChildAt(5), 5, 5);
        RegisterViewController register = startedScreen(RegisterViewController.class, login);
        ((EditText) register.findViewById(R.id.email)).setText(email);
        ((EditText) register.findViewById(R.id.password)).setText(password);
        ((EditText) register.findViewById(R.id.name)).setText("Third Grower");
        register.findViewById(R.id.register).performClick();
        return register;
    }

    @Test
    public void newAccountSignsInWithAnEmptyList() throws Exception {
        // Kept by reference: the wait ends when AppDelegate holds a different list object, which
        // shows the fields were loaded after the new account signed in.
        List<Field> before = appDelegate.getFields();
        RegisterViewController register = register(startSignedOut(), "third@example.com", "boll789");
        waitFor(() -> appDelegate.getFields() != before);
        // Creating the account finishes the register screen and leaves the sign-in screen closed
        // too, with the new password's hash saved.
        assertTrue(register.isFinishing());
        assertNull(LoginViewController.getActivityInstance());
        assertEquals(md5("boll789"), prefs().getString("kSecValueData", null));
        assertTrue(appDelegate.getFields().isEmpty());
        assertEquals(0, list(fields).getChildCount());
    }

    @Test
    public void takenEmailOrEmptyInputKeepsTheRegisterScreen() throws Exception {
        LoginViewController login = startSignedOut();
        RegisterViewController register = register(login, "newgrower@example.com", "gin456");
        assertEquals("An account with this e-mail already exists.", message());
        assertFalse(register.isFinishing());
        ((EditText) register.findViewById(R.id.email)).setText(" ");
        register.findViewById(R.id.register).performClick();
        assertEquals("Enter your e-mail address.", message());
        // Neither attempt gave the current user an id.
        assertNull(appDelegate.getCurrentUser().getUserId());
    }

    @Test
    public void failedFieldsLoadShowsTheConnectionError() throws Exception {
        // Signs in first, then builds a new fields screen with the server down, so the fields load
        // itself fails; no other screen is started and the list stays empty.
        signInSeededUser();
        server.stop();
        fields = Robolectric.buildActivity(FieldsViewController.class).setup().get();
        assertEquals(fields.getString(R.string.connection_error_message), message());
        assertNull(shadowOf(fields).getNextStartedActivity());
        assertEquals(0, list(fields).getChildCount());
    }

    @Test
    public void validateLoginNeedsAnEmailAndAPassword() {
        ValidationMethods validation = new ValidationMethods(RuntimeEnvironment.getApplication());
        User user = new User();
        assertEquals("Enter your e-mail address.", validation.validateLogin(user).getMessage());
        user.setEmail("  ");
        assertFalse(validation.validateLogin(user).getValid());
        user.setEmail("grower@example.com");
        assertEquals("Enter your password.", validation.validateLogin(user).getMessage());
        // The MD5 of an empty string still counts as no password, so validation also catches a
        // hashed empty field.
        user.setPassword(md5(""));
        assertEquals("an emptied password field", "Enter your password.", validation.validateLogin(user).getMessage());
        user.setPassword(md5("cotton123"));
        assertTrue(validation.validateLogin(user).getValid());
    }
}
