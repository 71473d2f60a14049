/*
 * Exercises the settings screen, namely the theme list, the device-dark-mode switch and the
 * source-book multi-select, by checking their effect on the main screen's theme attribute, on the
 * text colour of detail pages and on search results. preference opens settings from the main menu
 * each time and looks the preference up by key in the fragment that fills android.R.id.content.
 * Tests that need the main screen to react keep its ActivityController from mainScreen and pause
 * it around each preference change, so that its resume sees the new value.
 */
package com.jalridor.pathfindertwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Set;

/** Job 7: theme choice, device dark mode and source books, set on the settings screen. */
public class SettingsTest extends RefTest {

    /**
     * Each call clicks the menu item again and follows a new settings screen, so every lookup gets
     * a fresh fragment.
     */
    private Preference preference(MainActivity main, String key) {
        shadowOf(main).clickMenuItem(R.id.changeTheme);
        SettingsActivity settings = follow(main);
        return ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
    }

    private int listColour(Activity activity) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so resourceId is the colour resource that the theme
        // maps themedListItem to, which can be compared with R.color.listItemLight or
        // R.color.listItemDark.
        activity.getTheme().resolveAttribute(R.attr.themedListItem, value, true);
        return value.resourceId;
    }

    private String detailHtml(MainActivity main) {
        main.findViewById(R.id.spells).performClick();
        // Ember Thread is opened through the spells search, so its page shows which body colour
        // was applied.
        DetailActivity detail = openRow(openList(follow(main), R.id.btnSearch), "Ember Thread");
        return html(detail);
    }

    /** Starts the app as home() does, keeping the main screen's controller to pause and resume it. */
    private ActivityController<MainActivity> mainScreen() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The splash screen is built first, and the intent it starts is used to build
        // MainActivity, so the main screen gets the same intent as a real start.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        shadowOf(controller.get()).getNextStartedActivity(); // the tutorial of the first start
        return controller;
    }

    @Test
    public void darkThemeRestartsTheMainScreenInItAndDarkensDetails() {
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity main = controller.get();
        assertEquals(R.color.listItemLight, listColour(main));
        ListPreference theme = (ListPreference) preference(main, "pref_theme");
        controller.pause();
        // The theme value changes while the main screen is paused, so its resume is what must
        // notice the change.
        theme.setValue(MainActivity.THEME_DARK);
        controller.resume();
        // On resume, the new theme makes the main screen finish, and follow returns the copy it
        // restarted in the dark theme.
        assertTrue(main.isFinishing());
        MainActivity restarted = follow(main);
        assertEquals(R.color.listItemDark, listColour(restarted));
        assertTrue(detailHtml(restarted).contains("body{color:#EEE;}"));
    }

    @Test
    public void deviceDarkModeCountsOnlyWhenChosen() {
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity main = controller.get();
        SwitchPreference deviceDark = (SwitchPreference) preference(main, MainActivity.USE_DEVICE_DARK);
        controller.pause();
        deviceDark.setChecked(true);
        controller.resume();
        // Night mode is switched on only after the switch is checked, so the dark page must come
        // from both together.
        RuntimeEnvironment.setQualifiers("+night");
        assertTrue(detailHtml(main).contains("body{color:#EEE;}"));
        controller.pause();
        deviceDark.setChecked(false);
        controller.resume();
        // Night mode is still on here, so the light #222 text shows that device dark mode is
        // ignored once the switch is off.
        assertTrue(detailHtml(main).contains("body{color:#222;}"));
    }

    @Test
    public void deselectedBooksDisappearFromSearchesAndLists() {
        MainActivity main = home();
        MultiSelectListPreference books = (MultiSelectListPreference) preference(main, "sources");
        // All three books are chosen at first; dropping Tidewatch Primer must remove its entries
        // from the results below.
        assertEquals(Set.of("Ember Codex", "Tidewatch Primer", "Gloamreach Atlas"), books.getValues());
        books.setValues(Set.of("Ember Codex", "Gloamreach Atlas"));

        ((EditText) main.findViewById(R.id.overallSearch)).setText("ard");
        // The fragment "ard" leaves exactly these two names once the book is dropped, in this
        // order.
        assertEquals(List.of("Inkbound Wizard", "Warded Mind"), names(openList(main, R.id.btnSearchEverything)));
        main.findViewById(R.id.spells).performClick();
        assertEquals(List.of("Borrowed Courage", "Ember Thread", "Frostbloom Lance", "Lantern Swarm", "Mirror Fog"),
                names(openList(follow(main), R.id.btnSearch)));
    }
}
