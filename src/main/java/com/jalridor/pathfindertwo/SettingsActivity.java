/*
 * Shows the app's settings screen. The activity turns on an up arrow and a title in the action
 * bar, then replaces its whole content with a preference fragment. The fragment loads the static
 * preferences from XML into a named shared-preferences file, then appends a category and a
 * multi-select list of source books. The book names are gathered from several database tables,
 * stripped of page references and anything after a '#', trimmed and deduplicated. Their count is
 * saved as "sources_max", and the chosen books are kept under the key "sources".
 */
package com.jalridor.pathfindertwo;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.types.DbTableTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Settings screen that hosts the general preferences fragment.
 */
public class SettingsActivity extends AppCompatPreferenceActivity {

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            if (preference instanceof android.preference.ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                android.preference.ListPreference listPreference = (android.preference.ListPreference) preference;
                // findIndexOfValue returns -1 when the value is not among the entry values, and
                // the summary is then cleared to null rather than showing a raw value.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true accepts the change, so the new value is saved as well as shown.
            return true;
        }

    };

    @Override
    protected void onCreate(Bundle saved){
        super.onCreate(saved);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(getString(R.string.settings));
            actionbar.setDisplayShowTitleEnabled(true);
        }

        // No layout is set; the fragment fills android.R.id.content, which is the activity's whole
        // content area.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new GeneralPreferenceFragment()).commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply closes this screen and returns to whatever opened it.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the general preferences plus a selection of the source books
     * found in the database.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This must run before addPreferencesFromResource so that the loaded preferences read
            // and write this named file instead of the default one.
            getPreferenceManager().setSharedPreferencesName(getString(R.string.settings_gp));
            addPreferencesFromResource(R.xml.preferences);
            setHasOptionsMenu(true);

            PreferenceScreen preferenceScreen = getPreferenceScreen();

            PreferenceCategory preferenceCategory = new PreferenceCategory(preferenceScreen.getContext());
            preferenceCategory.setTitle(R.string.sources_gp);
            preferenceScreen.addPreference(preferenceCategory);

            final List<CharSequence> sourcesL = new ArrayList<>();
            final List<CharSequence> sourceDescriptions = new ArrayList<>();

            GlobalHandler globalHandler = new GlobalHandler();

            // Each table can list the same book many times, once per entry, so the set keeps just
            // one copy of each name.
            Set<String> sources = new HashSet<>(); //Using a set, removes duplicates.
            for (String nameOfTable : DbTableTypes.sourceTableNames) {
                List<String> sourceList = globalHandler.getSources(nameOfTable);

                for (String item : sourceList){
                    // A trailing page reference is cut off first, then everything from a '#'
                    // onward; for example, "Book A pg. 12" becomes "Book A " and is trimmed to
                    // "Book A". Entries that end up blank are dropped.
                    item = item.replaceAll("pg. [0-9]+$", "");
                    item = item.replaceAll("\\#.*$", "");

                    if (!item.trim().equals("")){
                        sources.add(item.trim());
                    }
                }
            }

            // Entries and entry values are the same strings, so the saved selection holds book
            // names. Their order follows the HashSet's iteration, not the alphabet.
            for (String source : sources){
                sourcesL.add(source);
                sourceDescriptions.add(source);
            }

            mPrefs.setIntPref(getActivity(), "sources_max", sources.size());

            MultiSelectListPreference list = new MultiSelectListPreference(getActivity());
            list.setKey("sources");
            list.setTitle("Choose books");
            list.setEntries(sourcesL.toArray(new CharSequence[0]));
            list.setEntryValues(sourceDescriptions.toArray(new CharSequence[0]));
            preferenceScreen.addPreference(list);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                // The fragment's up handling starts a new SettingsActivity rather than finishing
                // this one.
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }
}
