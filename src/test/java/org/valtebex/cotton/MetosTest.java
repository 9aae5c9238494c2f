/*
 * Exercises the Metos rain-gauge flow of the add-field screen: web sign-in, tokens and the choice
 * of a sensor. browserSignIn plays the browser over plain HTTP: it fetches the auth form, posts
 * the credentials and returns the URL the redirect lands on. landOn then loads that URL into the
 * login screen's WebView and calls the client's onPageFinished itself, so the screen acts on it.
 * holdRefreshToken sets up an earlier session by trading a code for a refresh token, storing it as
 * user 1's access and restoring it with GetUserAccess. The tests check which screen is started,
 * the sensor state in the app delegate and what the servers store.
 */
package org.valtebex.cotton;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.valtebex.cotton.get.GetUserAccess;
import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.model.MetosSensor;
import org.valtebex.cotton.view.*;

/** Metos rain gauge: web sign-in, tokens, sensor choice on the add screen. */
public class MetosTest extends AppTestBase {

    @Test
    public void signInPickSensorAndSaveKeepsItOnServerAndAfterReload() throws Exception {
        signInSeededUser();
        AddFieldViewController add = openNewField();
        setSwitch(add, "Metos rain gauge", true);
        // No refresh token is held yet, so tapping the row opens the Metos login screen.
        tapRow(add, "Select a Metos rain gauge");
        MetosLoginViewController login = startedScreen(MetosLoginViewController.class, add);
        // Landing on a URL that carries a valid code signs in, and the login screen closes itself.
        landOn(login, browserSignIn("metosgrower", "metos123"));
        waitFor(() -> MetosLoginViewController.getActivityInstance() == null);
        assertTrue(login.isFinishing());
        // After the sign-in the add screen starts the sensor list.
        SelectSensorViewController select = startedScreen(SelectSensorViewController.class, add);
        ListView sensors = select.findViewById(R.id.list);
        // The signed-in account has two sensors, which load in the background.
        waitFor(() -> sensors.getAdapter().getCount() == 2);
        assertEquals(java.util.Arrays.asList("Sensor 00A1B2C3", "Sensor 00D4E5F6"), texts(sensors));
        layOut(sensors);
        sensors.performItemClick(sensors.getChildAt(0), 0, 0);
        // The chosen sensor shows up as a row on the add screen.
        assertTrue(texts(addList(add)).contains("Sensor 00A1B2C3"));
        // the access is saved on the server with the refresh token the user holds
        String token = appDelegate.getCurrentUser().getMetosRefreshToken();
        // Polls the server until the stored access for user 1 holds the user's refresh token.
        waitFor(() -> http("GET", appDelegate.getDefaultGlobalUrl() + "/users/1/access", null).contains(token));

        typeFieldName(add, "Metos Field");
        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        // The two seeded fields plus the new one make 3.
        waitFor(() -> appDelegate.getFields().size() == 3);
        // The server stores the bare sensor id, without the "Sensor " prefix that the list shows.
        assertEquals("00A1B2C3", server.field(3).getString("mSensor"));
        Field saved = appDelegate.getFields().get(2);
        assertEquals("Metos Field", saved.getName());
        assertEquals("00A1B2C3", saved.getMetosSensor().getMetosId());
        assertTrue(saved.getAdditionalRainDataSource().getMetos());
    }

    @Test
    public void heldRefreshTokenGoesStraightToSensorListAndPreselectsFieldSensor() throws Exception {
        signInSeededUser();
        // With a token already held, the web sign-in is skipped.
        holdRefreshToken();
        AddFieldViewController add = openNewField();
        MetosSensor earlier = new MetosSensor();
        earlier.setMetosId("00D4E5F6");
        // The field already has a sensor, so its row reads with that sensor's name and is the one
        // tapped.
        appDelegate.getTempField().setMetosSensor(earlier);
        setSwitch(add, "Metos rain gauge", true);
        tapRow(add, "Sensor 00D4E5F6");
        // The sensor list is fetched in the background; the earlier sensor is marked selected once
        // it arrives.
        waitFor(() -> appDelegate.getMetosSensorSelected() != null);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(SelectSensorViewController.class.getName(), next.getComponent().getClassName());
        // The select screen is told which network to list through the sensorNetwork extra.
        assertEquals("Metos", next.getStringExtra("sensorNetwork"));
        assertEquals("Sensor 00D4E5F6", appDelegate.getMetosSensorSelected().getName());
        assertEquals(2, appDelegate.getMetosSensors().size());
    }

    @Test
    public void signOutEmptiesListDropsSelectedSensorAndNextTapNeedsWebSignIn() throws Exception {
        signInSeededUser();
        holdRefreshToken();
        AddFieldViewController add = openNewField();
        setSwitch(add, "Metos rain gauge", true);
        tapRow(add, "Select a Metos rain gauge");
        waitFor(() -> appDelegate.getMetosSensors().size() == 2);
        SelectSensorViewController select = startedScreen(SelectSensorViewController.class, add);
        ListView sensors = select.findViewById(R.id.list);
        layOut(sensors);
        // Picks the second sensor, which is then set on the field being added.
        sensors.performItemClick(sensors.getChildAt(1), 1, 1);
        assertEquals("00D4E5F6", appDelegate.getTempField().getMetosSensor().getMetosId());

        tapRow(add, "Sensor 00D4E5F6");
        // peek leaves the intent queued, so startedScreen can still take it below.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        select = startedScreen(SelectSensorViewController.class, add);
        // Signing out empties the list and closes the screen, and both the sensor list and the
        // field's sensor are cleared.
        select.onOptionsItemSelected(new RoboMenuItem(R.id.action_sign_out));
        assertEquals(0, ((ListView) select.findViewById(R.id.list)).getAdapter().getCount());
        assertTrue(select.isFinishing());
        assertTrue(appDelegate.getMetosSensors().isEmpty());
        assertNull(appDelegate.getTempField().getMetosSensor());
        // the refresh token is still held, but the user signed out (metosLogout only redraws,
        // so the select row is found below the switch rather than by its text)
        tapRow(add, rowPosition(add, "Metos rain gauge") + 1);
        // Even with the token still held, signing out sends the next tap to the web sign-in.
        assertEquals(MetosLoginViewController.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongMetosPasswordStaysOnSignInForm() throws Exception {
        signInSeededUser();
        AddFieldViewController add = openNewField();
        setSwitch(add, "Metos rain gauge", true);
        tapRow(add, "Select a Metos rain gauge");
        MetosLoginViewController login = startedScreen(MetosLoginViewController.class, add);
        String landed = browserSignIn("metosgrower", "wrong");
        // A wrong password leads back to the auth form rather than to a URL with a code.
        assertEquals(appDelegate.getDefaultWeatherUrl() + "/sources/metos/auth", landed);
        landOn(login, landed);
        // There is no condition to wait for here, so the loop gives background work about 30 short
        // turns to act before the checks.
        for (int i = 0; i < 30; i++) {
            waitFor(() -> true);
            Thread.sleep(10);
        }
        assertSame(login, MetosLoginViewController.getActivityInstance());
        assertFalse(login.isFinishing());
        assertNull(appDelegate.getCurrentUser().getMetosAccessToken());
        // No sign-in took place, so no access token is set and the add screen started nothing.
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void revokedRefreshTokenLeadsToSignInPageWithNotice() throws Exception {
        signInSeededUser();
        // The server revokes the held token before the add screen opens, so using it fails.
        server.revokeMetosRefreshToken(holdRefreshToken());
        AddFieldViewController add = openNewField();
        setSwitch(add, "Metos rain gauge", true);
        tapRow(add, "Select a Metos rain gauge");
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        MetosLoginViewController login = startedScreen(MetosLoginViewController.class, add);
        // Runs the main looper for one second, so the delayed toast and the page load both happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(login.getString(R.string.metos_login_is_required), ShadowToast.getTextOfLatestToast());
        // The login screen loads the auth form after showing the notice.
        assertEquals(appDelegate.getDefaultWeatherUrl() + "/sources/metos/auth",
                shadowOf((WebView) login.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void pageThatCannotLoadOffersTryAgainOrClose() throws Exception {
        // Built directly, without a signed-in flow before it.
        MetosLoginViewController login = Robolectric.buildActivity(MetosLoginViewController.class).setup().get();
        WebView web = login.findViewById(R.id.webView);
        // an icon of the page that fails leaves the page shown, with no error
        String form = appDelegate.getDefaultWeatherUrl() + "/sources/metos/auth";
        shadowOf(web).getWebViewClient().onPageStarted(web, form, null);
        // This failure is not for the main frame.
        failPage(web, false);
        landOn(login, form);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        web.loadUrl("about:blank"); // so that a reload of the sign-in page shows
        // A main-frame failure shows a dialog with a try-again button and a close button.
        failPage(web, true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(form, shadowOf(web).getLastLoadedUrl());
        // Try again reloads the form and shows the progress bar.
        assertEquals(View.VISIBLE, login.findViewById(R.id.progressBar).getVisibility());

        failPage(web, true);
        // The negative button closes the screen and clears its static instance.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertTrue(login.isFinishing());
        assertNull(MetosLoginViewController.getActivityInstance());
    }

    @Test
    public void codeIsReadFromLandingUrlPathOrQueryAndUsedOnce() throws Exception {
        signInSeededUser();
        // Here the code arrives as the last path segment of the landing URL.
        String inPath = browserSignIn("metosgrower", "metos123");
        // The same kind of code is moved into the query of a callback URL; the replaceAll keeps
        // only the text after the last slash.
        String inQuery = appDelegate.getDefaultWeatherUrl() + "/sources/callback?state=1&code="
                + browserSignIn("metosgrower", "metos123").replaceAll(".*/", "");
        for (String landing : new String[]{inPath, inQuery}) {
            // Clears the token first, so the check below proves that this landing set it.
            appDelegate.getCurrentUser().setMetosAccessToken(null);
            MetosLoginViewController login = Robolectric.buildActivity(MetosLoginViewController.class).setup().get();
            landOn(login, landing);
            waitFor(login::isFinishing);
            assertNotNull(landing, appDelegate.getCurrentUser().getMetosAccessToken());
        }
        // the same code again is refused: the sign-in page is loaded anew
        MetosLoginViewController login = Robolectric.buildActivity(MetosLoginViewController.class).setup().get();
        WebView web = login.findViewById(R.id.webView);
        // inPath's code was used above, so this landing is refused.
        landOn(login, inPath);
        String form = appDelegate.getDefaultWeatherUrl() + "/sources/metos/auth";
        waitFor(() -> form.equals(shadowOf(web).getLastLoadedUrl()));
        // The screen stays open on the reloaded form.
        assertFalse(login.isFinishing());
    }

    // ---- helpers ----

    /** Loads the landing URL in the screen's WebView and tells its client the page finished. */
    static void landOn(MetosLoginViewController login, String url) {
        WebView web = login.findViewById(R.id.webView);
        web.loadUrl(url);
        // Calls onPageFinished directly, so the screen's client reads the landing URL as if the
        // page had loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /**
     * Hands the WebView's client a connection error for a loopback URL; mainFrame decides whether
     * the request counts as the page itself or only a part of it.
     */
    static void failPage(WebView web, boolean mainFrame) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1:1/"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "refused"; }
        };
        shadowOf(web).getWebViewClient().onReceivedError(web, request, error);
    }

    /** Plays the browser: fetch the form, post user name and password, follow the redirect; the final URL. */
    String browserSignIn(String username, String password) throws Exception {
        URL page = new URL(appDelegate.getDefaultWeatherUrl() + "/sources/metos/auth");
        String form = read(page.openStream());
        // Takes the first action attribute in the form; at the next line it is resolved against
        // the page URL, so a relative action works.
        java.util.regex.Matcher action = java.util.regex.Pattern.compile("action=\"([^\"]+)\"").matcher(form);
        assertTrue(action.find());
        HttpURLConnection post = (HttpURLConnection) new URL(page, action.group(1)).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is form-encoded, with the name and password URL-encoded as UTF-8.
        post.getOutputStream().write(("username=" + URLEncoder.encode(username, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        // Reading the response follows redirects, so getURL afterwards gives the URL where the
        // redirect landed.
        read(post.getInputStream());
        return post.getURL().toString();
    }

    /** An earlier session signed in to Metos and saved the access; GetUserAccess restores it, as at sign-in. */
    String holdRefreshToken() throws Exception {
        String landing = browserSignIn("metosgrower", "metos123");
        // The code is the last path segment of the landing URL; the token endpoint answers with
        // the refresh token under data.refreshToken.
        String token = new JSONObject(http("POST", appDelegate.getDefaultWeatherUrl() + "/sources/metos/token",
                new JSONObject().put("code", landing.replaceAll(".*/", "")).toString()))
                .getJSONObject("data").getString("refreshToken");
        // Stores that token as user 1's access on the global server, as a completed earlier
        // sign-in would.
        http("PUT", appDelegate.getDefaultGlobalUrl() + "/users/1/access",
                new JSONObject().put("sourceId", 5).put("access", true).put("refreshToken", token).toString());
        new GetUserAccess().get(org.robolectric.RuntimeEnvironment.getApplication(), appDelegate.getCurrentUser());
        // GetUserAccess works in the background, so the test waits until the current user holds
        // the token.
        waitFor(() -> token.equals(appDelegate.getCurrentUser().getMetosRefreshToken()));
        return token;
    }

    /**
     * Sends body only when it is non-null and returns the response text; reading the input stream
     * throws for an error status.
     */
    static String http(String method, String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes("UTF-8"));
        }
        return read(connection.getInputStream());
    }

    static String read(InputStream in) {
        // The \A delimiter makes the whole stream one token, and an empty stream gives "".
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
