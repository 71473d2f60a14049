/*
 * Runs two features that make web calls against WebStub, which is started before each test and
 * stopped after it. One test submits the feedback form and watches WebStub's FEEDBACK file until
 * the expected record appears. The other searches for a monster, opens its detail screen and waits
 * for the image button to appear. These calls finish on other threads, so both tests poll with
 * waitFor, which runs the main looper and sleeps in turns for up to ten seconds.
 */
package com.jalridor.pathfindertwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import webstub.WebStub;

/** The app's calls to its web services, answered by the web stand-in (webstub.WebStub). */
public class WebTest extends AppTest {

    private WebStub web;

    @Before
    public void startWeb() throws Exception {
        web = WebStub.start();
    }

    @After
    public void stopWeb() {
        web.stop();
    }

    @Test
    public void feedbackSendReachesTheService() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.feedback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textMail)).setText("reader@mail.example");
        ((EditText) dialog.findViewById(R.id.textComment)).setText("More lanterns, please");
        ((RatingBar) dialog.findViewById(R.id.ratingBar1)).setRating(4);
        dialog.findViewById(R.id.ButtonSubmit).performClick();

        // The expected record has one line per field. The rating is written as a float, so a
        // rating of 4 becomes "4.0".
        String sent = "mail: reader@mail.example\n"
                + "appname: " + main.getString(R.string.app_name) + "\n"
                + "comments: More lanterns, please\n"
                + "rating: 4.0\n";
        // If waitFor runs out of time it returns quietly. The assert below then fails with the
        // whole recorded text as its message.
        waitFor(() -> recorded().contains(sent));
        assertTrue(recorded(), recorded().contains(sent));
    }

    @Test
    public void monsterDetailFindsItsImage() {
        MainActivity main = start();
        main.findViewById(R.id.monsters).performClick();
        Activity search = follow(main);
        ((EditText) search.findViewById(R.id.editName)).setText("Bogkin");
        search.findViewById(R.id.btnSearch).performClick();
        Activity list = follow(search);
        ListView rows = list.findViewById(R.id.itemList);
        int position = 0;
        // Steps through the result rows until one's "name" entry matches, because the row's
        // position depends on the search results.
        while (!"Bogkin Mudlurker".equals(((HashMap<?, ?>) rows.getItemAtPosition(position)).get("name"))) {
            position++;
        }
        rows.performItemClick(null, position, rows.getItemIdAtPosition(position));
        DetailActivity detail = follow(list);

        // The image button becomes visible only after a web call that runs on another thread
        // returns.
        waitFor(() -> detail.findViewById(R.id.btnImage).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnImage).getVisibility());
    }

    private static String recorded() {
        try {
            // A missing file reads as an empty string, so waitFor keeps polling until WebStub has
            // written it.
            return Files.exists(WebStub.FEEDBACK) ? new String(Files.readAllBytes(WebStub.FEEDBACK), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds (the calls run in threads). */
    private void waitFor(BooleanSupplier condition) {
        // The deadline is 10000 ms from now. Each round runs the looper once and then sleeps 50
        // ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
