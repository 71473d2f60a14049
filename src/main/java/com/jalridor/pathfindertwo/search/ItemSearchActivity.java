/*
 * Builds a search screen for the equipments table: onCreate applies the saved theme, fills four
 * spinners with distinct column values from GlobalHandler, and wires up the buttons. The search
 * button turns the name text and each spinner not set to "All" into a WHERE clause with ?
 * placeholders plus a matching argument list. It hands both to ListActivity in an Intent, along
 * with the table, title and item type. The bookmarks button sends a fixed clause instead, and the
 * keyboard search action reuses the search button's listener, so both paths build the same query.
 */
package com.jalridor.pathfindertwo.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalridor.pathfindertwo.ListActivity;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.types.DbColumnTypes;
import com.jalridor.pathfindertwo.types.ItemTypes;

import java.util.ArrayList;

public class ItemSearchActivity extends AppCompatActivity {
	/**
	 * Kept as a field so the click listener reads the text present at click time, not at onCreate.
	 */
	private EditText nameEditText;

	@Override protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		/* -------------------------------------------------------------------------------------------------------------
		 * Preferences
		 * Checking which theme is set
		 * ---------------------------------------------------------------------------------------------------------*/
		String themePref = mPrefs.getStringPref( this, "pref_theme", "0");
		// The theme is applied before setContentView because views that are already inflated would
		// not pick it up; any value other than "1" falls back to the light theme.
		switch (themePref) {
			case "0":
				/* Light theme */
				setTheme (R.style.AppTheme);
				break;
			case "1":
				/* Dark theme */
				setTheme (R.style.AppDarkTheme);
				break;
			default:
				setTheme (R.style.AppTheme);
				break;
		}
		setContentView (R.layout.activity_search_item);
		setTitle (R.string.search_items);

		/* Add a return button */
		ActionBar actionBar = getSupportActionBar ();
		// getSupportActionBar returns null when the theme has no action bar, so the up button is
		// only set up when one exists.
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled (true);
			actionBar.setDisplayHomeAsUpEnabled (true);
		}


		/* -------------------------------------------------------------------------------------------------------------
		 * Database query to fill spinners.
		 * ---------------------------------------------------------------------------------------------------------*/
		GlobalHandler db = new GlobalHandler();
		/* Get the distinct types of equipments */
		String type;
		type = (DbColumnTypes.TYPE);
		// The same column is passed as both arguments; the returned strings become the spinner
		// entries in the order given.
		String[] types_distinct = db.selectDistinctName ("equipments", type, type);
		Spinner typeSpinner = findViewById (R.id.typeSpinner);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<> (this, android.R.layout.simple_spinner_item, types_distinct);
		typeAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter (typeAdapter);
		/* Get the distinct rarities of equipments */
		String rarity;
		rarity = (DbColumnTypes.RARITY);
		String[] rarities_distinct = db.selectDistinctName ("equipments", rarity, rarity);
		Spinner raritySpinner = findViewById (R.id.raritySpinner);
		ArrayAdapter<String> rarityAdapter = new ArrayAdapter<> (this, android.R.layout.simple_spinner_item, rarities_distinct);
		rarityAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
		raritySpinner.setAdapter (rarityAdapter);
		/* Get the distinct leveles of equipments */
		String level;
		level = (DbColumnTypes.LEVEL);
		String[] levels_distinct = db.selectDistinctName ("equipments", level, level);
		Spinner levelSpinner = findViewById (R.id.levelSpinner);
		ArrayAdapter<String> levelAdapter = new ArrayAdapter<> (this, android.R.layout.simple_spinner_item, levels_distinct);
		levelAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
		levelSpinner.setAdapter (levelAdapter);
		/* Get the distinct sources of equipments */
		String source;
		source = (DbColumnTypes.SOURCE);
		// Sources come from selectDistinctSources instead of selectDistinctName, but the resulting
		// array feeds its spinner the same way.
		String[] sources_distinct = db.selectDistinctSources ("equipments", source, source);
		Spinner sourceSpinner = findViewById (R.id.sourceSpinner);
		ArrayAdapter<String> sourceAdapter = new ArrayAdapter<> (this, android.R.layout.simple_spinner_item, sources_distinct);
		sourceAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
		sourceSpinner.setAdapter (sourceAdapter);


		/* -------------------------------------------------------------------------------------------------------------
		 * Search and bookmark buttons
		 * ---------------------------------------------------------------------------------------------------------*/
		nameEditText = findViewById (R.id.editName);
		final Button searchButton = findViewById (R.id.btnSearch);
		searchButton.setOnClickListener (new View.OnClickListener() {
			@Override public void onClick (View view) {
				/* Get all the data we need */
				String where = "" ;
				// Stays true while where is still empty; each filter checks it to decide between
				// starting the clause and appending " AND ...", so the first condition never
				// begins with AND.
				boolean startzo = true;
				Intent intent = new Intent ();
				/* Fill a string array to add input to the query */
				ArrayList<String> stringArray = new ArrayList<> ();
				// Read on every click, so the keyboard search key and the button both use whatever
				// is typed at that moment.
				String nameQuery = nameEditText.getText ().toString ();
				if (nameQuery.length () != 0) {
					// Wrapping the text in % lets LIKE match it anywhere in the name, so typing
					// abc finds every name containing abc.
					stringArray.add ("%" + nameQuery + "%");
					where = DbColumnTypes.NAME + " LIKE ?";
					startzo = false;
				}
				/* Get the value of the type spinner */
				String typeQuery = typeSpinner.getSelectedItem ().toString ();
				// A spinner left on "All" adds neither a condition nor an argument; with no name
				// and every spinner on "All", where stays "" and stringArray stays empty.
				if (! typeQuery.equals ("All")) {
					stringArray.add ("%" + typeQuery + "%");
					if (startzo) {
						where = DbColumnTypes.TYPE + " LIKE ?";
						startzo = false;
					}
					else {
						where += " AND " + DbColumnTypes.TYPE + " LIKE ? ";
					}
				}
				/* Get the value of the rarity spinner */
				String rarityQuery = raritySpinner.getSelectedItem ().toString ();
				if (! rarityQuery.equals ("All")) {
					// Rarity is added without % wildcards, so this LIKE only matches the whole
					// stored value, unlike type and source, which match anywhere.
					stringArray.add (rarityQuery);
					if (startzo) {
						where = DbColumnTypes.RARITY + " LIKE ?  ";
						startzo = false;
					}
					else {
						where += " AND " + DbColumnTypes.RARITY + " LIKE ? ";
					}
				}
				/* Get the value of the level spinner */
				String levelQuery = levelSpinner.getSelectedItem ().toString ();
				if (! levelQuery.equals ("All")) {
					// Level is compared with = rather than LIKE, so the chosen spinner string must
					// equal the stored level.
					stringArray.add (levelQuery);
					if (startzo) {
						where = DbColumnTypes.LEVEL + " = ?";
						startzo = false;
					}
					else {
						where += " AND " + DbColumnTypes.LEVEL + " = ? ";
					}
				}
				/* Get the value of the source spinner */
				String sourceQuery = sourceSpinner.getSelectedItem ().toString ();
				if (! sourceQuery.equals ("All")) {
					stringArray.add ("%" + sourceQuery + "%");
					if (startzo) {
						where = DbColumnTypes.SOURCE + " LIKE ?";
						startzo = false;
					}
					else {
						where += " AND " + DbColumnTypes.SOURCE + " LIKE ? ";
					}
				}
				/* Fill the intent for the listActivity and query */
				intent.putExtra ("title", "Items");
				intent.putExtra ("table", "equipments");
				intent.putExtra ("itemType", ItemTypes.EQUIPMENT_TYPES);
				intent.putExtra ("like", where);
				// Arguments are appended in the same order as their ? placeholders, which is how
				// they line up when bound. Reordering these blocks must move both together. For
				// example, name "sword" with type "Weapon" gives where = NAME + " LIKE ? AND " +
				// TYPE + " LIKE ? " and stringArray ["%sword%", "%Weapon%"].
				intent.putExtra ("string_array", stringArray);
				intent.setClass (ItemSearchActivity.this, ListActivity.class);
				startActivity (intent);
			}
		});

		/* Let the search key on the soft keyboard start the search */
		nameEditText.setOnEditorActionListener (new TextView.OnEditorActionListener() {
			// On IME_ACTION_SEARCH, callOnClick runs the search listener directly and true
			// consumes the action; other actions return false and keep their default handling.
			@Override public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					/* Clicking the button starts the search */
					searchButton.callOnClick();
					handled = true;
				}
				return handled;
			}
		});

		/* Bookmarks query */
		final Button bookmarkButton = findViewById (R.id.btnBookmarks);
		// Lists bookmarked equipment with a fixed clause and argument that ignore every input on
		// the screen.
		bookmarkButton.setOnClickListener (new View.OnClickListener() {
			@Override public void onClick (View view) {
				/* Get all the data we need */
				String where = DbColumnTypes. BOOKMARK + " LIKE ?";
                /* Fill a string array to add input to the query */
				ArrayList<String> stringArray = new ArrayList<> ();
				// "%1%" matches any bookmark value that contains a 1.
				stringArray.add ("%1%");
				/* Fill the intent for the listActivity and query */
				Intent intent = new Intent ();
				intent.putExtra ("title", "Bookmarks");
				intent.putExtra ("table", "equipments");
				intent.putExtra ("itemType", ItemTypes.EQUIPMENT_TYPES);
				intent.putExtra ("like", where);
				intent.putExtra ("string_array", stringArray);
				intent.setClass (ItemSearchActivity.this, ListActivity.class);
				startActivity (intent);
			}
		});

	}
	/**
	 * Returning true lets the options menu be shown even though nothing is added to it.
	 */
	@Override public boolean onCreateOptionsMenu (Menu menu) {
		/* No menu items are added */
		return true;
	}
	/**
	 * android.R.id.home is the up arrow enabled in onCreate; finishing returns to the screen
	 * underneath, and every other item goes to the default handling.
	 */
	@Override public boolean onOptionsItemSelected (MenuItem item) {
		switch (item. getItemId ()) {
			case android.R.id.home:
				/* Go back by closing this screen */
				finish ();
				return true;
			default:
				return super. onOptionsItemSelected (item);
		}
	}
}
