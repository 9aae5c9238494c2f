/*
 * Runs the app against a StandInServer seeded from stubs/seed.json and prints what the screen in
 * front shows. The launcher is built under Robolectric. If it starts another screen at once, such
 * as sign-in, that screen is built from the intent and printed instead. The main looper is idled
 * after each build so posted work settles before the texts are read.
 */
package org.valtebex.cotton;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.valtebex.cotton.stubs.StandInServer;
import org.valtebex.cotton.view.FieldsViewController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the stand-in server, the app pointed at it, and the launcher
 * screen under Robolectric, its host. Prints what the screen in front shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/seed.json"));
        // Port 0 picks a free port; pointAppAt runs before the launcher is built so that its first
        // requests go to this server.
        server.start(0);
        AppTestBase.pointAppAt(server.baseUrl());
        Activity launcher = Robolectric.buildActivity(FieldsViewController.class).setup().get();
        ShadowLooper.idleMainLooper();
        Activity shown = launcher;
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next != null) {
            // The started class is resolved by name, so any screen the launcher forwards to can be
            // built.
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Stand-in server: " + server.baseUrl());
        System.out.println("Screen: " + shown.getClass().getSimpleName() + " - " + shown.getTitle());
        for (String text : AppTestBase.texts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        server.stop();
    }
}
