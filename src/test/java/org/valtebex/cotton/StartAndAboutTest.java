/*
 * Checks the signed-out launch and the About and Contact screens under Robolectric. With no user
 * signed in, the fields screen starts the sign-in screen; with the seeded user, it opens About
 * from its options menu. About lists headers, organizations, a Contact row and a footer. Opening
 * About logs type A with contentId 0, and tapping an organization starts a view intent for its
 * site and logs type A_d with its number from 1 to 17. The tap helpers lay the list out first and
 * map positions to child views, and waitForLog polls the server because logs arrive later.
 */
package org.valtebex.cotton;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.valtebex.cotton.model.Contact;
import org.valtebex.cotton.view.AboutViewController;
import org.valtebex.cotton.view.ContactViewController;
import org.valtebex.cotton.view.FieldsViewController;
import org.valtebex.cotton.view.LoginViewController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher signed out, and the About and Contact screens opened from the fields screen's menu.
 */
public class StartAndAboutTest extends AppTestBase {

    /**
     * These are the seventeen organizations in on-screen order; the test indexes them by position,
     * with 0 to 6 as partners, 7 to 15 as weather sources and 16 under development.
     */
    static final List<String> ORGANIZATIONS = Arrays.asList("Valtebex", "University of Florida IFAS",
            "University of Georgia", "USDA Natural Resources Conservation Service",
            "USDA National Institute of Food and Agriculture", "Cotton Incorporated", "Georgia Cotton Commission",
            "National Weather Service", "Florida Automated Weather Network",
            "Automated Environmental Monitoring Network", "Dark Sky", "Trellis", "Metos", "Davis Instruments",
            "Oklahoma Mesonet", "Arizona Meteorological Network", "Austn");

    @Test
    public void signedOutLaunchLandsOnSignIn() {
        // FieldsViewController is the launcher; with no user signed in it must start
        // LoginViewController right away.
        Activity launcher = Robolectric.buildActivity(FieldsViewController.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the launcher starts nothing", next);
        assertEquals(LoginViewController.class.getName(), next.getComponent().getClassName());
        // The sign-in screen is built from that intent so its texts can be checked.
        Activity login = Robolectric.buildActivity(LoginViewController.class, next).setup().get();
        List<String> shown = texts(login.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("E-mail", "Password", "Forgot password?", "Create account")));
    }

    @Test
    public void aboutFromMenuShowsOrganizationsUnderHeadersContactAndFooter() throws Exception {
        AboutViewController about = openAbout();
        ListView list = (ListView) about.findViewById(R.id.list);
        List<String> shown = texts(list);
        int partners = shown.indexOf("DEVELOPMENT PARTNERS");
        int weather = shown.indexOf("WEATHER DATA SOURCES");
        int development = shown.indexOf("DEVELOPMENT");
        assertTrue(shown.toString(), shown.contains("Cotton Irrigation") && shown.contains("cottonirrigation.example"));
        List<Integer> at = new ArrayList<>();
        for (String name : ORGANIZATIONS) {
            at.add(shown.indexOf(name));
        }
        // Each header must sit between its groups: DEVELOPMENT PARTNERS before entry 0, WEATHER
        // DATA SOURCES between 6 and 7, DEVELOPMENT between 15 and 16. A missing name gives index
        // -1 and fails this check or the order loop.
        assertTrue(shown.toString(), partners >= 0 && partners < at.get(0) && at.get(6) < weather
                && weather < at.get(7) && at.get(15) < development && development < at.get(16));
        for (int i = 1; i < at.size(); i++) {
            assertTrue(ORGANIZATIONS.get(i) + " in " + shown, at.get(i) > at.get(i - 1));
        }
        // The Contact row follows the last organization.
        assertTrue(shown.indexOf("Contact") > at.get(16));
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertEquals(Arrays.asList("© Cotton Irrigation " + year, "v3.4.3"), shown.subList(shown.size() - 2, shown.size()));

        // A logo counts when a row's image view holds a bitmap; one per organization gives 17.
        int logos = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View image = list.getChildAt(i).findViewById(R.id.image);
            if (image instanceof ImageView && ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap() != null) {
                logos++;
            }
        }
        assertEquals(17, logos);

        // a finger on the footer opens nothing and does not crash the screen
        View footer = list.getChildAt(list.getChildCount() - 1);
        // The last child must be the footer, found by its version text.
        assertTrue(texts(footer).contains("v3.4.3"));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down then an up at x 10 and the footer's vertical middle is a tap through the
            // list's own touch handling, not performItemClick.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, footer.getTop() + footer.getHeight() / 2f, 0));
        }
        // Idling the main looper for a second lets any delayed click run before checking that
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(about).getNextStartedActivity());
        // The opening of About is logged as type A with contentId 0 and the seeded user's id 1.
        JSONObject log = waitForLog("A");
        assertEquals(0, log.getInt("contentId"));
        assertEquals(1, log.getInt("userId"));
    }

    @Test
    public void tappingNwsOpensItsWebsiteAndLogsItsTag() throws Exception {
        AboutViewController about = openAbout();
        tap(about, "National Weather Service");
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.weather.gov", web.getDataString());
        // National Weather Service is organization 8 in the list, so its tap logs contentId 8.
        assertEquals(8, waitForLog("A_d").getInt("contentId"));
    }

    @Test
    public void contactShowsSeededContactsAndTapStartsMail() throws Exception {
        AboutViewController about = openAbout();
        tap(about, "Contact");
        Intent next = shadowOf(about).getNextStartedActivity();
        final ContactViewController contact = Robolectric.buildActivity(ContactViewController.class, next).setup().get();
        // Contacts load from the server, so the two seeded ones must arrive before the texts are
        // read.
        waitFor(() -> ((ListView) contact.findViewById(R.id.list)).getCount() == 2);
        List<String> shown = texts(contact.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Irrigation Extension Office",
                "extension@example.com", "App Support", "support@example.com")));
        tap(contact, "App Support");
        // Tapping a contact starts a SENDTO intent with a mailto address.
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
    }

    /** Tags count organizations only (1..17, headers skipped); the blurb opens its http site unlogged; other rows do nothing. */
    @Test
    public void organizationsOpenTheirOwnUrlsWithTagsOneToSeventeenAndOtherRowsDoNotLog() throws Exception {
        AboutViewController about = openAbout();
        // Waiting for the A log first keeps it at index 0, so the organization logs become entries
        // 1 to 17.
        waitForLog("A");
        ListView list = (ListView) about.findViewById(R.id.list);
        List<String> urls = new ArrayList<>();
        // The loop stops before the last row, the footer, and skips Contact, which opens the
        // contact screen instead of a web page.
        for (int i = 0; i < list.getCount() - 1; i++) {
            if (!String.valueOf(list.getItemAtPosition(i)).contains("Contact")) {
                tap(about, i);
                Intent web = shadowOf(about).getNextStartedActivity();
                // A row that starts nothing records a dash, so the expected list pins both the
                // URLs and the positions of the silent rows.
                urls.add(web == null ? "-" : web.getDataString());
            }
        }
        assertEquals(Arrays.asList("http://cottonirrigation.example", "https://www.valtebex.example",
                "https://ifas.ufl.edu", "https://www.uga.edu", "https://www.nrcs.usda.gov", "https://www.nifa.usda.gov",
                "https://www.cottoninc.com", "https://www.georgiacottoncommission.org", "-", "https://www.weather.gov",
                "https://fawn.ifas.ufl.edu", "https://www.georgiaweather.net", "https://darksky.net",
                "https://www.trellis.example", "https://metos.at", "https://www.davisinstruments.com",
                "https://www.mesonet.org", "https://ag.arizona.edu/azmet/", "-", "https://www.austn.example", "-"), urls);
        // That is 18 logs: the opening A log plus one A_d for each of the 17 organizations.
        waitFor(() -> server.logs().size() == 18);
        List<Integer> tags = new ArrayList<>();
        // The sublist from 1 to 18 skips the opening log at index 0.
        for (JSONObject log : server.logs().subList(1, 18)) {
            assertEquals("A_d", log.getString("type"));
            tags.add(log.getInt("contentId"));
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17), tags);
    }

    @Test
    public void upAndBackCloseAboutAndContactAndClearTheirInstances() throws Exception {
        AboutViewController about = openAbout();
        // Up and Back must each finish the screen and clear the static instance that
        // getActivityInstance returns.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
        assertNull(AboutViewController.getActivityInstance());
        AboutViewController again = openAbout();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertNull(AboutViewController.getActivityInstance());

        ContactViewController contact = Robolectric.buildActivity(ContactViewController.class).setup().get();
        contact.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(contact.isFinishing());
        assertNull(ContactViewController.getActivityInstance());
        contact = Robolectric.buildActivity(ContactViewController.class).setup().get();
        contact.onBackPressed();
        assertTrue(contact.isFinishing());
        assertNull(ContactViewController.getActivityInstance());
    }

    @Test
    public void contactsFailToLoadWithAMessageAndHeldContactsShowWithoutTheServer() throws Exception {
        // With the server stopped, the contact load fails and an alert with the connection error
        // message appears.
        server.stop();
        Robolectric.buildActivity(ContactViewController.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shadowOf(dialog).getMessage().toString(),
                dialog.getContext().getString(R.string.connection_error_message));

        Contact held = new Contact();
        held.setName("Held Office");
        held.setEmail("held@example.com");
        // Contacts held in the delegate show even though the server is still stopped.
        appDelegate.setContacts(new ArrayList<>(Arrays.asList(held)));
        ContactViewController contact = Robolectric.buildActivity(ContactViewController.class).setup().get();
        assertTrue(texts(contact.getWindow().getDecorView()).containsAll(Arrays.asList("Held Office", "held@example.com")));
    }

    /** Signs the seeded grower in, starts the launcher and opens About from its menu. */
    AboutViewController openAbout() {
        signInSeededUser();
        // After sign-in, the launcher stays on the fields screen instead of starting sign-in.
        FieldsViewController fields = Robolectric.buildActivity(FieldsViewController.class).setup().get();
        RoboMenu menu = new RoboMenu(fields);
        // onCreateOptionsMenu fills the RoboMenu, so the real About item can be found and
        // selected.
        fields.onCreateOptionsMenu(menu);
        assertTrue(fields.onOptionsItemSelected(menu.findItem(R.id.action_about)));
        Intent next = shadowOf(fields).getNextStartedActivity();
        assertEquals(AboutViewController.class.getName(), next.getComponent().getClassName());
        AboutViewController about = Robolectric.buildActivity(AboutViewController.class, next).setup().get();
        // The new screen must be the instance AboutViewController keeps in its static field.
        assertSame(about, AboutViewController.getActivityInstance());
        return about;
    }

    /** Taps the first row that shows the given text. */
    static void tap(Activity screen, String text) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Only laid-out rows exist as children, and child i stands for position
        // getFirstVisiblePosition() + i.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                tap(screen, list.getFirstVisiblePosition() + i);
                return;
            }
        }
        // No laid-out row shows the text, so the test fails here.
        fail("no row " + text);
    }

    static void tap(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        layOut(list);
        // Position minus the first visible position gives the child; for example, position 5 with
        // first visible 3 is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    JSONObject waitForLog(final String type) throws Exception {
        // A one-element array lets the lambda hand back its result. Each poll rescans every log
        // and keeps the last match, so a repeated type returns the newest entry.
        final JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            for (JSONObject log : server.logs()) {
                if (log.getString("type").equals(type)) {
                    found[0] = log;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
