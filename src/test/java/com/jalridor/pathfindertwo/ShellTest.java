/*
 * Drives the app's outer shell under Robolectric: first and repeat starts, opening a shared file,
 * the tutorial pages, the license, feedback and link entries, and the two unlock dialogs while
 * nothing is bought. Each test starts the main screen through the base class helpers, clicks views
 * or menu items, and then checks the dialogs shown, the intents started, the latest toast and the
 * stored preferences. The first test compares the dialog count across two starts, so its steps
 * must run in the order written.
 */
package com.jalridor.pathfindertwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.jalridor.pathfindertwo.content.mPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;

/** Jobs 1, 2, 8 and 9: start, tutorial, license/feedback/links, unlock dialogs. */
public class ShellTest extends RefTest {

    @Test
    public void firstStartShowsWelcomeAndTutorialOnceAndAFileOpensTheImportDialog() throws Exception {
        // Read access is granted before the first start; the test ends by opening a file from the
        // cache directory.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = start();
        // Only the first start shows the welcome dialog, and its title view must hold the welcome
        // string.
        assertEquals(main.getString(R.string.welcome_title), text(dialog(), R.id.title));
        // The same first start also launches the tutorial, found as the next activity started from
        // the main screen.
        assertTrue(follow(main) instanceof IntroActivity);
        // With a default of 0, this passes only if the first start stored a value of at least 3.
        assertTrue(mPrefs.getIntPref(main, "sources_max", 0) >= 3);

        // The dialog count is saved here so the check after the second start can show that start
        // added no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        MainActivity again = start();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // A repeat start must not launch the tutorial again.
        assertNull(shadowOf(again).peekNextStartedActivity());

        // A one-spell JSON document in a file ending in .pf2, opened the way another app would
        // hand it over.
        File shared = new File(main.getCacheDir(), "shared.pf2");
        try (FileWriter writer = new FileWriter(shared)) {
            writer.write("{\"spells\":[{\"app_id\":1,\"name\":\"Ember Thread\",\"full_text\":\"<p>x</p>\"}]}");
        }
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.fromFile(shared));
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, open).setup().get();
        // Runs the splash screen's queued work before the checks.
        idle();
        // Instead of moving on to another screen, the splash screen stays and shows the import
        // dialog.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void tutorialShowsFiveSlidesAndDoneOrSkipCloseIt() {
        MainActivity main = start();
        IntroActivity intro = follow(main);
        Set<String> slides = new HashSet<>();
        View root = intro.getWindow().getDecorView();
        // Pages forward with Next until a Done button appears. The last page is read after the
        // loop, because the loop stops before reading it.
        while (button(root, "Done") == null) {
            slides.add(((TextView) intro.findViewById(R.id.description)).getText().toString());
            button(root, "Next").performClick();
        }
        slides.add(((TextView) intro.findViewById(R.id.description)).getText().toString());
        // The set drops repeats, so this also proves that all five pages show different text.
        assertEquals(5, slides.size());
        button(root, "Done").performClick();
        assertTrue(intro.isFinishing());

        // The tutorial can also be reopened from the menu, and Skip closes it just as Done does.
        shadowOf(main).clickMenuItem(R.id.tutorial);
        IntroActivity fromMenu = follow(main);
        button(fromMenu.getWindow().getDecorView(), "Skip").performClick();
        assertTrue(fromMenu.isFinishing());
    }

    @Test
    public void licenseFeedbackAndLinks() {
        MainActivity main = home();

        shadowOf(main).clickMenuItem(R.id.license);
        assertTrue(follow(main) instanceof LicenseActivity);

        shadowOf(main).clickMenuItem(R.id.feedback);
        Dialog feedback = dialog();
        ((EditText) feedback.findViewById(R.id.textMail)).setText("reader@example.org");
        ((EditText) feedback.findViewById(R.id.textComment)).setText("Lovely lanterns");
        ((RatingBar) feedback.findViewById(R.id.ratingBar1)).setRating(4);
        // The play button opens a VIEW intent. Only its action is checked, not its target.
        feedback.findViewById(R.id.playbutton).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        // Submitting shows the thank-you toast and closes the dialog.
        feedback.findViewById(R.id.ButtonSubmit).performClick();
        assertEquals(main.getString(R.string.feedback_description), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isShowing());

        // Both links come from baseUrl. The menu entries and the main screen's buttons must open
        // the same two URIs.
        String[] links = {MainActivity.baseUrl + "pf2forum/", MainActivity.baseUrl + "pf2creator/"};
        shadowOf(main).clickMenuItem(R.id.forum);
        assertEquals(Uri.parse(links[0]), shadowOf(main).getNextStartedActivity().getData());
        shadowOf(main).clickMenuItem(R.id.create);
        assertEquals(Uri.parse(links[1]), shadowOf(main).getNextStartedActivity().getData());
        main.findViewById(R.id.btnForum).performClick();
        assertEquals(Uri.parse(links[0]), shadowOf(main).getNextStartedActivity().getData());
        main.findViewById(R.id.btnCreator).performClick();
        assertEquals(Uri.parse(links[1]), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void unlockDialogsStayLockedAndTheAdShowsWhileUnpaid() {
        MainActivity main = home();
        // While unpaid, the ad holder is visible and holds an AdView as its first child.
        LinearLayout adHolder = main.findViewById(R.id.adHolder);
        assertEquals(View.VISIBLE, adHolder.getVisibility());
        assertTrue(adHolder.getChildAt(0) instanceof AdView);

        // Each row holds the button that opens the dialog, the expected title string, and the
        // premium button that must still be hidden after the dialog's submit.
        int[][] unlocks = {{R.id.btnUpgrade2, R.string.char_manager_title, R.id.btnCharacters},
                {R.id.btnUpgrade, R.string.dm_tools_title, R.id.btnDMtools}};
        for (int[] unlock : unlocks) {
            main.findViewById(unlock[0]).performClick();
            Dialog dialog = dialog();
            assertEquals(main.getString(unlock[1]), text(dialog, R.id.unlockTitle));
            assertFalse(text(dialog, R.id.unlockDesc).trim().isEmpty());
            assertNotNull(((ImageView) dialog.findViewById(R.id.bannerImage)).getDrawable());
            // Submitting without a purchase closes the dialog but unlocks nothing.
            dialog.findViewById(R.id.ButtonSubmit).performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertEquals(View.GONE, main.findViewById(unlock[2]).getVisibility());
        }

        // Restoring with nothing bought leaves both premium buttons hidden, both premium flags
        // false and the ad shown.
        shadowOf(main).clickMenuItem(R.id.restore_purchase);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.btnCharacters).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnDMtools).getVisibility());
        assertFalse(mPrefs.getBooleanPref(main, MainActivity.PREMIUM_CHARACTER, false));
        assertFalse(mPrefs.getBooleanPref(main, MainActivity.PREMIUM_DM, false));
        assertEquals(View.VISIBLE, adHolder.getVisibility());
    }
}
